package app.camera.config;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.camera.model.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.camera.detect.SocDetectInfo;
import app.camera.params.profiles.main.HpmizhiProfile;
import app.camera.params.profiles.main.KroadProfile;
import app.camera.params.profiles.variant.LianteCapability;
import app.camera.params.profiles.variant.ZhizhengCapability;
import app.capability2.DeviceCapability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Which JieLi capability profile a camera gets: app mode first, then brand, then sp. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CapabilityFactoryTest {
    private AppMode savedMode;

    @Before
    public void setUp() {
        savedMode = DalterexSDK.appMode;
        DalterexSDK.appMode = AppMode.Viidure;
        CapabilityFactory.finalCapability = null;
    }

    @After
    public void tearDown() {
        DalterexSDK.appMode = savedMode;
        CapabilityFactory.finalCapability = null;
    }

    private static Device device(String uuid, String brand, String sp) {
        Device d = new Device();
        d.devUuid = uuid;
        d.brand = brand;
        d.sp = sp;
        return d;
    }

    @Test
    public void appModeBeatsBrandAndBrandBeatsSp() {
        DalterexSDK.appMode = AppMode.kroad;
        assertTrue(CapabilityFactory.getCapability(device("a", "HP", "LIANTE")) instanceof KroadProfile);

        DalterexSDK.appMode = AppMode.Viidure;
        assertTrue(CapabilityFactory.getCapability(device("b", "HP", "LIANTE")) instanceof HpmizhiProfile);
        assertTrue(CapabilityFactory.getCapability(device("c", "", "LIANTE")) instanceof LianteCapability);
        assertTrue(CapabilityFactory.getCapability(device("d", null, "zh")) instanceof ZhizhengCapability);
        // sp matching is case-sensitive, an unknown brand and sp get the base profile
        assertEquals(DeviceCapability.class, CapabilityFactory.getCapability(device("e", "ACME", "liante")).getClass());
    }

    @Test
    public void profileIsKeptPerUuidOnly() {
        DeviceCapability first = CapabilityFactory.getCapability(device("u1", "", "FH"));
        assertSame(first, CapabilityFactory.getCapability(device("u1", "", "FH")));
        assertNotSame(first, CapabilityFactory.getCapability(device("u2", "", "FH")));
        DeviceCapability blank = CapabilityFactory.getCapability(device("", "", "FH"));
        assertNotSame(blank, CapabilityFactory.getCapability(device("", "", "FH")));
    }

    @Test
    public void ssidNamesModelBrandAndSpWhenTheCameraIsSilent() {
        SocDetectInfo info = new SocDetectInfo();
        info.ssid = "CAM_f985x_01";
        CapabilityFactory.applyDeviceOverrides(info, null);
        assertEquals("f985x", info.model);
        assertEquals("HP", info.brand);
        assertEquals("LIANTE", info.sp);

        info = new SocDetectInfo();
        info.ssid = "CAM_f730x";
        CapabilityFactory.applyDeviceOverrides(info, null);
        assertEquals("RONGQIN", info.sp);
    }
}
