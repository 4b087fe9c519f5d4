/*
 * Takes its list either as a copy of the selection or as the gallery's own album list, then shows
 * one image at a time. The check button edits the static ImageUtils.sImageItems directly, so the
 * selection changes even when the screen is left with back; complete only tells the caller which
 * button ended it. Every click except the two exit buttons re-runs show to refresh the image,
 * counter, check mark and buttons.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Preview of the gallery's images: "pos" is the album index as in the gallery's folder list, or
 * -1 for the current selection, "p" the image to start at. Checks change ImageUtils.sImageItems
 * within "limit". Confirm answers "complete" true, back answers it false.
 */
public class CustomGalleryPreActivity extends BaseActivity implements View.OnClickListener {
    private List<ImageItem> mItems;
    private int mIndex;
    private int mLimit;
    private ImageView mImage;
    private ImageView mCheck;
    private TextView mTitle;
    private Button mComplete;
    private Button mPrev;
    private Button mNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_preview);
        int pos = getIntent().getIntExtra("pos", -1);
        mIndex = getIntent().getIntExtra("p", 0);
        // Falls back to the gallery's static limit when the caller passes none.
        mLimit = getIntent().getIntExtra("limit", CustomGalleryActivity.limit);
        // For -1 the list is copied, so unchecking an image removes it from the selection without
        // shifting the images being previewed.
        mItems = pos < 0 ? new ArrayList<>(ImageUtils.sImageItems)
            : CustomGalleryActivity.mAllAlbums.get(pos).getImages();
        mImage = (ImageView) findViewById(R.id.imgPreview);
        mCheck = (ImageView) findViewById(R.id.imgCheck);
        mTitle = (TextView) findViewById(R.id.title);
        mComplete = (Button) findViewById(R.id.rightBtn2);
        mPrev = (Button) findViewById(R.id.btnPrev);
        mNext = (Button) findViewById(R.id.btnNext);
        for (View view : new View[]{findViewById(R.id.leftBtn), mComplete, mCheck, mPrev, mNext}) {
            view.setOnClickListener(this);
        }
        show();
    }

    private void show() {
        ImageItem item = mItems.get(mIndex);
        ImageLoader.getInstance().displayImage("file://" + item.getPath(), mImage, ImageUtils.displayOptions());
        // Counts from one: index 0 of 5 images shows 1/5.
        mTitle.setText((mIndex + 1) + "/" + mItems.size());
        mCheck.setSelected(ImageUtils.sImageItems.contains(item));
        mComplete.setText("完成(" + ImageUtils.sImageItems.size() + "/" + mLimit + ")");
        // Disabling the buttons at both ends keeps mIndex inside the list, since onClick moves it
        // without a bounds check.
        mPrev.setEnabled(mIndex > 0);
        mNext.setEnabled(mIndex < mItems.size() - 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnPrev) {
            mIndex--;
        } else if (id == R.id.btnNext) {
            mIndex++;
        } else if (id == R.id.imgCheck) {
            ImageItem item = mItems.get(mIndex);
            if (ImageUtils.sImageItems.contains(item)) {
                ImageUtils.sImageItems.remove(item);
            } else if (ImageUtils.sImageItems.size() >= mLimit) {
                ToastUtil.showToast(this, getString(R.string.zone_choose_pic_num, "" + mLimit));
            } else {
                ImageUtils.sImageItems.add(item);
            }
        } else {
            // Both leftBtn and rightBtn2 reach here; only rightBtn2 gives complete true.
            finishWith(id == R.id.rightBtn2);
            return;
        }
        show();
    }

    @Override
    public void onBackPressed() {
        finishWith(false);
    }

    private void finishWith(boolean complete) {
        // RESULT_OK is sent for back as well, so callers tell the two exits apart by complete, not
        // by the result code.
        setResult(Activity.RESULT_OK, new Intent().putExtra("complete", complete));
        finish();
    }
}
