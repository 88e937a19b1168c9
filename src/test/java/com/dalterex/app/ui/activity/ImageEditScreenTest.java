package com.dalterex.app.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import com.dalterex.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image editor as the photo pager's filter button opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pagerOpensTheEditorWhichCropsThePhotoIntoANewStep() throws Exception {
        Screens.start();
        File photo = tmp.newFile("photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LocalImagePagerActivity.class)
                .putExtra("imgs_extr", new String[]{photo.getPath()});
        LocalImagePagerActivity pager = Robolectric.buildActivity(LocalImagePagerActivity.class, open).setup().get();
        pager.findViewById(R.id.file_filter_btn_lay).performClick();
        Intent filter = Screens.nextIntent();
        assertEquals(ImageEditActivity.class.getName(), filter.getComponent().getClassName());
        ActivityController<ImageEditActivity> screen = Robolectric.buildActivity(ImageEditActivity.class, filter);
        // the device's GL ES 2 that GPUImageView asks for
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) screen.get().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        ImageEditActivity edit = screen.setup().get();
        assertEquals(photo.getPath(), edit.imagePath);
        // the picture spans the screen at the photo's 4:3; the tool buttons sit below it, labels centred
        View root = edit.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertTrue(edit.gpuImageView.isShown());
        assertEquals(edit.imageArea.getWidth() * 3 / 4, edit.gpuImageView.getHeight());
        int[] area = new int[2], at = new int[2];
        edit.imageArea.getLocationInWindow(area);
        for (ViewGroup button : new ViewGroup[]{edit.filterButton, edit.cropButton}) {
            View label = button.getChildAt(0);
            button.getLocationInWindow(at);
            assertTrue(button.isShown() && at[1] >= area[1] + edit.imageArea.getHeight());
            assertEquals(button.getWidth() / 2, (label.getLeft() + label.getRight()) / 2, 1);
        }

        edit.findViewById(R.id.img_crop_btn).performClick();
        Screens.await("no photo to crop", () -> edit.cropImageView.getCroppedImage() != null);
        edit.findViewById(R.id.btn_edit_second_confirm).performClick();
        Screens.await("no crop step", () -> edit.stepHistory.size() == 2);
        ImageEditActivity.EditStep step = edit.currentStep;
        assertEquals(2, step.type);
        assertEquals(0, edit.mode);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(step.path, size);
        assertTrue(step.path, step.path.endsWith(".jpg") && size.outWidth > 0);
        assertEquals(step.cropFrame.width + "x" + step.cropFrame.height, size.outWidth + "x" + size.outHeight);
    }
}
