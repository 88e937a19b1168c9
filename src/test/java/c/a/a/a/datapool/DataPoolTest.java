package c.a.a.a.datapool;

import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.db.DbUrlV316;
import app.device.DeviceController;
import app.transport.config.NetConfig;
import device.DeviceSettings;
import standin.camera.StandInCamera;

import static org.junit.Assert.assertEquals;

/**
 * W18 V316 media list: the session's thumbnail service fetches the camera's media database from
 * the camera (the stand-in on 127.0.0.1, through the V316 HTTP root setting) and pages it into
 * file URLs on the camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DataPoolTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInCamera camera;
    private String savedRoot;
    private String savedDbUrl;
    private File media;

    @Before
    public void setUp() throws Exception {
        media = tmp.newFolder("media");
        camera = new StandInCamera(media);
        savedRoot = NetConfig.V316_HTTP_ROOT;
        savedDbUrl = DbUrlV316.url;
        NetConfig.V316_HTTP_ROOT = "http://127.0.0.1:" + camera.start(0);
        DbUrlV316.url = NetConfig.V316_HTTP_ROOT + "/tmp/data/.data/sqlite/sunxi.db";
    }

    @After
    public void tearDown() {
        NetConfig.V316_HTTP_ROOT = savedRoot;
        DbUrlV316.url = savedDbUrl;
        camera.close();
    }

    @Test(timeout = 30000)
    public void mediaDatabaseGivesFileUrlsOnTheCamera() throws Exception {
        File dbFile = new File(media, "tmp/data/.data/sqlite/sunxi.db");
        dbFile.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        db.execSQL("CREATE TABLE MediaFile100 (id INTEGER PRIMARY KEY, time INTEGER, path TEXT)");
        db.execSQL("INSERT INTO MediaFile100 VALUES (?, ?, ?)", new Object[]{1, 0, "DCIM/100MEDIA/0001.mp4"});
        db.execSQL("INSERT INTO MediaFile100 VALUES (?, ?, ?)", new Object[]{2, 0, "DCIM/100MEDIA/0002.jpg"});
        db.close();

        DeviceController.instance = null;
        DeviceController session = DeviceController.getInstance();
        session.initWithApplication(RuntimeEnvironment.getApplication());
        session.config.devType = "V316";
        session.device = new DeviceSettings();
        assertEquals(0, session.startThumbService());
        DataPool pool = session.thumbHelper;
        for (int i = 0; i < 200 && !pool.ready; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, pool.count());
        JSONArray all = pool.queryAll();
        JSONObject video1 = all.getJSONObject(1);
        assertEquals("0001.mp4", video1.getString("name"));
        assertEquals(NetConfig.V316_HTTP_ROOT + "/file/media/DCIM/100MEDIA/0001.mp4", video1.getString("url"));
        assertEquals(NetConfig.V316_HTTP_ROOT + "/file/media/DCIM/100MEDIA/0001.thm", video1.getString("url_thumb_pic"));
    }
}
