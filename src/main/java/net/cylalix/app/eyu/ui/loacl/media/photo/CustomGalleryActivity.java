/*
 * Shows the device's image albums in a grid, lets the user pick one or more images, and then
 * either returns the chosen paths to the caller or uploads them one after another, depending on
 * the intent action. Startup runs onCreate, then a storage permission request, then init, which
 * sets up the views for the action and scans albums on a background task that hands its result to
 * initAlbum. The selection lives in the static list ImageUtils.sImageItems, which the grid
 * callbacks, the result handling and the upload chain all read and change. Uploads form a chain:
 * each success callback removes the finished path from that list and starts the next, until the
 * list is empty and results are posted on EventBus or sent to a server.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager.OnWebLoadListener;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.CmsUploadFileManager;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.loacl.media.Action;
import net.cylalix.app.eyu.ui.loacl.media.Constant;
import net.cylalix.app.eyu.ui.netdisk.NetdiskUploadManager;
import net.cylalix.app.eyu.ui.resources.ResourcesClassficationChooseActivity;
import net.cylalix.app.eyu.ui.work.UploadDialog;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.ui.work.bean.WorkResponse;
import net.cylalix.app.eyu.ui.work.manager.WorkGuidanceDetailAnswerManager;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.JSONUtils;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.utils.ViewHolder;
import net.cylalix.app.eyu.utils.WidgetController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the GalleryAdapter's check listener, so checkbox taps in the grid arrive in
 * onCheck.
 */
@SuppressWarnings("all")
public class CustomGalleryActivity extends BaseActivity implements View.OnClickListener , GalleryAdapter.OnItemCheckListener{

    GridView gridGallery;
    Handler handler;
    /**
     * Backs the grid. Its contents are replaced by loadByFloder whenever the shown album changes.
     */
    GalleryAdapter adapter;

    ImageView imgNoMedia;
    Button btnGalleryOk;
    Button btnPre;
    /**
     * Album currently shown in the grid. initAlbum sets it to the all-images album, and it changes
     * when a folder is picked or when back returns to index 0.
     */
    private Album key;
    /**
     * Maximum number of selected images. It is static, so an intent without a limit extra inherits
     * whatever value the last instance set, starting from 9.
     */
    public static int limit = 9;
    /**
     * Largest allowed file size in bytes. The 0 that comes from a missing extra turns the size
     * check in uploads off.
     */
    public long maxLength = 0;
    private Button mBtnUpload;
    private TextView tv_floder;
    /**
     * Intent action that chooses the mode. onCreate finishes when it is empty, and almost every
     * branch below compares against it.
     */
    private String mAction = "";
    /**
     * Album list for the folder popup, with the synthetic all-images album at index 0. It is
     * static, so every instance shares it, and each album load rebuilds it.
     */
    static List<Album> mAllAlbums;
    private TextView resUploadNum;
    /**
     * Bottom bar with the preview and next buttons. Only the resource modes make it visible.
     */
    private View layBottomResUpload;

    private Button resUploadPre;
    private Button resUploadNext;
    //返回键
    private ImageButton leftBtn;
    private Button rightBtn2;
    private TextView title;

    /**
     * Image list of the album last loaded into the grid.
     */
    private ArrayList<ImageItem> mCustomGallery = new ArrayList<>();
    /**
     * Folder chooser popup. It stays null until initAlbum has run, which is why showFloder and the
     * back handling test it first.
     */
    private PopupWindow mPopupWindow;
    private UploadDialog mUploadDialog;
    private View llBottomContainer;
    private GalleryFolderAdapter mGalleryFolderAdapter;
    /**
     * Index of the shown album in mAllAlbums, where 0 means all images. The back key uses a
     * non-zero value to return to all images before finishing, and the grid sends it to the
     * preview screen as pos.
     */
    private int mCurrentSelectedPos = 0;
    private View gallery_container;
    private View view_title;
    /**
     * Target folder for net-disk uploads, read from the intent in init.
     */
    private String parentCatalogId;

    /**
     * Chapter fields, read from the intent only in the resources mode. They are sent with each
     * resource record, and the id also goes into the success event.
     */
    private String courseChapterId;
    private String courseChapterName;
    /**
     * CMS upload manager for the current file. A new one replaces it for each file, and the
     * abandon dialog cancels it.
     */
    private CmsUploadFileManager mCmsUploadManager;
    /**
     * Signed-in user. Its flags choose between CMS and cloud upload, and its ids and names fill
     * the request bodies.
     */
    private JyUser jyUser;
    /**
     * Set when the user abandons an upload, after which upLoadPicHomework starts no further file.
     * Each press of an upload button clears it.
     */
    private boolean mInterrupt = false;
    /**
     * True while an upload chain runs. The back key then asks before leaving, and the resource
     * upload methods do nothing while it is false.
     */
    private boolean mLoading = false;
    /**
     * Scratch list that compressedPath reuses for one path at a time.
     */
    private ArrayList<String> photos = new ArrayList<>();
    /**
     * Resource records gathered from each successful upload in the two resubmit modes. They are
     * sent together after the last file.
     */
    private List<JSONObject> mFileList = new ArrayList<>();
    /**
     * One-based index of the file being uploaded. uploads resets it to 1, and it is incremented
     * before each next file; UploadCallback uses a value above 1 to tell that earlier files
     * already succeeded.
     */
    private int mCurrentUploadCount = 1;
    /**
     * Cloud upload manager shared by the chain. The abandon dialog cancels its multipart upload.
     */
    private UploadFileManager mUploadManager = new UploadFileManager();

    /**
     * Done button handler for plain multiple pick. It returns every selected path as the all_path
     * string array with RESULT_OK, unless the selection is larger than limit.
     */
    View.OnClickListener mOkClickListener = new View.OnClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            List<ImageItem> selected = ImageUtils.sImageItems;
            // Over the limit, only the dialog appears and the screen stays open; nothing is
            // returned.
            if (selected.size() > limit) {
                showMaxUploadDialog(getString(R.string.zone_choose_pic_num, "" + limit));
            } else {
                // Paths keep the order of ImageUtils.sImageItems, which onCheck appends to in tap
                // order.
                String[] allPath = new String[selected.size()];
                for (int i = 0; i < allPath.length; i++) {
                    allPath[i] = selected.get(i).getPath();
                }

                Intent data = new Intent().putExtra("all_path", allPath);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
          // Reports the click to the analytics helper after the handler's own work; the finish
          // call above does not skip it.
          SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * Request codes for onActivityResult. The preview screen uses the literal 100 instead.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private static final int REQUEST_RES_TYPE = 2;







    /**
     * Order matters here. The shared selection is cleared before any view reads it, the title bar
     * is set up before init, and init itself runs only from the permission success callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gallery);
        // Clears the selection left by an earlier gallery screen, because the list is static and
        // outlives each instance.
        ImageUtils.sImageItems.clear();
        initTitle();
        // Drops cached thumbnails in memory before this grid loads its own.
        ImageLoader.getInstance().clearMemoryCache();
        mAction = getIntent().getAction();
        // A missing extra keeps the current static value rather than resetting to 9.
        limit = getIntent().getIntExtra("limit", limit);
        maxLength = getIntent().getLongExtra("maxLength", 0);
        // Without an action no mode applies, so the screen closes before asking for permissions.
        if (TextUtils.isEmpty(mAction)) {
            finish();
            return;
        }
        jyUser = EyuApplication.I.getJyUser();
        // Success with this request code leads to init; failure leads to a toast and finish. See
        // the two permission callbacks at the end.
        checkPermissions(PERMISSION_START, permissions);
    }

    /**
     * Sets up the title bar. The left button goes through keyBackClicked, as the hardware back key
     * does, and the right button is the Done button, which init hides in most modes.
     */
    private void initTitle() {
        leftBtn = (ImageButton) findViewById(R.id.leftBtn);
        leftBtn.setVisibility(View.VISIBLE);
        //监听事件
        title = (TextView) findViewById(R.id.title);
        title.setText("相机胶卷");
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                keyBackClicked();
              SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        rightBtn2 = (Button) findViewById(R.id.rightBtn2);
        rightBtn2.setText("完成");
        rightBtn2.setOnClickListener(mOkClickListener);
    }

    /**
     * Runs after storage permission is granted. It binds the views, picks the grid click handler,
     * the multi-pick flag and the visible buttons from mAction, then loads the albums off the main
     * thread.
     */
    private void init() {

        handler = new Handler();
        view_title = findViewById(R.id.view_title);
        tv_floder = (TextView) findViewById(R.id.tv_floder);
        findViewById(R.id.layout_floder).setOnClickListener(this);
        btnPre = (Button) findViewById(R.id.btnPre);
        gallery_container = findViewById(R.id.gallery_container);
        llBottomContainer = findViewById(R.id.llBottomContainer);
        layBottomResUpload = findViewById(R.id.lay_res_load);
        resUploadPre = (Button) layBottomResUpload.findViewById(R.id.btn_pre);
        resUploadNext = (Button) layBottomResUpload.findViewById(R.id.btn_next);
        // onClick handles both resource bar buttons: btn_pre opens the preview, and btn_next
        // starts the upload.
        resUploadPre.setOnClickListener(this);
        resUploadNext.setOnClickListener(this);

        resUploadNum = (TextView) findViewById(R.id.tv_selected_num);
        gridGallery = (GridView) findViewById(R.id.gridGallery);
        gridGallery.setFastScrollEnabled(false);
        adapter = new GalleryAdapter(getApplicationContext(), ImageLoader.getInstance());
        adapter.setOnItemCheckListener(this);
        // Pauses thumbnail loading while the grid scrolls and flings, and resumes it when
        // scrolling stops.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        gridGallery.setOnScrollListener(listener);

        // This uses the same id as btnPre, so btnGalleryOk and btnPre are one button with one
        // click handler and one enabled state.
        btnGalleryOk = (Button) findViewById(R.id.btnPre);
        btnGalleryOk.setOnClickListener(this);
        mBtnUpload = (Button) findViewById(R.id.btnUpload);
        mBtnUpload.setOnClickListener(this);

        // Mode switch. Plain multiple pick returns paths through the Done button, and single pick
        // returns one path on tap. The upload modes show the upload button with its count, and the
        // resource modes show the resource bar and hide the folder label.
        if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK)) {
            btnGalleryOk.setVisibility(View.VISIBLE);
            rightBtn2.setVisibility(View.VISIBLE);
            mBtnUpload.setVisibility(View.GONE);
            llBottomContainer.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemMulClickListener);
            adapter.setMultiplePick(true);
        } else if (mAction.equalsIgnoreCase(Action.ACTION_PICK)) {
            btnGalleryOk.setVisibility(View.VISIBLE);
            rightBtn2.setVisibility(View.GONE);
            mBtnUpload.setVisibility(View.GONE);
            btnPre.setVisibility(View.GONE);
            llBottomContainer.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemSingleClickListener);
            adapter.setMultiplePick(false);
        } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_DEFAULT) ||
                mAction.endsWith(Action.ACTION_MULTIPLE_PICK_TO_AMS) ||
                mAction.endsWith(Action.ACTION_MULTIPLE_PICK_TO_UNIVERSAL)) {
            // The default action reaches this branch by exact match, and the AMS and universal
            // actions by suffix, so any action ending in either one also gets this upload layout.
            btnGalleryOk.setVisibility(View.GONE);
            rightBtn2.setVisibility(View.GONE);
            mBtnUpload.setVisibility(View.VISIBLE);
            // Writes the upload label as count over limit and enables the button only when
            // something is selected.
            setUploadNum();
            llBottomContainer.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemMulClickListener);
            adapter.setMultiplePick(true);
        } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD)) {
            btnGalleryOk.setVisibility(View.GONE);
            rightBtn2.setVisibility(View.GONE);
            mBtnUpload.setVisibility(View.VISIBLE);
            setUploadNum();
            llBottomContainer.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemMulClickListener);
            adapter.setMultiplePick(true);
        } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD)) {
            btnGalleryOk.setVisibility(View.GONE);
            rightBtn2.setVisibility(View.GONE);
            mBtnUpload.setVisibility(View.VISIBLE);
            setUploadNum();
            llBottomContainer.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemMulClickListener);
            adapter.setMultiplePick(true);
        } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_FEEDBACK_UPLOAD)) {
            btnGalleryOk.setVisibility(View.GONE);
            rightBtn2.setVisibility(View.GONE);
            mBtnUpload.setVisibility(View.VISIBLE);
            setUploadNum();
            llBottomContainer.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemMulClickListener);
            adapter.setMultiplePick(true);
        } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD)) {
            btnGalleryOk.setVisibility(View.GONE);
            rightBtn2.setVisibility(View.GONE);
            mBtnUpload.setVisibility(View.VISIBLE);
            setUploadNum();
            llBottomContainer.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemMulClickListener);
            adapter.setMultiplePick(true);
        } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD)) {
            btnGalleryOk.setVisibility(View.GONE);
            rightBtn2.setVisibility(View.GONE);
            mBtnUpload.setVisibility(View.VISIBLE);
            setUploadNum();
            llBottomContainer.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemMulClickListener);
            adapter.setMultiplePick(true);
        } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD)) {
            btnGalleryOk.setVisibility(View.GONE);
            rightBtn2.setVisibility(View.GONE);
            mBtnUpload.setVisibility(View.VISIBLE);
            setUploadNum();
            llBottomContainer.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemMulClickListener);
            adapter.setMultiplePick(true);
        } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_RESOURCES)) {
            // The chapter fields are read only in this mode and stay null in all others.
            courseChapterId = getIntent().getStringExtra("courseChapterId");
            courseChapterName = getIntent().getStringExtra("courseChapterName");
            btnGalleryOk.setVisibility(View.GONE);
            rightBtn2.setVisibility(View.GONE);
            mBtnUpload.setVisibility(View.GONE);
            tv_floder.setVisibility(View.GONE);

            llBottomContainer.setVisibility(View.VISIBLE);
            layBottomResUpload.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemMulClickListener);
            adapter.setMultiplePick(true);
        } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK)) {
            parentCatalogId = getIntent().getStringExtra("parentCatalogId");
            btnGalleryOk.setVisibility(View.GONE);
            rightBtn2.setVisibility(View.GONE);
            mBtnUpload.setVisibility(View.GONE);
            tv_floder.setVisibility(View.GONE);

            llBottomContainer.setVisibility(View.VISIBLE);
            layBottomResUpload.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemMulClickListener);
            adapter.setMultiplePick(true);
        } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_DEFAULT)) {
            btnGalleryOk.setVisibility(View.GONE);
            rightBtn2.setVisibility(View.GONE);
            mBtnUpload.setVisibility(View.GONE);
            tv_floder.setVisibility(View.GONE);

            llBottomContainer.setVisibility(View.VISIBLE);
            layBottomResUpload.setVisibility(View.VISIBLE);
            gridGallery.setOnItemClickListener(mItemMulClickListener);
            adapter.setMultiplePick(true);
        }
        // The adapter is attached only after the multi-pick flag has been set for the mode.
        gridGallery.setAdapter(adapter);
        imgNoMedia = (ImageView) findViewById(R.id.imgNoMedia);

        // The album scan runs in the background. initAlbum and the empty-grid check run on the
        // main thread once it returns.
        new AsyncTask<Void, Void, List<Album>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<Album> doInBackground(Void... params) {
                return ImageUtils.getAlbums(CustomGalleryActivity.this);
            }

            @Override
            protected void onPostExecute(List<Album> result) {
                super.onPostExecute(result);
                initAlbum(result);
                checkImageStatus();
            }
        }.execute();

        // The action buttons start enabled or disabled to match the selection, which onCreate has
        // just cleared, so they normally start disabled.
        if (ImageUtils.sImageItems.size() == 0) {
            rightBtn2.setEnabled(false);
            btnPre.setEnabled(false);
            mBtnUpload.setEnabled(false);
        } else {
            rightBtn2.setEnabled(true);
            btnPre.setEnabled(true);
            mBtnUpload.setEnabled(true);
        }

        // Also brings the resource bar buttons and the count text in line with the selection.
        refreshResUploadView();

    }

    /**
     * Builds the folder chooser popup. Its height is the screen height minus the bottom bar, the
     * title bar and the status bar, plus 8 dp. For example, a 1920 px screen with a 144 px bar, a
     * 144 px title and a 72 px status bar gives 1560 px plus the 8 dp.
     */
    private void initPopMenu() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.gallery_actionsheet, null);

        int height = DisplayUtil.getScreenHeight(this) - WidgetController.getHeight(llBottomContainer) - WidgetController
            .getHeight(view_title) -getStatutsBarHeight();

        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, height + DisplayUtil.dip2px
            (getBaseContext(), 8.0f));

        // An animation style of 0 shows and hides the popup with no animation.
        mPopupWindow.setAnimationStyle(0);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ListView galleryListView = (ListView) layout.findViewById(R.id.listView1);

        // The adapter shares the mAllAlbums list, so its index 0 is the all-images album.
        mGalleryFolderAdapter = new GalleryFolderAdapter(this, mAllAlbums);
        galleryListView.setAdapter(mGalleryFolderAdapter);

        galleryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the picked index for the preview intent and for the back key's return to
                // all images.
                mCurrentSelectedPos = position;
                key = (Album) parent.getAdapter().getItem(position);
                // Checks only the picked album, then swaps the grid to its images and updates the
                // folder label.
                mGalleryFolderAdapter.updateCheck(key);
                loadByFloder(key);
                tv_floder.setText(key.getName());

                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
               SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back or menu on the popup content closes it. A repeat count of 0 means a held
                // key acts only once, and returning false leaves the key to other handlers.
                if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount
                    () == 0) {
                    if (mPopupWindow != null && mPopupWindow.isShowing()) {
                        mPopupWindow.dismiss();
                    }
                }
                return false;
            }
        });

        // Closes the popup when a finger lifts outside the list's hit rectangle. Returning true
        // consumes every touch on the layout.
        layout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View view = layout.findViewById(R.id.listView1);
                int x = (int) event.getX();
                int y = (int) event.getY();
                Rect rect = new Rect();
                view.getHitRect(rect);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!rect.contains(x, y)) {
                        if (mPopupWindow != null && mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        }
                    }
                }
                return true;
            }
        });
        // Outside touch and focus together let the popup close on taps outside it and receive key
        // events.
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.update();
    }




    /**
     * Reads the platform's internal status_bar_height dimension by reflection and converts it to
     * pixels. Any failure, such as a missing class or field, is printed and gives 0, which only
     * makes the popup taller.
     */
    private int getStatutsBarHeight() {
        int sbar = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");

            // An instance exists only so that Field.get has an object to read from; the field's
            // value is a resource id.
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    /**
     * Points mCurrentGallery at the album's own image list and hands that list to the grid
     * adapter.
     */
    private void loadByFloder(Album floder) {
        mCustomGallery = floder.getImages();
        adapter.addAll(mCustomGallery);
    }

    /**
     * Shows the no-media picture only when the adapter is empty after the album load.
     */
    private void checkImageStatus() {
        if (adapter.isEmpty()) {
            imgNoMedia.setVisibility(View.VISIBLE);
        } else {
            imgNoMedia.setVisibility(View.GONE);
        }
    }

    /**
     * Central click handler for the preview, folder and two upload buttons. Both upload buttons
     * clear mInterrupt and check the network before upLoadPics.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pre:
            case R.id.btnPre:
                Intent intent = new Intent(this, CustomGalleryPreActivity.class);
                // The grid opens the same screen with the album index as pos and the tapped image
                // as p; this button sends -1 and 0 instead, under request 100.
                intent.putExtra("pos", -1);
                intent.putExtra("p", 0);
                intent.putExtra("limit", limit);
                startActivityForResult(intent, 100);
                break;
            case R.id.layout_floder:
                showFloder();
                break;
            case R.id.btnUpload:
                // Clears an earlier abandon so the new chain can start files again.
                mInterrupt = false;
                if (NetWorkUtil.isAvailable(this)) {
                    upLoadPics();
                } else {
                    Toast.makeText(this, R.string.network_offline, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.btn_next:
                mInterrupt = false;
                if (NetWorkUtil.isAvailable(this)) {
                    upLoadPics();
                } else {
                    Toast.makeText(this, R.string.network_offline, Toast.LENGTH_LONG).show();
                }
                break;
        }
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Starts the upload of one file; the callback later calls back here with the next path. It
     * does nothing after an abandon or for an empty path. Most modes pick the CMS or cloud route
     * from the user's flags, while feedback and resource modes pass the original path to their own
     * methods.
     */
    private void upLoadPicHomework(final String currentImgPath) {
        if (!mInterrupt && !TextUtils.isEmpty(currentImgPath)) {
            String newPath = compressedPath(currentImgPath);
            File file = new File(newPath);
            // UserId comes from the caller's intent and is passed to the upload managers as it is.
            String userId = getIntent().getStringExtra("UserId");
            if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK)) {
                mUploadManager.uploadBaiduCloud(file, userId, new UploadCallback(currentImgPath));
            } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD) ||
                       mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD)) {
                // The teacher homework and guidance modes use CMS unless the user's work flag
                // selects the cloud.
                if (!jyUser.isWorkUseBaiduCloud()) {
                    mCmsUploadManager = new CmsUploadFileManager(file, userId, new UploadCallback(currentImgPath));
                    mCmsUploadManager.upload2CMS();
                } else {
                    mUploadManager.uploadBaiduCloud(file, userId, new UploadCallback(currentImgPath));
                }
            } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_AMS)) {
                // When its flag is set, the AMS mode uses a separate net-disk cloud upload method.
                if (!jyUser.isNetDiskUseBaiduCloud()) {
                    mCmsUploadManager = new CmsUploadFileManager(file, userId, new UploadCallback(currentImgPath));
                    mCmsUploadManager.upload2CMS();
                } else {
                    mUploadManager.uploadNetdiskBaiduCloud(file, userId, new UploadCallback(currentImgPath));
                }
            } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_UNIVERSAL)) {
                if (!jyUser.isUniversalUploadBaiduCloud()) {
                    mCmsUploadManager = new CmsUploadFileManager(file, userId, new UploadCallback(currentImgPath));
                    mCmsUploadManager.upload2CMS();
                } else {
                    mUploadManager.uploadBaiduCloud(file, userId, new UploadCallback(currentImgPath));
                }
            } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD)) {
                mUploadManager.uploadBaiduCloud(file, userId, new UploadCallback(currentImgPath));
            } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD)) {
                mUploadManager.uploadBaiduCloud(file, userId, new UploadCallback(currentImgPath));
            } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD)) {
                mUploadManager.uploadBaiduCloud(file, userId, new UploadCallback(currentImgPath));
            } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_FEEDBACK_UPLOAD)) {
                feedbackCommitPic(currentImgPath);
            } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_RESOURCES) ||
                       mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK)) {
                upLoadResFile(currentImgPath);
            } else {
                mUploadManager.uploadBaiduCloud(file, userId, new UploadCallback(currentImgPath));
            }
        }

    }

    /**
     * Uploads one compressed image for the feedback mode and moves the chain on by itself, because
     * it uses its own callback rather than UploadCallback.
     */
    private void feedbackCommitPic(final String path) {
        File file = new File(compressedPath(path));
        mUploadManager.uploadForImg(file, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result.toString();
                JSONObject jsonObject = JSONUtils.stringToJsonObject(json);
                if (jsonObject != null) {
                    String status = jsonObject.optString("status");
                    // A status of 200 posts a feedback event, marked successful only when a url
                    // came back. Any other status or an unreadable body posts nothing, but the
                    // chain still moves to the next image.
                    if ("200".equals(status)) {
                        String url = jsonObject.optString("url");
                        if (!TextUtils.isEmpty(url)) {
                            sendFeedbackStatus(true, url, path);
                        } else {
                            sendFeedbackStatus(false, url, path);
                        }
                    }
                }
                // Removes this path from the selection and gets the next one. An empty result ends
                // the chain and closes the screen.
                String nextPath = getNextImgPath(path);
                if (TextUtils.isEmpty(nextPath)) {
                    dismissMyDialog();
                    mBtnUpload.setEnabled(true);
                    mLoading = false;
                    finish();
                } else {
                    mCurrentUploadCount++;
                    loadMyDialogProgress(0, mCurrentUploadCount);
                    upLoadPicHomework(nextPath);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showLongToast(CustomGalleryActivity.this, msg);
                dismissMyDialog();
                mBtnUpload.setEnabled(true);
                mLoading = false;
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (isUploading) {
                    Log.e("gallery_upload", "onLoading, progress=" + (100 * current / total) + "%");
                    // Percent done uses integer arithmetic; for example, 300 of 1200 bytes gives
                    // 25.
                    int progress = (int) (100 * current / total);
                    loadMyDialogProgress(progress, -1);
                }
                super.onLoading(total, current, isUploading);
            }
        });
    }

    /**
     * Returns the first path that CompressImage reports for this image, or the original path when
     * it returns null or an empty list.
     */
    private String compressedPath(String path) {
        String newPath = path;
        // Refilling the field means each call compresses exactly one path.
        photos.clear();
        photos.add(path);
        ArrayList<String> compressPath = CompressImage.compressedImagesPaths(photos);
        if (compressPath != null && compressPath.size() > 0) {
            newPath = compressPath.get(0);
        }
        return newPath;
    }

    /**
     * Removes the first selected item whose path equals preImgPath and clears its selected flag.
     * It then returns the path now at the head of the selection, or an empty string when none
     * remain. For example, a selection of a, b, c with preImgPath a leaves b, c and returns b.
     */
    private String getNextImgPath(String preImgPath) {
        for (int i = 0, size = ImageUtils.sImageItems.size(); i < size; i++) {
            ImageItem imageItem = ImageUtils.sImageItems.get(i);
            if (preImgPath.equals(imageItem.getPath())) {
                imageItem.setSelected(false);
                ImageUtils.sImageItems.remove(imageItem);
                break;
            }
        }
        return ImageUtils.sImageItems.size() == 0 ? "" : ImageUtils.sImageItems.get(0).getPath();
    }

    /**
     * A network type of 0, which the dialog text treats as a metered non-Wi-Fi connection, asks
     * before uploading. Type 1 uploads directly, and anything else shows the offline toast.
     */
    private void upLoadPics() {
        if (NetWorkUtil.networkType(this) == 0) {
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
            dialogBuilder
                .withTitle("您正在使用非wifi网络，上传文件会产生流量费用，是否继续上传？")
                .withMessage(null)
                .withDividerColor(null)
                .withButtonLeftText("继续上传")
                .withButtonRightText("取消上传")
                .setButtonLeftClick(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Continue starts the upload before closing the dialog; cancel only closes
                        // the dialog.
                        uploads();
                        dialogBuilder.dismiss();
                      SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .setButtonRightClick(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                      SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }).show();
        } else if (1 == NetWorkUtil.networkType(this)) {
            uploads();
        } else {
            Toast.makeText(this, R.string.network_offline, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Checks the selection and starts the upload. An empty selection gets a toast. With maxLength
     * set, any existing file larger than it stops everything with a toast, so with a 5 MB limit
     * one 6 MB file blocks the whole batch. Files that no longer exist skip the size check.
     */
    private void uploads() {
        int size = ImageUtils.sImageItems.size();
        if (size == 0) {
            Toast.makeText(this, "请选择上传图片", Toast.LENGTH_LONG).show();
        } else {
            if (maxLength > 0) {
                for (ImageItem item : ImageUtils.sImageItems) {
                    File file = new File(item.getPath());
                    if (file.exists()) {
                        if (file.length() > maxLength) {
                            ToastUtil.showToast(this, "大小超过最大限制...");
                            return;
                        }
                    }
                }
            }

            // The net-disk mode hands every file to NetdiskUploadManager at once and closes. Every
            // other mode starts the file-by-file chain at the first selected path.
            if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK)) {
                ArrayList<File> files = new ArrayList<File>();
                for (ImageItem item : ImageUtils.sImageItems) {
                    File file = new File(item.getPath());
                    if (file.exists()) {
                        // Files missing on disk are left out of the batch, and the event is logged
                        // once for each file added.
                        UmengEvent.addNetdiskEvent(this, "action_person_resource_upload_image");
                        files.add(file);
                    }
                }
                NetdiskUploadManager.instance().addUploadFiles(files, parentCatalogId);
                ToastUtil.showToast(this, "文件上传中...");
                finish();
            }  else {
                // Resets the file count and disables the upload button until the chain ends or
                // fails. Setting mLoading makes the back key ask before leaving.
                mCurrentUploadCount = 1;
                showMyDialog();
                mBtnUpload.setEnabled(false);
                mLoading = true;
                upLoadPicHomework(ImageUtils.sImageItems.get(0).getPath());
            }
        }
    }

    /**
     * Event for the default, AMS and universal modes, carrying the raw server response and the
     * local path. Each of these send methods posts a plain Bundle, so only the set of keys tells
     * one event from another.
     */
    private void sendDefaultSuccessMsg(String info, String path) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("upload_status", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("extra_info", info);
        mbBundle.putString("path", path);
        mbBundle.putInt("extra_type", 1);
        EventBus.getDefault().post(mbBundle);
    }

    /**
     * Same shape as the default event, but under the teacher_guidance_upload key.
     */
    private void sendTeacherCreateGuidanceUploadSuccessMsg(String info, String path) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("teacher_guidance_upload", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("extra_info", info);
        mbBundle.putString("path", path);
        mbBundle.putInt("extra_type", 1);
        EventBus.getDefault().post(mbBundle);
    }

    /**
     * Same shape as the default event, but under the teacher_homework_upload key.
     */
    private void sendTeacherCreateHomeworkUploadSuccessMsg(String info, String path) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("teacher_homework_upload", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("extra_info", info);
        mbBundle.putString("path", path);
        mbBundle.putInt("extra_type", 1);
        EventBus.getDefault().post(mbBundle);
    }

    /**
     * Unlike the others, this event carries answer_type as the string 2 and has no extra_type.
     */
    private void sendStudentWorkAnswerUploadSuccessMsg(String info, String path) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("student_work_answer", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("extra_info", info);
        mbBundle.putString("path", path);
        mbBundle.putString("answer_type", "2");
        EventBus.getDefault().post(mbBundle);
    }

    /**
     * ResId holds the fid of the last gathered file, or an empty string when none was gathered.
     */
    private void sendStudentCommitHomeworkAgainSuccessMsg(String id) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("SubmitSuccess", true);
        bundle.putString("ResId", id);
        EventBus.getDefault().post(bundle);
    }

    private void sendStudentCommitGuidanceAgainSuccessMsg() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("CommitGuidanceSuccess", true);
        EventBus.getDefault().post(bundle);
    }

    /**
     * Fallback event, with the resource id taken from the response by WorkUtil and placed under
     * work_pic.
     */
    private void sendSuccessMsg(String id, String path) {
        Bundle mbBundle = new Bundle();
        mbBundle.putString("upload_status", Constant.UPLOAD_SUCCESS);
        mbBundle.putString("work_pic", id);
        mbBundle.putString("path", path);
        mbBundle.putInt("extra_type", 1);
        EventBus.getDefault().post(mbBundle);
    }

    /**
     * Sent once per image in the feedback mode. net_url may be empty when isSuccess is false.
     */
    private void sendFeedbackStatus(boolean isSuccess, String url, String localPath) {
        Bundle mbBundle = new Bundle();
        mbBundle.putBoolean("upload_img_success", isSuccess);
        mbBundle.putString("local_path", localPath);
        mbBundle.putString("net_url", url);
        EventBus.getDefault().post(mbBundle);
    }

    /**
     * Parses one upload response and appends it to mFileList as a homework record. An empty or
     * malformed response adds nothing, so that file is left out of the final submit.
     */
    private void addHomeworkFileList(String result) {
        if(!TextUtils.isEmpty(result)){
            try
            {
                JSONObject extraObject = new JSONObject(result);
                mFileList.add(newHomeworkResObject(extraObject));
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Guidance version of the same step, also storing the submitting user's id and name in the
     * record.
     */
    private void addGuidanceFileList(String result,String userId,String userName) {
        if(!TextUtils.isEmpty(result)){
            try
            {
                JSONObject extraObject = new JSONObject(result);
                mFileList.add(newGuidanceResObject(extraObject,userId,userName));
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps response fields onto the homework submit record: resourceName becomes resourceOldName
     * and resourceUrl becomes fid, and fileType is always 2. optString fills absent fields with
     * empty strings.
     */
    private JSONObject newHomeworkResObject(JSONObject extraObject) {
        JSONObject resourceObject = new JSONObject();
        try
        {
            resourceObject.put("resourceOldName", extraObject.optString("resourceName"));
            resourceObject.put("resourceExt", extraObject.optString("resourceExt"));
            resourceObject.put("resourceSize", extraObject.optString("resourceSize"));
            resourceObject.put("fileType", "2");
            resourceObject.put("fid", extraObject.optString("resourceUrl"));
            resourceObject.put("md5", extraObject.optString("md5"));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return  resourceObject;
    }

    /**
     * Guidance record. resourceExt becomes ext, resourceSize becomes length and resourceUrl
     * becomes fid, and the platform code comes from the current user.
     */
    private JSONObject newGuidanceResObject(JSONObject extraObject,String userId,String userName) {
        JSONObject resourceObject = new JSONObject();
        try
        {
            resourceObject.put("resourceId", extraObject.optString("resourceId"));
            resourceObject.put("resourceName", extraObject.optString("resourceName"));
            resourceObject.put("userId", userId);
            resourceObject.put("userName", userName);
            resourceObject.put("platformCode", jyUser.getPlatformCode());
            resourceObject.put("ext", extraObject.optString("resourceExt"));
            resourceObject.put("length", extraObject.optString("resourceSize"));
            resourceObject.put("fid", extraObject.optString("resourceUrl"));
            resourceObject.put("md5", extraObject.optString("md5"));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        return  resourceObject;
    }

    /**
     * Last step of the homework resubmit chain, called once every file has been uploaded. It posts
     * the user, the homework id and every gathered record to COMMIT_BLEND_HOMEWORK. The success
     * code posts an event, sets RESULT_OK and finishes; other codes show the server's desc and
     * record the request through addHttpErrAction.
     */
    private void sendStudentCommitHomeworkAgain() {
        final String userId = getIntent().getStringExtra("UserId");
        final String userName = getIntent().getStringExtra("UserName");
        final String hwId = getIntent().getStringExtra("HwId");

        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                dismissMyDialog();
                mLoading = false;
                if (!TextUtils.isEmpty(error) && !isFinishing()) {
                    Toast.makeText(CustomGalleryActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(String result) {
                // Answers that arrive after the screen has begun finishing are dropped, including
                // the dialog dismissal.
                if (!isFinishing()) {
                    dismissMyDialog();
                    mLoading = false;
                    if (result != null) {
                        if (!TextUtils.isEmpty(result)) {
                            try
                            {
                                JSONObject jsonObject = new JSONObject(result);
                                String resultCode = jsonObject.optString("result");
                                // Only the exact string 000000 counts as success.
                                if(resultCode.equals("000000"))
                                {
                                    Toast.makeText(CustomGalleryActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                    String fid = "";
                                    if(!mFileList.isEmpty()){
                                        // The last record's fid identifies the submission in the
                                        // success event.
                                        fid = mFileList.get(mFileList.size()-1).optString("fid");
                                    }
                                    sendStudentCommitHomeworkAgainSuccessMsg(fid);
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }else
                                {
                                    ToastUtil.showLongToast(CustomGalleryActivity.this, jsonObject.optString("desc"));
                                    String url = HttpActions.COMMIT_BLEND_HOMEWORK;
                                    String params = "userId=" + userId + ","
                                        + "userName=" + userName + ","
                                        + "mHwId=" + hwId;
                                    // errorCode turns a non-numeric code into -1 for the log,
                                    // while the tag keeps the raw text; a code of abc logs as -1
                                    // with the tag hw-error-abc.
                                    addHttpErrAction(errorCode(resultCode), url, params, "hw-error-" + resultCode, result);
                                }
                            } catch (JSONException e)
                            {
                                ToastUtil.showLongToast(CustomGalleryActivity.this,  "提交失败，请检查您的网络状况");
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(CustomGalleryActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(CustomGalleryActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
            json.put("userName", userName);
            json.put("hwId", hwId);
            JSONArray fileList = new JSONArray();
            if(!mFileList.isEmpty()){
                for(int i = 0; i < mFileList.size(); i++){
                    fileList.put(mFileList.get(i));
                }
            }
            // When no record was gathered, fileResource is left out entirely rather than sent as
            // an empty array.
            if (fileList != null && fileList.length() > 0) {
                json.put("fileResource", fileList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        manager.startWorkJSONObjectLoad(HttpActions.COMMIT_BLEND_HOMEWORK, json);
    }

    /**
     * Guidance version of the resubmit. It sends pid, the user and the gathered records through
     * WorkGuidanceDetailAnswerManager.addAnswer with an empty fourth argument. On any failure code
     * it shows a fixed toast instead of the server's text.
     */
    private void sendStudentCommitGuidanceAgain() {
        final String userId = getIntent().getStringExtra("UserId");
        final String userName = getIntent().getStringExtra("UserName");
        final String pid = getIntent().getStringExtra("pid");
        WorkGuidanceDetailAnswerManager manager = new WorkGuidanceDetailAnswerManager();
        manager.setOnWebLoadListener(new OnWebLoadListener<WorkResponse>() {
            @Override
            public void OnStart() {

            }

            @Override
            public void OnError(String error) {
                dismissMyDialog();
                mLoading = false;
                if (!TextUtils.isEmpty(error) && !isFinishing()) {
                    Toast.makeText(CustomGalleryActivity.this, error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnEnd(WorkResponse result) {
                if (!isFinishing()) {
                    dismissMyDialog();
                    mLoading = false;
                    if (result != null) {
                        // Success needs the result 000000. An empty or other code takes the
                        // failure path, which also logs the response data.
                        if (!TextUtils.isEmpty(result.getResult()) && "000000".equals(result.getResult())) {
                            Toast.makeText(CustomGalleryActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            sendStudentCommitGuidanceAgainSuccessMsg();
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(CustomGalleryActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                            String url = HttpActions.POST_HOMEWORK_GUIDANCE_ADD_ANSWER;
                            String params = "pid=" + pid + ","
                                + "userId=" + userId + ","
                                + "userName=" + userName;
                            addHttpErrAction(errorCode(result.getResult()), url, params, "hw-error-" + result.getResult(), result.getData());
                        }
                    } else {
                        Toast.makeText(CustomGalleryActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        JSONArray fileList = new JSONArray();
        if(!mFileList.isEmpty()){
            for(int i = 0; i < mFileList.size(); i++){
                fileList.put(mFileList.get(i));
            }
        }
        manager.addAnswer(pid,userId,userName,"",fileList);
    }

    /** The server's result code as an int for the error log; -1 where it is missing or not a number. */
    private static int errorCode(String resultCode) {
        try {
            return Integer.parseInt(resultCode);
        } catch (NumberFormatException e) {
            return -1;
        }
    }


    /**
     * Closes the folder popup if it is open, otherwise finishes, without the upload check that
     * keyBackClicked makes.
     */
    @Override
    public void onBackPressed() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing until initAlbum has built the popup.
     */
    private void showFloder() {
        if (mPopupWindow != null) {
            int[] lo = new int[2];
            llBottomContainer.getLocationOnScreen(lo);
            // NO_GRAVITY makes x and y absolute screen coordinates. The popup's bottom edge sits on
            // the top of the bottom bar.
            mPopupWindow.showAtLocation(llBottomContainer, Gravity.NO_GRAVITY, lo[0], lo[1] - mPopupWindow.getHeight());
        }
    }

    /**
     * Builds the album list from the background scan. A synthetic all-images album with id -1
     * comes first and checked, holding every image sorted newest first by subtitle. The scanned
     * albums follow in reverse order. The grid then shows the all-images album and the folder
     * popup is built.
     */
    private void initAlbum(List<Album> albums) {
        Album allAlbum = new Album();
        allAlbum.setId("-1");
        allAlbum.setName("所有相册");

        allAlbum.setCheck(true);
        List<ImageItem> imageItems = new ArrayList<ImageItem>();
        for (int i = 0; i < albums.size(); i++) {
            Album album = albums.get(i);
            // Reverses the album's own list in place, so showing that album later uses this order;
            // the merged list is sorted again below.
            Collections.reverse(album.getImages());
            imageItems.addAll(album.getImages());
        }
        try
        {
            // Asks the sort for the legacy merge sort. The catch keeps a failed sort, such as one
            // where parseLong hits a non-numeric subtitle, from stopping the album load.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(imageItems,new FileComparator());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        allAlbum.addImage(imageItems);

        // The all-images album becomes the shown one, matching mCurrentSelectedPos 0.
        key = allAlbum;
        mAllAlbums = new ArrayList<Album>();
        mAllAlbums.add(allAlbum);
        // The scanned albums appear after the synthetic one, in reverse scan order.
        Collections.reverse(albums);
        mAllAlbums.addAll(albums);

        loadByFloder(key);
        // The popup is built here rather than in init because its adapter needs mAllAlbums, which
        // exists only from this point.
        initPopMenu();
    }


    /**
     * Orders newest first by subtitle read as a long. For example, "1700000200" sorts before
     * "1700000100". Equal values compare as 0, and images with an empty subtitle go last.
     */
    public class FileComparator implements Comparator<ImageItem> {
        public int compare(ImageItem o1, ImageItem o2) {
            if(!TextUtils.isEmpty(o1.getSubtitle()) && !TextUtils.isEmpty(o2.getSubtitle())){
                if(Long.parseLong(o1.getSubtitle()) < Long.parseLong(o2.getSubtitle())){
                    return 1;
                }
                else if(Long.parseLong(o1.getSubtitle()) == Long.parseLong(o2.getSubtitle())){
                    return 0;
                }
                else{
                    return -1;
                }
            }
            // Reached when at least one subtitle is empty. Boolean.compare(true, false) is
            // positive, so an empty o1 sorts after a filled o2, and two empty subtitles compare
            // equal.
            return Boolean.compare(TextUtils.isEmpty(o1.getSubtitle()), TextUtils.isEmpty(o2.getSubtitle()));
        }
    }

    /**
     * Handles results from the preview screen under request 100, from the camera under
     * REQUEST_IMAGE_CAPTURE, and from REQUEST_RES_TYPE. Only RESULT_OK is acted on. The action
     * then selects one of three groups: the resource modes, the upload modes and the rest.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_RESOURCES) ||
                mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK)) {
                if (requestCode == 100) {
                    // Brings the grid checkmarks and the resource bar in line with the shared
                    // selection after the preview returns.
                    updateAdapter();
                    refreshResUploadView();
                    // complete set to true means upload at once rather than go on picking.
                    boolean complete = data.getBooleanExtra("complete", false);
                    if (complete) {
                        upLoadPics();
                    }
                } else if(requestCode == REQUEST_IMAGE_CAPTURE) {
                    // A photo just taken replaces the whole selection and is uploaded alone.
                    // Nothing happens if the file is missing.
                    String path = data.getStringExtra("image_path");
                    File imagefile = new File(path);
                    if (imagefile.exists()) {
                        ImageItem img = new ImageItem();
                        img.setId(0);
                        img.setTitle(imagefile.getName());
                        img.setSubtitle("image");
                        img.setPath(path);
                        ImageUtils.sImageItems.clear();
                        ImageUtils.sImageItems.add(img);
                        upLoadPics();
                    }
                } else if (requestCode==REQUEST_RES_TYPE){
                    // A result from REQUEST_RES_TYPE just closes this screen.
                    finish();
                }
            } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_DEFAULT) ||
                       mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_AMS) ||
                       mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_UNIVERSAL)||
                       mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD) ||
                       mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD) ||
                       mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD) ||
                       mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD)||
                       mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD)) {
                if (requestCode == 100) {
                    updateAdapter();
                    boolean complete = data.getBooleanExtra("complete", false);
                    if (complete) {
                        upLoadPics();
                    } else {
                        // Without complete, only the button labels and enabled states are
                        // refreshed from the selection.
                        setDoneNum();
                        setUploadNum();
                    }
                } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
                    // In the upload modes, the camera result is forwarded on EventBus with the
                    // action added, and the screen closes without uploading here.
                    data.putExtra("action" , mAction);
                    EventBus.getDefault().post(data);
                    finish();
                }
            } else if (requestCode == 100) {
                boolean complete = data.getBooleanExtra("complete", false);
                updateAdapter();
                if (complete) {
                    List<ImageItem> selected = ImageUtils.sImageItems;
                    String[] allPath = new String[selected.size()];
                    for (int i = 0; i < allPath.length; i++) {
                        allPath[i] = selected.get(i).getPath();
                    }
                    Intent intent = new Intent().putExtra("all_path", allPath);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    setDoneNum();
                    setUploadNum();
                }

            } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
                // In the remaining modes, the camera result is posted on EventBus unchanged.
                EventBus.getDefault().post(data);
                finish();
            }
        }
    }

    /**
     * First step for a resource file. It uploads the raw file through CMS or the cloud, as the
     * work flag decides, under the user's person id. UploadCallback then registers it through
     * upLoadResToCloud or upLoadResToNetdisk. It runs only while mLoading is set, and an empty
     * path ends the chain with an error toast.
     */
    private void upLoadResFile(String currentPath) {
        if (mLoading) {
            if (TextUtils.isEmpty(currentPath)) {
                ToastUtil.showLongToast(this, "资源上传异常");
                resUploadNext.setEnabled(true);
                mLoading = false;
                dismissMyDialog();
            } else {
                File file = new File(currentPath);
                if(!jyUser.isWorkUseBaiduCloud()) {
                    mCmsUploadManager = new CmsUploadFileManager(file, jyUser.getPersonid(), new UploadCallback(currentPath));
                    mCmsUploadManager.upload2CMS();
                } else {
                    UploadFileManager manager = new UploadFileManager();
                    manager.uploadBaiduCloud(file, jyUser.getPersonid(), new UploadCallback(currentPath));
                }

            }
        }
    }

    /**
     * Second step for the textbook resources mode. It reads resourceUrl and md5 from the upload
     * response and posts a resource record with chapter, size and extension to UPLOAD_RESOURCES. A
     * missing field, malformed JSON or a file gone from disk ends the chain through
     * onResUploadFailed.
     */
    private void upLoadResToCloud(String currentPath, String result) {
        if (mLoading) {
            String resourceId = null;
            String md5 = null;
            File file = new File(currentPath);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws when a key is missing, which leaves the value null and leads to
                // the failure branch.
                resourceId = jsonObject.getString("resourceUrl");
                md5 = jsonObject.getString("md5");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (resourceId == null || md5 == null || !file.exists()) {
                onResUploadFailed();
            } else {
                JSONObject params = new JSONObject();
                try {
                    params.put("userSessionId", jyUser.getUsessionid());
                    params.put("userId", jyUser.getPersonid());
                    params.put("title", file.getName());
                    // fileSize is the formatted size from getDataSize, and fileLength is the raw
                    // byte count.
                    params.put("fileSize", ResourcesClassficationChooseActivity.getDataSize(file.length()));
                    params.put("fileLength", file.length());
                    params.put("userName", jyUser.getName());
                    params.put("fId", resourceId);
                    params.put("courseChapterId", courseChapterId);
                    params.put("courseChapterName", courseChapterName);
                    params.put("fileExt", getFileExt(file.getName()));
                    params.put("thumbnailUrl", "");
                    params.put("md5", md5);
                    params.put("platformCode", jyUser.getPlatformCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BaseWebLoadManager manager = new BaseWebLoadManager();
                // UploadCloudListener continues the chain or reports failure once the server
                // answers.
                manager.setOnWebLoadListener(new UploadCloudListener(currentPath));
                manager.startWorkJSONObjectLoad(HttpActions.UPLOAD_RESOURCES, params);

            }
        }
    }

    /**
     * 上传资源至网盘
     */
    private void upLoadResToNetdisk(String currentPath, String result) {
        // Same response checks as upLoadResToCloud, but the record goes to
        // NETDISK_CREATEDISK_RESOURCES with fixed form and source values.
        if (mLoading) {
            String resourceId = null;
            String md5 = null;
            File file = new File(currentPath);
            try {
                JSONObject jsonObject = new JSONObject(result);
                resourceId = jsonObject.getString("resourceUrl");
                md5 = jsonObject.getString("md5");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (resourceId == null || md5 == null || !file.exists()) {
                onResUploadFailed();
            } else {
                JSONObject params = new JSONObject();
                try {
                    params.put("userId", jyUser.getPersonid());
                    params.put("userName", jyUser.getName());
                    params.put("title", file.getName());
                    // Long.valueOf throws NumberFormatException for a non-numeric resourceUrl; the
                    // catch then prints it, and the fields after it are not added.
                    params.put("fid", Long.valueOf(resourceId));
                    params.put("resForm", "1");// 资源分类：手机相册
                    params.put("resSource", "手机相册");// 资源来源
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BaseWebLoadManager manager = new BaseWebLoadManager();
                manager.setOnWebLoadListener(new UploadCloudListener(currentPath));
                manager.startJsonLoad(HttpActions.NETDISK_CREATEDISK_RESOURCES, params);

            }
        }
    }

    /**
     * Text after the last dot, so photo.jpg gives jpg. A name with no dot gives an empty string,
     * and so does a name ending in a dot.
     */
    private String getFileExt(String filename) {
        int index = filename.lastIndexOf(".");
        if (index >= 0 && index < filename.length()) {
            return filename.substring(index + 1);
        }
        return "";
    }

    /**
     * Ends a resource upload chain: shows a toast, enables next again, clears mLoading and closes
     * the progress dialog. The images not yet sent stay selected.
     */
    private void onResUploadFailed() {
        ToastUtil.showLongToast(this, "资源上传失败");
        resUploadNext.setEnabled(true);
        mLoading = false;
        dismissMyDialog();
    }

    /**
     * Asks the textbook resource list to refresh through EventBus, and also posts code 9 with the
     * chapter id on RxBus.
     */
    private void notifyTextBookResUploadSuccess() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("ResListRefresh", true);
        bundle.putInt("resType", 0);// 刷新课本资源列表
        EventBus.getDefault().post(bundle);

        RxBus.postEvent(9, courseChapterId);
    }

    private void notifyNetdiskResUploadSuccess() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("NetdiskResUploadSuccess", true);
        EventBus.getDefault().post(bundle);
    }

    /**
     * Clears every checkmark, then checks each item in the shared selection again, so the grid
     * matches ImageUtils.sImageItems after another screen has used it.
     */
    private void updateAdapter() {
        adapter.selectAll(false);

        for (int i = 0; i < ImageUtils.sImageItems.size(); i++) {
            ImageItem imageItem = ImageUtils.sImageItems.get(i);
            adapter.updateSelection(imageItem);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Position 0 is the camera cell, so image positions shift down by one when sent as p to the
     * preview screen; tapping the third cell sends p 1.
     */
    OnItemClickListener mItemMulClickListener = new OnItemClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            if (position == 0) {
                Intent intent = new Intent(CustomGalleryActivity.this,
                    UseCameraActivity.class);
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            } else {
                Intent intent = new Intent(CustomGalleryActivity.this,
                    CustomGalleryPreActivity.class);

                intent.putExtra("pos", mCurrentSelectedPos);
                intent.putExtra("p", position - 1);
                intent.putExtra("limit", limit);
                intent.putExtra("action", mAction);
                startActivityForResult(intent, 100);
            }
          SensorsDataAutoTrackHelper.trackListView(parent, v, position);
        }
    };

    /**
     * Single pick. Position 0 opens the camera, and any other cell returns its path as single_path
     * and closes the screen.
     */
    OnItemClickListener mItemSingleClickListener = new OnItemClickListener() {

        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            if (position == 0) {
                Intent intent = new Intent(CustomGalleryActivity.this,
                    UseCameraActivity.class);
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
            } else {
                ImageItem imageItem = adapter.getItem(position);
                Intent data = new Intent().putExtra("single_path", imageItem.getPath());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
          SensorsDataAutoTrackHelper.trackListView(parent, v, position);
        }
    };


    /**
     * Toggles the item in the shared selection. Removing the last item disables the action
     * buttons. Adding beyond limit is refused with a dialog, and nothing else is updated; with
     * limit 9 and nine selected, a tenth tap only shows the dialog.
     */
    @Override
    public void onCheck(int position, ImageItem imageItem) {
        if (ImageUtils.sImageItems.contains(imageItem)) {
            ImageUtils.sImageItems.remove(imageItem);
            if (ImageUtils.sImageItems.size() == 0) {
                rightBtn2.setEnabled(false);
                btnPre.setEnabled(false);
                mBtnUpload.setEnabled(false);
            }
        } else {
            if (ImageUtils.sImageItems.size() >= limit) {
                showMaxUploadDialog(getString(R.string.zone_choose_pic_num, "" + limit));
                return;
            }
            ImageUtils.sImageItems.add(imageItem);
            if (ImageUtils.sImageItems.size() > 0) {
                rightBtn2.setEnabled(true);
                btnPre.setEnabled(true);
                mBtnUpload.setEnabled(true);
            }
        }
        setDoneNum();
        setUploadNum();
        refreshResUploadView();
    }

    /**
     * Label example: three selected with limit 9 shows (3/9) after the label text.
     */
    private void setUploadNum() {
        int uploadSize = ImageUtils.sImageItems.size();
        if (uploadSize > 0) {
            mBtnUpload.setEnabled(true);
        } else {
            mBtnUpload.setEnabled(false);
        }
        mBtnUpload.setText("上传(" + uploadSize + "/" + limit + ")");
    }

    /**
     * The Done button shows the count over limit when anything is selected, and the plain label,
     * disabled, otherwise.
     */
    private void setDoneNum() {
        int doneSize = ImageUtils.sImageItems.size();
        if (doneSize > 0) {
            rightBtn2.setEnabled(true);
            rightBtn2.setText("完成(" + doneSize + "/" + limit + ")");
        } else {
            rightBtn2.setEnabled(false);
            rightBtn2.setText("完成");
        }
    }


    /**
     * List adapter for the folder popup: one row per album with a thumbnail, the name, the image
     * count and a check mark for the shown album.
     */
    class GalleryFolderAdapter extends ArrayAdapter<Album> {

        private LayoutInflater mInflater;

        public GalleryFolderAdapter(Context ctx, List<Album> folders) {
            super(ctx, 0, folders);
            mInflater = LayoutInflater.from(ctx);
        }

        /**
         * Checks each album whose id equals folder's id, unchecks the rest, then redraws the list.
         */
        public void updateCheck(Album folder) {
            for (int i = 0, count = getCount(); i < count; i++) {
                Album album = getItem(i);
                if (album.getId().equals(folder.getId())) {
                    album.setCheck(true);
                } else {
                    album.setCheck(false);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            Album folder = getItem(position);
            // A row is inflated only when no recycled view is passed in.
            if (view == null) {
                view = mInflater.inflate(R.layout.item_gallery_pick, null);
            }

            ImageView iv_logo = ViewHolder.get(view, R.id.iv_logo);
            TextView tv_folder_name = ViewHolder.get(view, R.id.tv_folder_name);
            TextView tv_num = ViewHolder.get(view, R.id.tv_num);
            ImageView iv_check = ViewHolder.get(view, R.id.iv_check);

            // A thumbnail failure is printed, and the rest of the row is still filled in.
            try {
                ImageLoader.getInstance().displayImage("file://" + folder.getThumbPath(),
                    iv_logo, ImageUtils.displayOptions());
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_folder_name.setText(folder.getName());
            tv_num.setText("(" + folder.getImages().size() + ")");
            if (folder.isCheck()) {
                iv_check.setImageResource(R.drawable.icon_folder_check);
            } else {
                // Unchecked rows get a transparent image rather than a hidden view.
                iv_check.setImageResource(R.color.transparent);
            }
            return view;
        }
    }

    /**
     * Consumes the back key and sends it through keyBackClicked, the same path as the title bar's
     * left button. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            keyBackClicked();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * During an upload, asks whether to abandon it. Otherwise it first backs out of a chosen album
     * to all images, and finishes only from the all-images view.
     */
    private void keyBackClicked() {
        if (mLoading) {
            showInterruptDialog();
        } else {
            if (mCurrentSelectedPos != 0) {
                goBackAllGallery();
            } else {
                finish();
            }
        }
    }

    /**
     * Restores the all-images album at index 0 with its check mark and label, and resets
     * mCurrentSelectedPos so the next back finishes.
     */
    private void goBackAllGallery() {
        key = mGalleryFolderAdapter.getItem(0);
        mGalleryFolderAdapter.updateCheck(key);
        loadByFloder(key);
        tv_floder.setText(key.getName());
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mCurrentSelectedPos = 0;
    }

    /**
     * The left button abandons: it sets mInterrupt so no further file starts, cancels the current
     * uploads of both managers and finishes. The right button keeps uploading.
     */
    private void showInterruptDialog() {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder
            .withTitle("图片正在上传，确定放弃吗？")
            .withMessage(null)
            .withDividerColor(null)
            .withButtonLeftText("放弃上传")
            .withButtonRightText("继续上传")
            .setButtonLeftClick(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    mInterrupt = true;
                    mLoading = false;
                    mBtnUpload.setEnabled(true);
                    if (mUploadManager != null) {
                        mUploadManager.cancelBaiduCloudMultipartUpload();
                    }
                    if (mCmsUploadManager != null) {
                        mCmsUploadManager.cancelUpload();
                    }
                    Toast.makeText(CustomGalleryActivity.this, "已取消上传", Toast.LENGTH_SHORT).show();
                    finish();
                  SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            })
            .setButtonRightClick(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dialogBuilder.dismiss();
                    // The progress dialog's cancel listener opens this prompt, so continuing shows
                    // the progress dialog again.
                    showMyDialog();
                  SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            })
            .show();
    }


    /**
     * One-button notice used when the selection would go past limit.
     */
    private void showMaxUploadDialog(String title) {
        final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
        dialogBuilder
            .withTitle(title)
            .withMessage(null)
            .withDividerColor(null)
            .withButtonLeftText("确定")
            .setButtonLeftClick(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    dialogBuilder.dismiss();
                  SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            })
            .show();
    }

    /**
     * The resource bar follows the selection. With nothing selected, both buttons are disabled and
     * grey; otherwise they are enabled, with preview in black and next in blue. The count text
     * shows the selection size.
     */
    private void refreshResUploadView() {
        if (ImageUtils.sImageItems.size() == 0) {
            resUploadPre.setEnabled(false);
            resUploadNext.setEnabled(false);
            resUploadPre.setTextColor(0xffababab);
            resUploadNext.setTextColor(0xffababab);
        } else {
            resUploadPre.setEnabled(true);
            resUploadNext.setEnabled(true);
            resUploadPre.setTextColor(Color.BLACK);
            resUploadNext.setTextColor(0xff4286d1);
        }
        resUploadNum.setText("" + ImageUtils.sImageItems.size());
    }

    /**
     * Callback for one file's upload. It holds the original path so the chain can remove that path
     * from the selection afterwards.
     */
    class UploadCallback extends RequestCallBack<String> {
        private String currentImgPath;

        public UploadCallback(String currentImgPath) {
            this.currentImgPath = currentImgPath;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Answers after the screen begins finishing are ignored, so no events or next uploads
            // follow an abandon.
            if (!isFinishing()) {
                // First posts or stores the result according to the action. The resource modes
                // instead start their second, registering request.
                if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_DEFAULT) ||
                    mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_AMS) ||
                    mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_UNIVERSAL) ) {
                    sendDefaultSuccessMsg(responseInfo.result, currentImgPath);
                } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD)) {
                    sendTeacherCreateHomeworkUploadSuccessMsg(responseInfo.result, currentImgPath);
                } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD)) {
                    sendTeacherCreateGuidanceUploadSuccessMsg(responseInfo.result, currentImgPath);
                } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD)) {
                    sendStudentWorkAnswerUploadSuccessMsg(responseInfo.result, currentImgPath);
                } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD)) {
                    addHomeworkFileList(responseInfo.result);
                } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD)) {
                    String userId = getIntent().getStringExtra("UserId");
                    String userName = getIntent().getStringExtra("UserName");
                    addGuidanceFileList(responseInfo.result,userId,userName);
                } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_RESOURCES)) {
                    upLoadResToCloud(currentImgPath, responseInfo.result);
                } else if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK)) {
                    upLoadResToNetdisk(currentImgPath, responseInfo.result);
                } else {
                    // 默认都上传到百度
                    sendSuccessMsg(
                        WorkUtil.getResourceId(responseInfo.result), currentImgPath);
                }

                // Resource modes move on in UploadCloudListener after registration, so only the
                // other modes advance here.
                if (!mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_RESOURCES) &&
                    !mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK)) {
                    String nextPath = getNextImgPath(currentImgPath);
                    if (TextUtils.isEmpty(nextPath)) {
                        // In the two resubmit modes, the last upload triggers the combined submit,
                        // and the progress dialog stays up until that answers.
                        if(mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD)){
                            sendStudentCommitHomeworkAgain();
                        }else if(mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD)){
                            sendStudentCommitGuidanceAgain();
                        }else{
                            dismissMyDialog();
                            mBtnUpload.setEnabled(true);
                            mLoading = false;
                            finish();
                        }
                    } else {
                        // Images remain, so the count goes up and the next one is sent.
                        mCurrentUploadCount++;
                        loadMyDialogProgress(0, mCurrentUploadCount);
                        upLoadPicHomework(nextPath);
                    }
                }
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Resource modes only enable next again. Other modes enable the upload button again
            // and close the screen when mCurrentUploadCount shows that earlier files already
            // succeeded.
            if (!isFinishing()) {
                Log.e("gallery_upload", "onFailure, msg =" + msg);
                if (mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_RESOURCES) ||
                    mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK)) {
                    ToastUtil.showLongToast(CustomGalleryActivity.this, "资源上传失败");
                    resUploadNext.setEnabled(true);
                } else {
                    ToastUtil.showLongToast(CustomGalleryActivity.this, "上传失败，请稍后再试");
                    mBtnUpload.setEnabled(true);
                    if (mCurrentUploadCount > 1) {
                        finish();
                    }
                }
                mLoading = false;
                dismissMyDialog();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            if (isUploading) {
                // 100 * current / total is long division done before the float conversion, so
                // progress is a whole percent; 1 of 3 bytes gives 33.0.
                float progress = 100 * current / total;
                Log.d("gallery_upload", " progress =" + progress);
                if (progress >= 0) {
                    loadMyDialogProgress((int) progress, -1);
                }
            }
        }
    }

    /**
     * Handles the server's answer to registering a resource file, then either continues with the
     * next selected image or ends the chain.
     */
    class UploadCloudListener implements OnWebLoadListener<String> {
        private String currentFilePath;

        public UploadCloudListener(String currentPath) {
            currentFilePath = currentPath;
        }

        @Override
        public void OnStart() {

        }

        @Override
        public void OnError(String error) {
            Log.e("res_upload", "OnError, msg =" + error);
            onResUploadFailed();
        }

        @Override
        public void OnEnd(String result) {
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any answer other than result 000000, as well as a null body or malformed
                    // JSON, goes to onResUploadFailed.
                    if (jsonObject.optString("result").equals("000000")) {
                        String nextPath = getNextImgPath(currentFilePath);
                        if (TextUtils.isEmpty(nextPath)) {
                            dismissMyDialog();
                            resUploadNext.setEnabled(true);
                            mLoading = false;
                            // The result and finish are set before the success events, which are
                            // still posted in this same call.
                            setResult(Activity.RESULT_OK);
                            finish();
                            if(mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_RESOURCES)){
                                notifyTextBookResUploadSuccess();
                            } else if(mAction.equalsIgnoreCase(Action.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK)){
                                notifyNetdiskResUploadSuccess();
                                //以contentId为名复制到本地资源目录
                                JSONObject data = jsonObject.optJSONObject("data");
                                String contentid = data.optString("contentId");
                                if(!contentid.equals("")){
                                    File file = new File(currentFilePath);
                                    String resources = FileUtil.getResourcesFilePath();
                                    String newfilepath = resources+File.separator+contentid+"."+FileUtil.getExtensionName(currentFilePath);
                                    File newfile = new File(newfilepath);
                                    FileUtil.copyfile(file, newfile, false);
                                }
                            }
                        } else {
                            mCurrentUploadCount++;
                            loadMyDialogProgress(0, mCurrentUploadCount);
                            upLoadPicHomework(nextPath);
                        }
                    } else {
                        onResUploadFailed();
                    }
                } catch (JSONException e) {
                    onResUploadFailed();
                }

            } else {
                onResUploadFailed();
            }
        }
    }

    /**
     * Shows the uploading dialog. Cancelling it does not stop the upload but opens the abandon
     * prompt.
     */
    private void showMyDialog() {
        showDialog("正在上传");
        setOnDialogCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                showInterruptDialog();
            }
        });
    }

    private void dismissMyDialog() {
        dismissdialog();
    }

    /**
     * Callers pass a percent with count -1 while a file uploads, and progress 0 with the new file
     * number when the next file starts.
     */
    private void loadMyDialogProgress(int progress, int count) {
    }

    /**
     * Request code passed to checkPermissions in onCreate and matched in both permission
     * callbacks.
     */
    public static final int PERMISSION_START = 0x0096;
    /**
     * Only read access to external storage is requested.
     */
    static final String[] permissions = new String[]{
        Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    /**
     * init runs only here, so no view setup or album load happens before permission is granted.
     */
    @Override
    protected void onRequestPermissionsSuccess(boolean isAllPermissionOK, int requestCode) {
        if (requestCode == PERMISSION_START) {
            init();
        }
    }

    /**
     * Denial closes the screen with a toast asking the user to allow storage access.
     */
    @Override
    protected void onRequestPermissionsFailed(int requestCode, int[] grantResult) {
        if (requestCode == PERMISSION_START) {
            if (!isFinishing()) {
                ToastUtil.showLongToast(this, "无法打开,请查看是否打开读写手机存储权限");
                finish();
            }
        }
    }


}
