package app.camera.tutk.device;

import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
import com.dalterex.app.ui.activity.CameraAlbumActivity;
import com.dalterex.app.ui.activity.MainActivity;
import com.dalterex.app.ui.custom.tutk.TutkCameraPreviewActivity;
import com.dalterex.app.ui.custom.tutk.TutkCameraSettingActivity;
import com.dalterex.app.ui.widget.config.ConfigTableView;
import com.dalterex.app.ui.widget.dialogs.BottomSettingSelectDialog;
import com.lanterel.api.DVCtrlApi;
import com.lanterel.api.v;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.camera.detect.FamilySearch;
import app.db.DbUrlV316;
import app.device.DeviceController;
import app.transport.config.NetConfig;
import launch.AppLauncher;
import shared.kit.app.ui.custom.camera.FormatUtils;
import standin.camera.StandInCamera;
import standin.camera.W18Camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * W18/TUTK (API type 11), from the app's start: the camera tab's add button finds the stand-in
 * V316 camera (its description files, LAN search and session) on the phone's Wi-Fi and connects
 * it; its preview and settings screens show what the camera holds and change it; the router and
 * sender CameraService picked read the card, record, list the camera's media database over HTTP
 * (8082) and take the camera's card-out push.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutkCameraTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private W18Camera w18;
    private CameraService service;
    private Device device;
    private MainActivity main;
    private String savedRoot;
    private String savedDbUrl;
    private String savedSearchHost;
    private int savedSearchPort;

    @Before
    public void setUp() throws Exception {
        // the app started and signed in, the phone on the camera's Wi-Fi, only W18/TUTK searched for
        main = FamilySearch.start(11, "W18_STANDIN");
        File media = tmp.newFolder("media");
        new File(media, "DCIM/NORMAL").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(media, "DCIM/NORMAL/20240102_030405.mp4"))) {
            out.write(new byte[4096]);
        }
        camera = new StandInCamera(media);
        camera.sdTotalMiB = 60 * 1024;
        w18 = new W18Camera(camera, true);
        w18.freeMiB = 20 * 1024;
        camera.start(8082);
        savedSearchHost = v.searchHost;
        savedSearchPort = v.searchPort;
        v.searchHost = "127.0.0.1";
        v.searchPort = w18.start();
        savedRoot = NetConfig.V316_HTTP_ROOT;
        savedDbUrl = DbUrlV316.url;
        NetConfig.V316_HTTP_ROOT = "http://127.0.0.1:8082";
        DbUrlV316.url = NetConfig.V316_HTTP_ROOT + "/tmp/data/.data/sqlite/sunxi.db";
        DeviceController.instance = null;
        TutkMgr.w18DVToolApiInited = false;

        // the camera tab's add button searches for the camera and connects it
        service = DalterexSDK.getModule(CameraService.class);
        main.findViewById(R.id.btn_add_camera).performClick();
        TextView enter = main.findViewById(R.id.btn_camera_conn);
        String into = main.getString(R.string.comm_btn_into_camera);
        await("camera found and connected", () -> into.equals(enter.getText().toString()));
        device = service.curConnectedDevice;
    }

    @After
    public void tearDown() throws Exception {
        DeviceController session = DeviceController.getInstance();
        if (service != null) {
            service.deviceDisconnect(device);
        }
        session.deinitNet();
        w18.close();
        camera.close();
        for (int i = 0; i < 100 && (session.device != null || session.deinitNet || session.netInited); i++) {
            Thread.sleep(50);
        }
        NetConfig.V316_HTTP_ROOT = savedRoot;
        DbUrlV316.url = savedDbUrl;
        FamilySearch.restore();
        v.searchHost = savedSearchHost;
        v.searchPort = savedSearchPort;
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    @Test(timeout = 120000)
    public void previewAndSettingsShowTheCameraAndChangeIt() throws Exception {
        // "Enter camera" opens the preview; the camera's stream shows its first frame, the screen
        // reads the camera's state
        TutkCameraPreviewActivity preview = enterPreview().get();
        assertEquals(FormatUtils.formatSize(20L << 30) + "/" + FormatUtils.formatSize(60L << 30), preview.storageText.getText().toString());
        assertEquals(main.getString(R.string.record_normal), preview.modeText.getText().toString());
        assertEquals("720P 60fps", preview.resolutionButton.getText().toString());
        AppLauncher.show(preview);
        AppLauncher.assertShown(preview.backButton, preview.modeText, preview.storageText, preview.resolutionButton,
                preview.videoModeButton, preview.startButton, preview.captureModeButton, preview.goFileButton);

        // the resolution button opens the camera's choices for the mode, the current one checked
        AppLauncher.tap(preview.resolutionButton2);
        assertTrue(preview.optionDialog.isShowing());
        assertEquals("Record resolution", preview.optionDialog.title.toString());
        assertEquals(1, preview.optionDialog.selectedIndex);
        preview.optionDialog.onBackPressed();
        // so does the current resolution beside it
        AppLauncher.tap(preview.resolutionButton);
        assertTrue(preview.optionDialog.isShowing());
        preview.optionDialog.onBackPressed();

        // the gear opens the settings: the current mode's and the system rows, named and valued as
        // the camera's description files and its answers tell
        AppLauncher.tap(preview.setButton);
        TutkCameraSettingActivity settings = next(TutkCameraSettingActivity.class);
        assertEquals("720P 60fps", row(settings, "Record resolution").valueText.getText().toString());
        assertEquals("On", row(settings, "Record sound").valueText.getText().toString());
        assertEquals("+1", row(settings, "Exposure").valueText.getText().toString());
        assertEquals(preview.storageText.getText().toString(), row(settings, "Device deviceinfo sd").valueText.getText().toString());

        // a choice of the mode's resolution (sent for mode 0) and the system's record sound (sent
        // for the system group) reach the camera, and the rows show them
        choose(settings, "Record resolution", 0);
        await("resolution row", () -> "1080P 30fps".equals(row(settings, "Record resolution").valueText.getText().toString()));
        assertEquals(0, w18.groups.get(0).get("ml_record_resolution").value);
        choose(settings, "Record sound", 0);
        await("record sound row", () -> "Off".equals(row(settings, "Record sound").valueText.getText().toString()));
        assertEquals(0, w18.groups.get(8).get("ml_record_sound").value);
    }

    @Test(timeout = 120000)
    public void settingsListTheRowsUnderTheTitleAndOneBackReturnsToThePreview() throws Exception {
        TutkCameraPreviewActivity preview = enterPreview().get();
        AppLauncher.tap(preview.setButton);
        TutkCameraSettingActivity settings = next(TutkCameraSettingActivity.class);
        AppLauncher.show(settings);

        // the title, with its words, at the top; the first row just under it
        ViewGroup group = (ViewGroup) settings.itemContainer.getChildAt(0);
        View first = group.getChildAt(2); // after the group's hidden divider and name
        assertEquals(main.getString(R.string.setting_table_title_camera), settings.titleView.getText().toString());
        AppLauncher.assertShown(settings.titleView, first);
        int[] title = new int[2];
        int[] row = new int[2];
        settings.titleView.getLocationInWindow(title);
        first.getLocationInWindow(row);
        assertEquals(0, title[1]);
        assertEquals(title[1] + settings.titleView.getHeight(), row[1]);

        // the last row (before the group's closing space) is in sight on a small phone; the reset
        // row above it asks to reset the camera, and confirmed, the camera is told
        AppLauncher.assertShown(group.getChildAt(group.getChildCount() - 2));
        AppLauncher.tap(row(settings, "Device resetfactory"));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(main.getString(R.string.reset_system_cfg_confirm),
                ((TextView) ask.findViewById(R.id.info_text)).getText().toString());
        AppLauncher.tap(ask.findViewById(R.id.second_btn));
        await("camera reset", () -> w18.received.containsKey(1808)); // V316 reset

        // one back returns to the preview
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        next(TutkCameraPreviewActivity.class);
    }

    @Test(timeout = 120000)
    public void backLetsTheCameraGoAndTheTabEntersItAgainToRecord() throws Exception {
        // back stops the stream, lets the camera go and leaves
        ActivityController<TutkCameraPreviewActivity> first = enterPreview();
        AppLauncher.tap(first.get().backButton);
        await("preview closed", first.get()::isFinishing);
        first.pause().stop().destroy();

        // the tab's button, as it stands then, enters the camera again: the preview shows the card
        TutkCameraPreviewActivity preview = enterPreview().get();

        // the start button starts the camera's recording: the REC dot shows
        AppLauncher.tap(preview.startButton);
        await("camera records", () -> camera.recording);
        await("REC dot", () -> preview.recIcon.isShown());
        AppLauncher.assertShown(preview.recIcon);
    }

    @Test(timeout = 120000)
    public void previewTurnsToLandscapeAndOpensTheAlbum() throws Exception {
        ActivityController<TutkCameraPreviewActivity> controller = enterPreview();
        TutkCameraPreviewActivity preview = controller.get();

        // turned, the picture's panel shows the landscape controls; its resolution button opens the choices
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        AppLauncher.show("TutkCameraPreviewActivity landscape", preview.getWindow().getDecorView());
        AppLauncher.assertShown(preview.modeLanText, preview.storageLanText, preview.recIconLan,
                preview.videoModeLanButton, preview.startLanButton, preview.captureModeLanButton);
        AppLauncher.tap(preview.resolutionLanButton);
        assertTrue(preview.optionDialog.isShowing());
        preview.optionDialog.onBackPressed();

        // upright again, the album button opens the camera's album
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        shadowOf(Looper.getMainLooper()).idle();
        AppLauncher.tap(preview.goFileButton);
        next(CameraAlbumActivity.class);
    }

    /** "Enter camera" opens the preview; it shows once it has read the camera's card. */
    private ActivityController<TutkCameraPreviewActivity> enterPreview() throws Exception {
        AppLauncher.tap(main.findViewById(R.id.btn_camera_conn));
        ActivityController<TutkCameraPreviewActivity> controller = open(TutkCameraPreviewActivity.class);
        TutkCameraPreviewActivity preview = controller.get();
        await("preview shows the card", () -> !"0G/0G".equals(preview.storageText.getText().toString()));
        return controller;
    }

    private static ConfigTableView row(TutkCameraSettingActivity settings, String name) {
        ViewGroup group = (ViewGroup) settings.itemContainer.getChildAt(0);
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ConfigTableView && name.equals(((ConfigTableView) child).nameText.getText().toString())) {
                return (ConfigTableView) child;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the row and the choice at index in the list it opens. */
    private static void choose(TutkCameraSettingActivity settings, String name, int index) throws Exception {
        row(settings, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BottomSettingSelectDialog dialog = null;
        for (androidx.fragment.app.Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof BottomSettingSelectDialog) {
                dialog = (BottomSettingSelectDialog) f;
            }
        }
        assertTrue("no choice list for " + name, dialog != null);
        View list = dialog.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        dialog.recyclerView.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test(timeout = 120000)
    public void cardRecordFileListAndCardOutThroughTheRouter() throws Exception {
        assertTrue(service.cmdSender instanceof W18ApiSender);
        TutkDeviceRouter router = (TutkDeviceRouter) service.deviceRouter;
        assertEquals(camera.sdTotalMiB * 1024 * 1024, device.sdCapacity);
        assertEquals(w18.freeMiB * 1024 * 1024, device.params.sdFree);

        DVCtrlApi ctrl = TutkMgr.getInstance().dvCtrl;
        assertEquals(0, ctrl.launch());
        await("recording", () -> camera.recording);

        assertEquals(0, router.handleDeviceRemoteFileList(device).faultNo);
        boolean listed = false;
        for (RemoteFile f : DalterexSDK.getModule(AlbumService.class).remoteResService.playbackFileList) {
            listed |= f.remoteUrl.equals("/DCIM/NORMAL/20240102_030405.mp4") && f.fileSize == 4096;
        }
        assertTrue(listed);

        // the camera's card-out push ends the recording; a new one is refused without a card
        w18.ejectCard();
        await("card out", () -> !ctrl.isRecording() && ctrl.getTFCardSizeTotal() == 0);
        assertEquals(-13, ctrl.launch());
    }

    @Test(timeout = 120000)
    public void noMediaDatabaseLeavesTheListAndABadTimeIsMinusOne() {
        TutkDeviceRouter router = (TutkDeviceRouter) service.deviceRouter;
        RemoteVideo earlier = new RemoteVideo();
        earlier.remoteUrl = "/DCIM/NORMAL/earlier.mp4";
        AlbumService album = DalterexSDK.getModule(AlbumService.class);
        album.remoteResService.playbackFileList.clear();
        album.remoteResService.playbackFileList.add(earlier);

        w18.cardPresent = false;
        assertEquals(-1, router.handleDeviceRemoteFileList(device).faultNo);
        assertEquals(1, album.remoteResService.playbackFileList.size());
        assertEquals(earlier, album.remoteResService.playbackFileList.get(0));

        assertEquals(-1, router.parseTime("2024-01-02 03:04:05", new SimpleDateFormat("yyyy:MM:dd HH:mm:ss")));
    }

    private <T extends android.app.Activity> T next(Class<T> type) throws InterruptedException {
        return open(type).get();
    }

    private <T extends android.app.Activity> ActivityController<T> open(Class<T> type) throws InterruptedException {
        await(type.getSimpleName() + " started", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }
}
