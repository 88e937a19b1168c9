package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.AppStart;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.libs.video.ShadowVideoLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;

import app.camera.detect.FamilySearch;
import standin.camera.NvtCamera;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The copy screen copies the album's files from the eMMC of the (stand-in) camera the search found
 * to its SD card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVideoLib.class)
public class FileCopyScreenTest {
    private static final String NAME = "20240102030405_0001.MP4";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private NvtCamera nvt;

    @Before
    public void connect() throws Exception {
        Screens.start();
        camera = new StandInCamera(tmp.newFolder("sd"));
        nvt = new NvtCamera(camera);
        nvt.emmcDir = tmp.newFolder("emmc");
        try (FileOutputStream out = new FileOutputStream(new File(nvt.emmcDir, NAME))) {
            out.write(new byte[300000]);
        }
        camera.start(80);
        nvt.startMail(3333);
        FamilySearch.joinWifi(1, nvt.ssid);
        Device device = FamilySearch.discover();
        assertTrue(device.params.isCanCopy);
    }

    @After
    public void close() throws Exception {
        FamilySearch.restore();
        nvt.mail.close();
        camera.close();
    }

    /** Opens the copy screen for one eMMC file, as the camera album's copy action does. */
    private FileCopyActivity copy(RemoteFile file) throws Exception {
        AlbumService album = DalterexSDK.getModule(AlbumService.class);
        album.remoteResService.tmpDownFileList.clear();
        album.remoteResService.tmpDownFileList.add(file);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileCopyActivity.class).putExtras(new Bundle());
        FileCopyActivity screen = Robolectric.buildActivity(FileCopyActivity.class, intent).setup().get();
        Screens.await("copy not done", () -> screen.copyDone);
        return screen;
    }

    private static RemoteVideo video() {
        RemoteVideo video = new RemoteVideo();
        video.name = NAME;
        video.remoteUrl = "/" + NAME;
        video.fileSize = 300000;
        video.datetime = "2024-01-02 03:04:05";
        return video;
    }

    @Test
    public void copiesTheFileToTheCard() throws Exception {
        RemoteVideo video = video();
        FileCopyActivity screen = copy(video);
        assertEquals(4, video.copyStatus);
        assertEquals(300000, new File(camera.mediaDir, NAME).length());
        assertEquals(screen.getString(R.string.comm_btn_done), screen.cancelButton.getText().toString());
        assertEquals(MessageFormat.format(screen.getString(R.string.file_copy_statis), 1, 1),
                screen.statisInfo.getText().toString());
        assertEquals(screen.getString(R.string.file_copy_done),
                screen.viewHolders.get(video.remoteUrl).statusView.getText().toString());
    }

    @Test
    public void withoutACardNothingIsCopied() throws Exception {
        nvt.cardPresent = false;
        RemoteVideo video = video();
        FileCopyActivity screen = copy(video);
        assertEquals(6, video.copyStatus);
        assertFalse(new File(camera.mediaDir, NAME).exists());
        assertEquals(MessageFormat.format(screen.getString(R.string.file_copy_statis), 0, 1),
                screen.statisInfo.getText().toString());
        assertEquals(screen.getString(R.string.file_copy_failed),
                screen.viewHolders.get(video.remoteUrl).statusView.getText().toString());
    }
}
