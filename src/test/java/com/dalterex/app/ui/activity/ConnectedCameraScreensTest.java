package com.dalterex.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dalterex.app.R;
import com.dalterex.app.core.modules.AppStart;
import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;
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
import java.util.ArrayList;
import java.util.List;

import app.nvt.device.NvtSettingHelper;
import app.transport.config.NetConfig;
import standin.camera.NvtCamera;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Screens over a connected (stand-in) camera: the download screen fetches the files the album
 * hands it. (The settings' Wi-Fi pages: RoadrayCameraScreensTest.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowVideoLib.class)
public class ConnectedCameraScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private NvtCamera nvt;
    private int savedPort;
    private CameraService cameras;
    private Device device;

    @Before
    public void connect() throws Exception {
        Screens.start();
        File media = tmp.newFolder("media");
        try (FileOutputStream out = new FileOutputStream(new File(media, "20240102030405_0001.MP4"))) {
            out.write(new byte[40960]);
        }
        camera = new StandInCamera(media);
        nvt = new NvtCamera(camera);
        savedPort = NetConfig.HTTP_PORT;
        NetConfig.HTTP_PORT = camera.start(0);
        device = new Device();
        device.devType = 1;
        device.ssid = "DashCam01";
        device.ipAddrStr = "127.0.0.1";
        device.cmdMap = NvtSettingHelper.createSettingItem(device);
        device.supportMailSocket = 1;
        device.mailSocketPort = nvt.startMail();
        cameras = DalterexSDK.getModule(CameraService.class);
        cameras.deviceConnect(device);
        assertTrue(device.isConnected());
    }

    @After
    public void close() {
        AppStart.disconnect();
        NetConfig.HTTP_PORT = savedPort;
        nvt.mail.close();
        camera.close();
    }

    @Test
    public void downloadFetchesTheFilesTheAlbumHandsOn() throws Exception {
        // a file of the camera's list, as its album shows it
        RemoteVideo video = new RemoteVideo();
        video.name = "20240102030405_0001.MP4";
        video.remoteUrl = "/" + video.name;
        video.fileSize = 40960;
        video.datetime = "2024-01-02 03:04:05";
        List<RemoteFile> files = new ArrayList<>();
        files.add(video);
        AlbumService album = DalterexSDK.getModule(AlbumService.class);
        // as the camera album's download action hands them on
        album.remoteResService.tmpDownFileList.clear();
        album.remoteResService.tmpDownFileList.addAll(files);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDownloadActivity.class).putExtras(new Bundle());
        FileDownloadActivity download = Robolectric.buildActivity(FileDownloadActivity.class, intent).setup().get();

        Screens.await("not downloaded", () -> download.canExit);
        RemoteFile file = files.get(0);
        assertEquals(4, file.downStatus);
        assertEquals(40960, new File(file.downloadPath).length());
        assertEquals(MessageFormat.format(download.getString(R.string.album_file_download_statis), 1, 1),
                download.statisInfo.getText().toString());
        // and its row says so
        download.fileListView.measure(0, 0);
        download.fileListView.layout(0, 0, 1080, 1920);
        TextView status = download.fileListView.getChildAt(0).findViewById(R.id.down_file_status_text);
        assertEquals("Downloaded", status.getText().toString());
    }
}
