/*
 * Runs a full-screen photo editor that applies GPU colour filters and crops to one image, whose
 * path arrives in the launching intent, with undo and redo over the edits. Each confirmed edit
 * becomes an EditStep in stepHistory. A crop step points at a new temp JPEG, while a filter step
 * reuses the bitmap path of the entry it was made from and records only the filter object. The
 * mode field switches the screen between the main view (0), the filter picker (1) and the crop
 * picker (2), and setMode swaps the visible panels and refills the listItems list that
 * FilterAdapter shows. Decoding and writing run on BackgroundTask, with views updated in
 * onPostExecute; the done button captures the rendered GPU image, writes it, registers it in the
 * album with GPS data and, unless launched from a share, returns the source and saved paths.
 */
package com.dalterex.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.VImage;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.album.service.LocalResService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.ui.activity.abs.AbsActionbarActivity;
import com.dalterex.app.ui.widget.crop.CropImageView;

import app.kit.main.ui.widget.image.filter.BaseFilter;
import app.kit.main.ui.widget.image.filter.OriginalFilter;
import app.kit.main.ui.widget.image.filter.VividFilter;
import app.kit.main.ui.widget.image.filter.WarmFilter;
import app.kit.main.ui.widget.image.filter.CoolFilter;
import app.kit.main.ui.widget.image.filter.MonoFilter;
import app.kit.main.ui.widget.image.filter.SepiaFilter;
import app.kit.main.ui.widget.image.filter.FadeFilter;
import app.kit.main.ui.widget.image.filter.BrightFilter;
import app.kit.main.ui.widget.image.filter.DarkFilter;
import app.kit.main.ui.widget.image.filter.ContrastFilter;
import app.kit.main.ui.widget.image.filter.SoftFilter;
import app.kit.main.ui.widget.image.filter.SunsetFilter;
import app.kit.main.ui.widget.image.filter.ForestFilter;
import app.kit.main.ui.widget.image.filter.OceanFilter;
import app.kit.main.ui.widget.image.filter.VintageFilter;
import app.kit.main.ui.widget.image.filter.FilmFilter;
import app.kit.main.ui.widget.image.filter.NightFilter;
import app.kit.main.ui.widget.image.filter.NoirFilter;
import app.kit.main.ui.widget.list.OnItemClickListener;
import app.ui.dialog2.DefaultDialog;
import app.ui.dialog.CommonDialogs;
import app.threads.Logger;
import app.threads.StringUtils;
import app.threads.async.BackgroundTask;
import app.util.ImageUtils;
import lib.kit.app.core.data.codec.CodecSupport;
import app.geo.convert.GpsUtils;
import app.map.geo.JpegGpsInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * Acts as its own click listener for every toolbar button; onClick dispatches by view id.
 */
public class ImageEditActivity extends AbsActionbarActivity implements View.OnClickListener {
    /**
     * Intent extra holding the source image path; loadIntentImage reads it and saveEditedImage
     * echoes it back in the result.
     */
    public static final String KEY_FILTER_IMAGE_PATH = "key_filter_image_path";
    /**
     * Boolean extra; when true, a successful save calls onShareResultHandled instead of setting a
     * result.
     */
    public static final String KEY_FROM_SHARE = "key_from_share";
    /**
     * Result extra holding the path the edited image was written to.
     */
    public static final String KEY_SAVE_IMAGE_PATH = "key_save_image_path";
    /**
     * Static, so every instance shares it; resizeImageArea rewrites it from the display width on
     * each call.
     */
    public static int screenWidth;
    /**
     * Height in pixels of the image area, scaled from the image aspect ratio by resizeImageArea;
     * also static and shared.
     */
    public static int areaHeight;
    /**
     * One thumbnail per filter. Index i must match filterList entry i and the filter_names title
     * at i, because a click at position i applies filterList.get(i); both this array and
     * filterList hold eighteen entries.
     */
    public static final int[] FILTER_ICONS = {
            R.drawable.filter_0,
            R.drawable.filter_1,
            R.drawable.filter_2,
            R.drawable.filter_3,
            R.drawable.filter_4,
            R.drawable.filter_5,
            R.drawable.filter_6,
            R.drawable.filter_7,
            R.drawable.filter_8,
            R.drawable.filter_9,
            R.drawable.filter_10,
            R.drawable.filter_11,
            R.drawable.filter_12,
            R.drawable.filter_13,
            R.drawable.filter_14,
            R.drawable.filter_15,
            R.drawable.filter_16,
            R.drawable.filter_17};
    /**
     * Source path from the intent. It does not change while edits are made and is used for the
     * save path, the GPS lookup and the seed history entry.
     */
    public String imagePath;
    // tool bar
    public ViewGroup titleBar;
    // return button
    public ImageView cancelButton;
    // ok button
    public TextView doneButton;
    // title content
    public TextView headTitleView;
    // forward and backward bar
    public ViewGroup stepBar;
    // step back in edit history
    public ImageView backButton;
    // step forward in edit history
    public ImageView forwardButton;
    // image area
    public ViewGroup imageArea;
    // filter image
    public GPUImageView gpuImageView;
    // clip image
    public CropImageView cropImageView;
    // menu-bar
    public ViewGroup filterMenuLayout;
    // filter menu
    public ViewGroup filterButton;
    //clip image menu
    public ViewGroup cropButton;
    // filter or clip item list
    public RecyclerView recyclerView;
    // confirm toolbar for filter or clip
    public ViewGroup confirmToolbar;
    // cancel button of the confirm toolbar
    public ImageView secondCancelButton;
    // title of the confirm toolbar
    public TextView centerTitleView;
    // head confirm button
    public ImageView secondConfirmButton;
    // current operator: 0 none, 1 filter, 2 clip
    public int mode = 0;

    /**
     * Set to null by setMode(0), so each time a picker opens setupFilterList builds a new adapter
     * whose view type is the new mode.
     */
    public FilterAdapter filterAdapter;
    /**
     * Backing list shared with the adapter; loadFilterItems and loadCropFrames clear and refill
     * it, so it holds filter items in mode 1 and crop frames in mode 2.
     */
    public List<ListItem> listItems = new ArrayList<>();
    /**
     * Index of the last step added by pushHistoryStep. When it is above historyPosition the user
     * has undone steps, and the next push discards them.
     */
    public int historyEnd = 0;
    /**
     * Index in stepHistory of the entry now shown; the back and forward buttons move it without
     * removing entries.
     */
    public int historyPosition = 0;
    /**
     * Entry 0 is the unedited image with type 0 and the original filter; later entries are
     * confirmed edits in the order they were made.
     */
    public List<EditStep> stepHistory;
    public EditStep currentStep;
    public boolean fromShare;
    /**
     * Built in loadIntentImage in the same order as FILTER_ICONS. Steps and the GPU view hold
     * these very objects and are matched to them by identity, so replacing them would break that
     * matching.
     */
    public List<BaseFilter> filterList;

    // index of the selected crop frame
    public int cropFrameIndex = 0;

    /**
     * Order matters here: views must be found before listeners are bound to them, and imageArea
     * must exist before loadIntentImage resizes it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_image_filter_layout);
        this.initViews();
        this.bindClickListeners();
        this.loadIntentImage();
    }

    public final void bindClickListeners() {
        this.cancelButton.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.forwardButton.setOnClickListener(this);
        this.filterButton.setOnClickListener(this);
        this.cropButton.setOnClickListener(this);
        this.secondCancelButton.setOnClickListener(this);
        this.secondConfirmButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each filter holds GPU resources. Destroy is attempted on every entry, and a failure is
        // logged without stopping the rest.
        if (this.filterList != null && this.filterList.size() > 0) {
            for(int i = 0; i < this.filterList.size(); ++i) {
                try {
                    if (this.filterList.get(i) != null) {
                        this.filterList.get(i).destroy();
                    }
                } catch (Throwable e) {
                    Logger.error("ImageEditActivity", e);
                }
            }

            this.filterList = null;
        }

    }

    /**
     * Finds all views and starts in the main layout: title bar and menu shown, picker list and
     * confirm toolbar hidden.
     */
    public final void initViews() {
        this.applyStatusBar(0, false);
        this.titleBar = (ViewGroup)this.findViewById(R.id.img_filter_title_bar);
        this.cancelButton = (ImageView)this.findViewById(R.id.btn_cancel);
        this.headTitleView = (TextView)this.findViewById(R.id.tv_head_center_title);
        this.stepBar = (ViewGroup)this.findViewById(R.id.ll_control_filter_step);
        this.backButton = (ImageView)this.findViewById(R.id.btn_filter_back);
        this.forwardButton = (ImageView)this.findViewById(R.id.btn_filter_forward);
        this.imageArea = (ViewGroup)this.findViewById(R.id.rl_image_area);
        this.gpuImageView = (GPUImageView)this.findViewById(R.id.gpu_image);
        this.cropImageView = (CropImageView)this.findViewById(R.id.crop_view);
        this.filterMenuLayout = (ViewGroup)this.findViewById(R.id.ll_filter_menu_layout);
        this.filterButton = (ViewGroup)this.findViewById(R.id.img_filter_btn);
        this.cropButton = (ViewGroup)this.findViewById(R.id.img_crop_btn);
        this.doneButton = (TextView)this.findViewById(R.id.img_edit_all_done);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler_view);
        this.recyclerView.setHasFixedSize(true);
        // Orientation 0 is horizontal, so the filter and crop items scroll sideways in one row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 0, false);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.confirmToolbar = (ViewGroup)this.findViewById(R.id.edit_confirm_toolbar);
        this.secondCancelButton = (ImageView)this.findViewById(R.id.btn_edit_second_cancel);
        this.centerTitleView = (TextView)this.findViewById(R.id.btn_edit_center_title);
        this.secondConfirmButton = (ImageView)this.findViewById(R.id.btn_edit_second_confirm);
        this.titleBar.setVisibility(View.VISIBLE);
        this.filterMenuLayout.setVisibility(View.VISIBLE);
        this.recyclerView.setVisibility(View.GONE);
        this.confirmToolbar.setVisibility(View.GONE);
    }

    /**
     * With no path the activity closes at once. Otherwise it sizes the image area from the file's
     * dimensions, builds the filter list and seeds the history with the unedited image before
     * rendering it.
     */
    public final void loadIntentImage() {
        this.imagePath = this.getIntent().getStringExtra("key_filter_image_path");
        if (StringUtils.isEmpty(this.imagePath)) {
            Logger.warn("ImageEditActivity", "filter image path is null or empty");
            this.finishActivity();
        } else {
            // The returned array is read as width then height.
            int[] imageSize = ImageUtils.getImageSize(this.imagePath);
            this.resizeImageArea(imageSize[0], imageSize[1]);
            this.fromShare = this.getIntent().getBooleanExtra("key_from_share", false);

            this.stepHistory = new ArrayList<>();
            this.filterList = new ArrayList<>();
            this.filterList.add(new OriginalFilter(this));
            this.filterList.add(new VividFilter(this));
            this.filterList.add(new WarmFilter(this));
            this.filterList.add(new CoolFilter(this));
            this.filterList.add(new MonoFilter(this));
            this.filterList.add(new SepiaFilter(this));
            this.filterList.add(new FadeFilter(this));
            this.filterList.add(new BrightFilter(this));
            this.filterList.add(new DarkFilter(this));
            this.filterList.add(new ContrastFilter(this));
            this.filterList.add(new SoftFilter(this));
            this.filterList.add(new SunsetFilter(this));
            this.filterList.add(new ForestFilter(this));
            this.filterList.add(new OceanFilter(this));
            this.filterList.add(new VintageFilter(this));
            this.filterList.add(new FilmFilter(this));
            this.filterList.add(new NightFilter(this));
            this.filterList.add(new NoirFilter(this));
            // The seed step keeps the default type 0, so undo and redo never treat it as a filter
            // step and always re-decode its bitmap.
            this.currentStep = new EditStep();
            this.currentStep.path = this.imagePath;
            this.currentStep.filter = this.filterList.get(0);
            this.stepHistory.add(this.currentStep);
            // Mode 0 draws the seed image into the GPU view with the original filter.
            this.renderStep(this.currentStep, screenWidth, areaHeight, 0);
        }
    }

    /**
     * Mode 0 restores the main screen and shows the undo/redo bar once at least one edit exists.
     * Modes 1 and 2 hide the title bar and menu, load the matching items and show the picker.
     * Every call ends by re-rendering the current step into the view that mode uses.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        if (this.mode == 0) {
            // With only the seed step there is nothing to undo, so the plain title is shown
            // instead of the step bar.
            if (this.stepHistory.size() > 1) {
                this.headTitleView.setVisibility(View.GONE);
                this.stepBar.setVisibility(View.VISIBLE);
                this.backButton.setImageResource(R.drawable.ic_filter_back);
                this.forwardButton.setImageResource(R.drawable.ic_filter_forward);
                // Forward is greyed at the newest entry and back at the first; with three entries
                // and position 2, only back stays active.
                if (this.historyPosition >= this.stepHistory.size() - 1) {
                    this.forwardButton.setImageResource(R.drawable.ic_filter_non_forward);
                }
                if (this.historyPosition <= 0) {
                    this.backButton.setImageResource(R.drawable.ic_filter_non_back);
                }
            } else {
                this.headTitleView.setVisibility(View.VISIBLE);
                this.stepBar.setVisibility(View.GONE);
            }

            this.titleBar.setVisibility(View.VISIBLE);
            this.filterMenuLayout.setVisibility(View.VISIBLE);
            this.gpuImageView.setVisibility(View.VISIBLE);
            this.cropImageView.setVisibility(View.GONE);
            this.recyclerView.setVisibility(View.GONE);
            this.confirmToolbar.setVisibility(View.GONE);
            // Cleared so the next picker gets a new adapter with the right view type.
            this.filterAdapter = null;
        } else if (this.mode == 1 || this.mode == 2) {
            this.titleBar.setVisibility(View.INVISIBLE);
            this.filterMenuLayout.setVisibility(View.GONE);
            this.confirmToolbar.setVisibility(View.VISIBLE);
            if (this.mode == 1) {
                this.centerTitleView.setText(this.getString(R.string.img_filter_menu));
                this.gpuImageView.setVisibility(View.VISIBLE);
                this.cropImageView.setVisibility(View.GONE);
                this.loadFilterItems();
            } else {
                this.centerTitleView.setText(this.getString(R.string.img_crop_menu));
                this.gpuImageView.setVisibility(View.GONE);
                this.cropImageView.setVisibility(View.VISIBLE);
                // Cropping starts free-form, matching frame 0, which selectFilterItem marks as
                // selected in crop mode.
                this.cropImageView.setFixedAspectRatio(false);
                this.loadCropFrames();
            }

            this.setupFilterList(this.mode);
        }

        // In mode 2 this loads the current step's bitmap into the crop view, so a crop applies to
        // the already edited image, not to the source.
        this.renderStep(this.currentStep, screenWidth, areaHeight, this.mode);
    }

    public final void onShareResultHandled() {
    }

    /**
     * Width is the full display width; height keeps the image's aspect ratio against the shorter
     * display side. Example: a 1080x2340 display and a 4000x3000 image give 1080*3000/4000 = 810.
     * A zero width falls back to 16:9, giving 1080*9/16 = 607 on the same display.
     */
    public final void resizeImageArea(int imageWidth, int imageHeight) {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        if (imageWidth != 0) {
            areaHeight = Math.min(screenWidth, displayMetrics.heightPixels) * imageHeight / imageWidth;
        } else {
            areaHeight = Math.min(screenWidth, displayMetrics.heightPixels) * 9 / 16;
        }

        ViewGroup.LayoutParams layoutParams = this.imageArea.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = areaHeight;
        this.imageArea.setLayoutParams(layoutParams);
    }

    /**
     * Appends a confirmed step and makes it current, first discarding any entries past
     * historyPosition. Example: three entries with position 0 and end 2. Pushing removes entries 2
     * and 1 and sets end to 0, then adds the step, leaving two entries with end and position both
     * 1.
     */
    public final void pushHistoryStep(EditStep step) {
        if (this.historyEnd > this.historyPosition) {
            // drop the steps after the current position, removing temp files of crop steps
            int i;
            // Removal runs from the end backwards, so the indices still to visit stay valid.
            for(i = this.stepHistory.size() - 1; i > this.historyPosition; --i) {
                EditStep currentStep = this.stepHistory.get(i);
                // Only crop steps own their file. Filter steps share the path of an earlier entry
                // and the seed step is the source image, so deleting those would remove files
                // still in use.
                if (currentStep != null && currentStep.path != null && currentStep.type == 2) {
                    boolean deleted = (new File(currentStep.path)).delete();
                    Logger.warn("ImageEditActivity", "delete temp image path = " + currentStep.path + ", result = " + deleted);
                }

                this.stepHistory.remove(i);
            }

            this.historyEnd = this.historyPosition;
        }

        this.stepHistory.add(step);
        // Both indices move to the new last entry.
        this.historyEnd = this.historyPosition = 1 + this.historyEnd;
        this.currentStep = step;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            // The menu buttons sit in filterMenuLayout, which is visible only in mode 0, so
            // pickers are opened only from the main screen.
            case R.id.img_crop_btn:
                this.setMode(2);
                break;
            case R.id.img_filter_btn:
                this.setMode(1);
                break;
            case R.id.img_edit_all_done:
                // Saves only from the main screen, where the GPU view shows the result that
                // saveEditedImage captures.
                if (this.mode == 0) {
                    this.saveEditedImage();
                }
                break;
            case R.id.btn_cancel:
                if (this.mode == 0) {
                    // Asks before leaving only when edits exist.
                    if (this.stepHistory.size() > 1) {
                         this.showExitDialog();
                    } else {
                        this.finishActivity();
                    }
                }
                break;
            case R.id.btn_edit_second_cancel: // back to the main edit mode
                this.setMode(0);
                break;
            case R.id.btn_filter_back:
                // Undo. When the step reached and the step being left are both filter steps, they
                // share a bitmap path, so only the filter is swapped. Otherwise the step's bitmap
                // is decoded again.
                if (this.historyPosition > 0) {
                    --this.historyPosition;
                    if (this.historyPosition == 0) {
                        this.backButton.setImageResource(R.drawable.ic_filter_non_back);
                    }

                    this.currentStep = this.stepHistory.get(this.historyPosition);
                    this.forwardButton.setImageResource(R.drawable.ic_filter_forward);
                    if (this.currentStep != null) {
                        // historyPosition + 1 is a valid index here because the position was just
                        // decremented from it.
                        if (this.currentStep.type == 1 && this.currentStep.type == this.stepHistory.get(this.historyPosition + 1).type) {
                            this.gpuImageView.setFilter(this.currentStep.filter);
                        } else {
                            this.renderStep(this.currentStep, screenWidth, areaHeight, 0);
                        }
                    }
                }
                break;
            case R.id.btn_filter_forward:
                // At the newest entry there is nothing to redo.
                if (this.historyPosition >= this.stepHistory.size() - 1) {
                    return;
                }

                ++this.historyPosition;
                this.backButton.setImageResource(R.drawable.ic_filter_back);
                if (this.historyPosition >= this.stepHistory.size() - 1) {
                    this.forwardButton.setImageResource(R.drawable.ic_filter_non_forward);
                }

                this.currentStep = this.stepHistory.get(this.historyPosition);
                if (this.currentStep != null) {
                    // Same shortcut as undo: two consecutive filter steps share one bitmap, so
                    // only the filter changes.
                    if (this.currentStep.type == 1 &&
                            this.currentStep.type == this.stepHistory.get(this.historyPosition - 1).type) {
                        this.gpuImageView.setFilter(this.currentStep.filter);
                    } else {
                        this.renderStep(this.currentStep, screenWidth, areaHeight, 0);
                    }
                }
                break;
            case R.id.btn_edit_second_confirm:
                // Confirms whichever picker is open, filter or crop.
                this.confirmCrop();
        }

    }

    /**
     * Shown only when edits exist; the second button closes the editor without saving.
     */
    public final void showExitDialog() {
        final DefaultDialog dialog = CommonDialogs.createTwoButtonDialog(this,
                getString(R.string.exit_filter_dialog_content),
                "needPermission_DLG");
        dialog.setFirstButtonText(getString(R.string.comm_btn_cancel));
        dialog.setSecondButtonText(getString(R.string.comm_btn_exit));
        dialog.setSecondButtonListener(v -> {
            dialog.dismiss();
            this.finishActivity();
        });
        dialog.showInActivity(this);
    }

    public final void finishActivity() {
        this.finish();
    }

    /**
     * Grabs the GPU view's rendered bitmap on the main thread, then writes it in the background.
     * With only the seed step there is nothing to save: status 0 comes back with no save path, so
     * the activity just finishes without a result. Status 0 means success, and -1 means the write
     * failed after one retry.
     */
    public final void saveEditedImage() {
        final Bitmap bitmap;
        try {
            // The capture blocks and can be interrupted; if so, the save is abandoned with a
            // toast.
            bitmap = this.gpuImageView.capture();
        } catch (InterruptedException e) {
            Logger.error("ImageEditActivity", e);
            this.showToastResId(R.string.comm_msg_save_failed);
            return;
        }

        (new BackgroundTask<Void, Integer>() {
            public String savePath;

            @Override
            public Integer doInBackground(Void params) {
                // A single history entry means no edits, so no file is written and savePath stays
                // null.
                if (ImageEditActivity.this.stepHistory != null && ImageEditActivity.this.stepHistory.size() == 1) {
                    return 0;
                } else {
                    try {
                        this.savePath = ImageEditActivity.this.toStoragePath(ImageEditActivity.this.imagePath);
                        ImageUtils.saveBitmap(bitmap, this.savePath);
                        ImageEditActivity.this.registerInAlbum(this.savePath);
                        return 0;
                    } catch (OutOfMemoryError error) {
                        System.gc();

                        try {
                            ImageUtils.saveBitmap(bitmap, this.savePath);
                            ImageEditActivity.this.registerInAlbum(this.savePath);
                            return 0;
                        } catch (OutOfMemoryError retryError) {
                            retryError.printStackTrace();
                            return -1;
                        }
                    }
                }
            }

            @Override
            public void onPostExecute(Integer saveStatus) {
                // 0 is success; any other status shows the failure toast and keeps the editor
                // open.
                if (saveStatus == 0) {
                    if (ImageEditActivity.this.fromShare) {
                        ImageEditActivity.this.onShareResultHandled();
                    } else if (!StringUtils.isEmpty(this.savePath)) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("key_filter_image_path", ImageEditActivity.this.imagePath);
                        resultIntent.putExtra("key_save_image_path", this.savePath);
                        // -1 is Activity.RESULT_OK; the caller receives both the source path and
                        // the saved path.
                        ImageEditActivity.this.setResult(-1, resultIntent);
                        ImageEditActivity.this.finishActivity();
                    } else {
                        ImageEditActivity.this.finishActivity();
                    }
                } else {
                    ImageEditActivity.this.showToastResId(R.string.comm_msg_save_failed);
                }

            }
        }).execute();
    }

    /**
     * The output path is the source path passed through CodecSupport.encode, and the returned
     * string is used directly as a file path.
     */
    public final String toStoragePath(String gpsPath) {
        return CodecSupport.encode(gpsPath);
    }

    /**
     * Turns the open picker's choice into an EditStep. In crop mode the cropped bitmap goes to a
     * new temp file; in filter mode the path of the shown entry is reused. The step records the
     * GPU view's current filter, so a crop keeps the filter that was active. When done, the step
     * is pushed and setMode(0) renders it.
     */
    public final void confirmCrop() {
        (new BackgroundTask<Void, EditStep>() {
            public EditStep step = new EditStep();
            public GPUImageFilter filter;

            {
                // The instance initializer runs when the task object is created on the calling
                // thread, so the filter is read from the view before the background work starts.
                this.filter = ImageEditActivity.this.gpuImageView.getFilter();
            }

            @Override
            public EditStep doInBackground(Void params) {
                // Type takes the mode number, so 1 marks a filter step and 2 a crop step, the
                // values tested by undo/redo and pushHistoryStep.
                this.step.type = ImageEditActivity.this.mode;
                this.step.filter = this.filter;
                if (ImageEditActivity.this.mode == 2) {
                    Bitmap bitmap = ImageEditActivity.this.cropImageView.getCroppedImage();
                    // Takes the frame the user picked. The width and height written next land on
                    // that same item in listItems, replacing the dp size loaded from resources
                    // with the cropped pixel size.
                    this.step.cropFrame = (CropFrameItem) ImageEditActivity.this.listItems.get(ImageEditActivity.this.cropFrameIndex);
                    this.step.cropFrame.width = bitmap.getWidth();
                    this.step.cropFrame.height = bitmap.getHeight();

                    try {
                        // A retry after an out-of-memory error gets a fresh timestamped path; if
                        // that also fails, the error is logged and the step is still returned.
                        this.step.path = ImageEditActivity.this.createTimestampedTempPath(ImageEditActivity.this.imagePath);
                        ImageUtils.saveBitmap(bitmap, this.step.path);
                    } catch (OutOfMemoryError error) {
                        System.gc();

                        try {
                            this.step.path = ImageEditActivity.this.createTimestampedTempPath(ImageEditActivity.this.imagePath);
                            ImageUtils.saveBitmap(bitmap, this.step.path);
                        } catch (OutOfMemoryError retryError) {
                            Logger.error("ImageEditActivity", retryError);
                        }
                    }
                } else if (ImageEditActivity.this.mode == 1) {
                    // A filter step writes no file. It reuses the bitmap path of the history
                    // entry on screen and records only the filter.
                    this.step.path = ImageEditActivity.this.stepHistory.get(ImageEditActivity.this.historyPosition).path;
                }

                return this.step;
            }

            @Override
            public void onPostExecute(EditStep step) {
                // Pushing and returning to mode 0 happen on the main thread after the background
                // work finishes.
                if (step != null) {
                    ImageEditActivity.this.pushHistoryStep(step);
                    ImageEditActivity.this.setMode(0);
                }

            }
        }).execute();
    }

    /**
     * Builds a name in the temp cache folder from the current time to the second (14 digits), so
     * two calls in the same second return the same path. The imagePath argument does not affect
     * the result.
     */
    public final String createTimestampedTempPath(String imagePath) {
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis());
        return StorageMgr.TEMP_CACHE_FILE_PATH + File.separator + "XXX_" + timestamp + ".jpg";
    }

    /**
     * Copies location data onto the saved file. It first reads the source image's own GPS tags,
     * and otherwise falls back to the latitude and longitude the album database holds for the
     * source path. If neither yields data, null is passed on to the album service and to the
     * writer.
     */
    public final void registerInAlbum(String path) {
        final LocalResService localResService = ((AlbumService) DalterexSDK.getModule("module_album")).localResService;
        JpegGpsInfo gpsInfo = GpsUtils.readGpsInfoFromImage(this.imagePath);
        if (gpsInfo == null) {
            // use imageDao's image latitude and longitude instead
            VImage vImage = localResService.imageDao.findByLocalPath(this.imagePath);
            if (vImage != null) {
                gpsInfo = new JpegGpsInfo(vImage.getLatitude(), vImage.getLongitude(), 0L);
            }
        }
        localResService.newFileSave(path, gpsInfo);
        GpsUtils.writeGpsInfoToImage(this.getBaseContext(), path, gpsInfo);
    }

    /**
     * Decodes the step's file off the main thread and resizes the image area to its aspect ratio.
     * It then shows the bitmap in the crop view for mode 2, or in the GPU view with the step's
     * filter otherwise. An unreadable file decodes to null and leaves the views unchanged.
     */
    public final void renderStep(final EditStep step, int width, int height, final int mode) {
        (new BackgroundTask<Void, Bitmap>() {
            @Override
            public Bitmap doInBackground(Void params) {
                return BitmapFactory.decodeFile(step.path);
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    ImageEditActivity.this.resizeImageArea(bitmap.getWidth(), bitmap.getHeight());
                    if (mode == 2) {
                        ImageEditActivity.this.cropImageView.setImageBitmap(bitmap);
                    } else {
                        // Clears the previous image before the new one is set.
                        ImageEditActivity.this.gpuImageView.getGPUImage().deleteImage();
                        // The filter is set only when the object differs, so the same filter
                        // object is not set again.
                        if (ImageEditActivity.this.gpuImageView.getFilter() != step.filter) {
                            ImageEditActivity.this.gpuImageView.setFilter(step.filter);
                        }

                        ImageEditActivity.this.gpuImageView.setImage(bitmap);
                    }
                }

            }
        }).execute();
    }

    /**
     * Pairs each icon with the title at the same index in filter_names, so that array needs at
     * least as many entries as FILTER_ICONS.
     */
    public final void loadFilterItems() {
        this.listItems.clear();
        String[] titles = this.getResources().getStringArray(R.array.filter_names);
        for (int i = 0; i < FILTER_ICONS.length; i++) {
            this.listItems.add(new FilterItem(FILTER_ICONS[i], titles[i]));
        }
    }

    /**
     * Each crop_frame_size entry is two comma-separated numbers giving the icon's width and height
     * in dp, read by onBindViewHolder. Entry 0 gets the free-form icons. crop_frame_size needs at
     * least as many entries as crop_frame_name.
     */
    public final void loadCropFrames() {
        this.listItems.clear();
        String[] titles = this.getResources().getStringArray(R.array.crop_frame_name);
        String[] sizes = this.getResources().getStringArray(R.array.crop_frame_size);

        for (int i = 0; i < titles.length; i++) {
            String[] size = sizes[i].split(",");
            int width = Integer.valueOf(size[0]);
            int height = Integer.valueOf(size[1]);
            if (i == 0) {
                this.listItems.add(
                        new CropFrameItem(width, height, titles[i],
                                R.drawable.tailoring_icon_free_nor, R.drawable.tailoring_icon_free_pre));
            } else {
                this.listItems.add(
                        new CropFrameItem(width, height, titles[i],
                                R.drawable.image_filter_crop_frame_nor, R.drawable.image_filter_crop_frame_sel));
            }
        }
    }

    /**
     * Builds the adapter only when none exists, wires the item click handling for both pickers,
     * then marks the item that starts selected for the mode.
     */
    public final void setupFilterList(int mode) {
        this.recyclerView.setVisibility(View.VISIBLE);
        if (this.filterAdapter == null) {
            this.filterAdapter = new FilterAdapter(this, this.listItems, this.mode);
            this.filterAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // ignore a click on the item that is already selected
                    if (!filterAdapter.selectedMap.get(position, false)) {
                        // In filter mode the tapped filter previews live on the GPU view; it
                        // becomes a history step only on confirm.
                        if (ImageEditActivity.this.mode == 1) {
                            ImageEditActivity.this.gpuImageView.setFilter(ImageEditActivity.this.filterList.get(position));
                        }

                        if (ImageEditActivity.this.mode == 2) {
                            String[] crops = ImageEditActivity.this.getResources().getStringArray(R.array.crop_frame_name);
                            // Position 0 is free-form. Any other position parses its frame name as
                            // a ratio, so "16:9" gives setAspectRatio(16, 9); those names must be
                            // two integers separated by a colon.
                            if (position == 0) {
                                ImageEditActivity.this.cropImageView.setGuidelines(2);
                                ImageEditActivity.this.cropImageView.setFixedAspectRatio(false);
                            } else {
                                String[] size = crops[position].split(":");
                                int width = Integer.valueOf(size[0]);
                                int height = Integer.valueOf(size[1]);
                                ImageEditActivity.this.cropImageView.setGuidelines(0);
                                ImageEditActivity.this.cropImageView.setFixedAspectRatio(true);
                                ImageEditActivity.this.cropImageView.setAspectRatio(width, height);
                            }

                            // Remembered for confirmCrop, which stores this frame in the step.
                            ImageEditActivity.this.cropFrameIndex = position;
                        }

                        // Runs only for a row not already selected, which selectItem relies on.
                        filterAdapter.selectItem(position);
                    }

                }
            });
            this.recyclerView.setAdapter(this.filterAdapter);
        }

        // Runs on every picker open, including when the adapter already existed.
        this.selectFilterItem(mode);
    }

    /**
     * Marks which item starts highlighted. In filter mode it is the filter now on the GPU view,
     * found by identity in filterList, and selectedPosition is updated too so the next selectItem
     * clears the right row. In crop mode item 0, the free-form frame, is marked, matching the free
     * aspect set in setMode.
     */
    public final void selectFilterItem(int mode) {
        if (mode == 1) {
            GPUImageFilter filter = this.gpuImageView.getFilter();
            if (filter == null) {
                this.filterAdapter.selectedMap.put(0, true);
            } else {
                int index = this.findFilterIndex(filter);
                this.filterAdapter.selectedMap.put(index, true);
                this.filterAdapter.selectedPosition = index;
            }
        } else if (mode == 2) {
            this.filterAdapter.selectedMap.put(0, true);
        }

    }

    /**
     * Linear identity search; a filter not found in filterList maps to index 0, the original
     * filter.
     */
    public final int findFilterIndex(GPUImageFilter filter) {
        for(int i = 0; i < this.filterList.size(); ++i) {
            if (this.isSameFilter(filter, this.filterList.get(i))) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Identity is enough because steps and the view hold the objects created in filterList.
     */
    public final boolean isSameFilter(GPUImageFilter filter, GPUImageFilter target) {
        return filter == target;
    }

    /**
     * One history entry: path is the bitmap file to show, type is the mode that made it (0 seed, 1
     * filter, 2 crop), filter is the filter to apply, and cropFrame is the frame used by a crop
     * step.
     */
    public static final class EditStep {
        public String path;
        public int type;
        public GPUImageFilter filter;
        public CropFrameItem cropFrame;

        public EditStep() {
        }
    }

    /**
     * width and height start as the icon size in dp from crop_frame_size, which sizes the icon.
     * confirmCrop later overwrites them with the cropped pixel size.
     */
    public static final class CropFrameItem extends ListItem {
        public int width;
        public int height;
        public int selectedIconRes;

        public CropFrameItem(int width, int height, String frameName, int iconRes, int selectedIconRes) {
            this.width = width;
            this.height = height;
            this.label = frameName;
            this.iconRes = iconRes;
            this.selectedIconRes = selectedIconRes;
        }
    }

    public static final class FilterItem extends ListItem {
        public FilterItem(int iconRes, String label) {
            super(iconRes, label);
        }
    }

    /**
     * Common row data for both pickers: an icon resource and a label.
     */
    public abstract static class ListItem {
        public int iconRes;
        public String label;

        public ListItem() {
        }

        public ListItem(int iconRes, String label) {
            this.iconRes = iconRes;
            this.label = label;
        }
    }

    /**
     * Shows either filter thumbnails or crop frames, chosen by the mode passed at construction.
     * selectedMap records highlighted rows, and selectedPosition is the row to clear when another
     * is picked.
     */
    public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ClickableViewHolder> {
        public List<ListItem> items;
        public Context context;
        public OnItemClickListener clickListener;
        public int selectedPosition = 0;
        public SparseBooleanArray selectedMap;
        public DisplayMetrics metrics;
        public int viewType;

        public FilterAdapter(Context context, List<ListItem> items, int viewType) {
            this.context = context;
            this.items = items;
            this.viewType = viewType;
            this.metrics = context.getResources().getDisplayMetrics();
            this.selectedMap = new SparseBooleanArray();
        }

        /**
         * The viewType argument is ignored; the adapter-wide mode picks the layout, so every row
         * uses one holder type, and only modes 1 and 2 build a holder.
         */
        @Override
        public FilterAdapter.ClickableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            ClickableViewHolder viewHolder;
            if (this.viewType == 1) {
                itemView = LayoutInflater.from(this.context).inflate(R.layout.image_filter_list_item, parent, false);
                viewHolder = new FilterViewHolder(itemView);
            } else if (this.viewType == 2) {
                itemView = LayoutInflater.from(this.context).inflate(R.layout.image_crop_list_item, parent, false);
                viewHolder = new CropViewHolder(itemView);
            } else {
                viewHolder = null;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ClickableViewHolder holder, int position) {
            // Filter rows show their thumbnail with a highlight background when selected; crop
            // rows swap between normal and selected icons instead.
            if (holder instanceof FilterViewHolder) {
                FilterItem item = (FilterItem)this.getItem(position);
                FilterViewHolder filterHolder = (FilterViewHolder)holder;
                filterHolder.titleView.setText(item.label);
                filterHolder.imageView.setImageDrawable(this.context.getDrawable(item.iconRes));
                if (this.selectedMap.get(position)) {
                    filterHolder.imageView.setBackgroundResource(R.drawable.image_filter_selected_bg);
                    filterHolder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.color_theme));
                } else {
                    filterHolder.imageView.setBackgroundResource(0);
                    filterHolder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.white_full));
                }
            } else if (holder instanceof CropViewHolder) {
                CropFrameItem frameItem = (CropFrameItem)this.getItem(position);
                CropViewHolder cropHolder = (CropViewHolder)holder;
                cropHolder.titleView.setText(frameItem.label);
                if (this.selectedMap.get(position)) {
                    cropHolder.imageView.setImageDrawable(this.context.getDrawable(frameItem.selectedIconRes));
                    cropHolder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.color_theme));
                } else {
                    cropHolder.imageView.setImageDrawable(this.context.getDrawable(frameItem.iconRes));
                    cropHolder.titleView.setTextColor(ContextCompat.getColor(this.context, R.color.white_full));
                }

                ViewGroup.LayoutParams layoutParams = cropHolder.imageView.getLayoutParams();
                // Unit 1 is dip, so a frame size of 24 on a screen of density 3.0 gives 72 pixels.
                layoutParams.width = (int)TypedValue.applyDimension(1, (float)frameItem.width, this.metrics);
                layoutParams.height = (int)TypedValue.applyDimension(1, (float)frameItem.height, this.metrics);
                cropHolder.imageView.setLayoutParams(layoutParams);
            }

        }

        public void setOnItemClickListener(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public final ListItem getItem(int position) {
            return this.items.get(position);
        }

        /**
         * Moves the highlight by marking the new row, clearing the old one and rebinding both.
         * Called with the already selected position, the row would end up cleared, which is why
         * the click handler skips selected rows.
         */
        public void selectItem(int position) {
            this.selectedMap.put(position, true);
            this.selectedMap.put(this.selectedPosition, false);
            this.notifyItemChanged(position);
            this.notifyItemChanged(this.selectedPosition);
            this.selectedPosition = position;
        }

        public class CropViewHolder extends ClickableViewHolder {
            public ImageView imageView;
            public TextView titleView;

            public CropViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView)itemView.findViewById(R.id.iv_image_filter_crop_item);
                this.titleView = (TextView)itemView.findViewById(R.id.tv_image_filter_crop_des);
            }
        }

        public class FilterViewHolder extends FilterAdapter.ClickableViewHolder {
            public ImageView imageView;
            public TextView titleView;

            public FilterViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView)itemView.findViewById(R.id.iv_image_filter_item);
                this.titleView = (TextView)itemView.findViewById(R.id.tv_image_filter_des);
            }
        }

        public abstract class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ClickableViewHolder(View itemView) {
                super(itemView);
                // The whole row is clickable; onClick forwards to the adapter's listener with the
                // holder's current adapter position.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (FilterAdapter.this.clickListener != null) {
                    FilterAdapter.this.clickListener.onItemClick(view, this.getAdapterPosition());
                }

            }
        }
    }
}
