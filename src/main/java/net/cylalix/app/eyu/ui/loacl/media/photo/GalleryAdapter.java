/*
 * Holds its own copy of the image list and puts a camera cell in front of it, so each image's
 * adapter position is one more than its list index. In multiple pick each image cell shows a check
 * mark. A tap calls the listener, then rereads the item's state from ImageUtils.sImageItems, so
 * the listener is expected to update that set. selectAll and updateSelection set the items' own
 * flag, which is what the cells draw.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery grid: cell 0 opens the camera, cell n shows image n - 1. In multiple pick each
 * image has a check mark that asks the listener to add or remove it, then shows whether it is in
 * the selection.
 */
public class GalleryAdapter extends BaseAdapter {

    public interface OnItemCheckListener {
        void onCheck(int position, ImageItem imageItem);
    }

    private final LayoutInflater mInflater;
    private final ImageLoader mImageLoader;
    /**
     * Refilled only by addAll, which replaces the whole list.
     */
    private final List<ImageItem> mData = new ArrayList<>();
    private boolean mMultiplePick;
    private OnItemCheckListener mOnItemCheckListener;

    public GalleryAdapter(Context context, ImageLoader imageLoader) {
        mInflater = LayoutInflater.from(context);
        mImageLoader = imageLoader;
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        mOnItemCheckListener = listener;
    }

    public void setMultiplePick(boolean multiplePick) {
        mMultiplePick = multiplePick;
    }

    public void addAll(List<ImageItem> items) {
        mData.clear();
        mData.addAll(items);
        notifyDataSetChanged();
    }

    public void selectAll(boolean selection) {
        for (ImageItem item : mData) {
            item.setSelected(selection);
        }
        notifyDataSetChanged();
    }

    /**
     * Matches by path, so every item with that path is marked. It does not redraw, so
     * notifyDataSetChanged must follow.
     */
    public void updateSelection(ImageItem selected) {
        for (ImageItem item : mData) {
            if (item.getPath().equals(selected.getPath())) {
                item.setSelected(true);
            }
        }
    }

    @Override
    public int getCount() {
        // Includes the camera cell: three images give four cells.
        return mData.size() + 1;
    }

    @Override
    public ImageItem getItem(int position) {
        // Position 0 is the camera cell and has no item; position 3 gives the image at index 2.
        return position == 0 ? null : mData.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Empty when there is no image; the camera cell does not count. */
    @Override
    public boolean isEmpty() {
        // Overridden because the camera cell alone would otherwise make the grid count as never
        // empty.
        return mData.isEmpty();
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the list from recycling a camera cell as an image cell or the other
        // way round.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (position == 0) {
            // Thanks to the view types, a recycled view here is always a camera cell, so it is
            // returned unchanged.
            return view != null ? view : mInflater.inflate(R.layout.item_gallery_camera, parent, false);
        }
        if (view == null) {
            view = mInflater.inflate(R.layout.item_gallery, parent, false);
        }
        final ImageItem item = getItem(position);
        ImageView image = ViewHolder.get(view, R.id.imgQueue);
        ImageView check = ViewHolder.get(view, R.id.imgQueueMultiSelected);
        mImageLoader.displayImage("file://" + item.getPath(), image, ImageUtils.displayOptions());
        check.setVisibility(mMultiplePick ? View.VISIBLE : View.GONE);
        check.setSelected(item.isSelected());
        // A new listener is set at every bind, so it always refers to the item this view now
        // shows.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemCheckListener != null) {
                    mOnItemCheckListener.onCheck(position, item);
                }
                // The mark follows the shared selection after the listener runs, so an add the
                // listener refuses leaves it unchecked.
                item.setSelected(ImageUtils.sImageItems.contains(item));
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
