package app.camera.device.parse;

import com.dalterex.app.core.modules.album.model.RemoteFile;
import com.dalterex.app.core.modules.album.model.RemoteVideo;
import com.dalterex.app.core.modules.camera.model.Device;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.net.model.NormalJsonRspMsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Vii/Eeasy (API type 10) replies: the file list drops folders and entries it can't use, and the
 * value list leaves settings it has no (named) entry for.
 */
@RunWith(RobolectricTestRunner.class)
public class ViiParsersTest {

    private static NormalJsonRspMsg reply(String info) throws Exception {
        NormalJsonRspMsg rsp = new NormalJsonRspMsg();
        rsp.info = new JSONArray(info);
        return rsp;
    }

    @Test
    public void fileListSkipsEmptyFoldersAndUnusableEntries() throws Exception {
        Device dev = new Device();
        dev.soc = "standin";
        assertTrue(RemoteFileParser.parseFileList(dev, reply("[]")).isEmpty());

        List<RemoteFile> files = RemoteFileParser.parseFileList(dev, reply("["
                + "{\"folder\":\"loop\",\"count\":3},"
                + "{\"folder\":\"emr\",\"files\":[1,"
                + "{\"name\":\"\",\"size\":4,\"type\":2},"
                + "{\"name\":\"/emr/a.mp4\",\"size\":0,\"type\":2},"
                + "{\"name\":\"/emr/b.mp4\",\"size\":2,\"type\":2,\"createtimestr\":\"20240102030405\"},"
                + "{\"name\":\"/emr/c.jpg\",\"size\":1}]}]"));
        assertEquals(2, files.size());
        RemoteVideo video = (RemoteVideo) files.get(0);
        assertEquals("/emr/b.mp4", video.remoteUrl);
        assertEquals(2048, video.fileSize);
        assertEquals(1, video.makeType);
        assertEquals("/emr/c.jpg", files.get(1).remoteUrl);
        assertTrue(!(files.get(1) instanceof RemoteVideo));
    }

    @Test
    public void valuesWithoutANameOrValueLeaveTheSettings() throws Exception {
        Device dev = new Device();
        dev.params.voiceMicrophone = 1;
        dev.params.videoOsd = 1;
        DeviceParamParser parser = new DeviceParamParser();
        parser.parseValues(dev, null);
        parser.parseValues(dev, new JSONArray("[{\"value\":0},{\"name\":\"unknown\",\"value\":0},{\"name\":\"osd\"}]"));
        assertEquals(1, dev.params.voiceMicrophone);
        // a named setting without a value is read as -1 (unknown)
        assertEquals(-1, dev.params.videoOsd);
    }
}
