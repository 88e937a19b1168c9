/*
 * Resolves the per-device capability handler and the app-wide feature set. getDeviceHandler keeps
 * one DeviceCapabilities per Device in deviceHandlers, choosing first by model and then by
 * devApiType. selectProtocol picks a FeatureCapabilities for an AppMode and stores it in protocol,
 * which initComponents fills from the SDK's current mode when it is still unset.
 */
package camera.remote.dispatch;

import com.dalterex.app.core.AppMode;
import com.dalterex.app.core.modules.camera.model.Device;

import app.capability.DefaultCapabilities;
import app.capability.DeviceCapabilities;
import app.capability.FeatureCapabilities;
import app.nvt.device.DeviceModeConfig;
import app.camera.device.control.DevCapabilitySet;
import app.camera.command.Mk1CompatDevice;
import app.camera.config.DeviceConfig;
import app.device.huiying.HuiYingFeatureSet;
import app.camera.goplus.AppModeSettings;
import app.allwin.socket.DeviceSession;
import app.camera.net.DeviceFeatureFlags;
import app.camera.hisi.DeviceProfile;
import album.device.router.ModeCapabilities;
import app.capability.profile.AltPreviewCapabilities;
import app.capability.profile.AltPreviewNoStorageCapabilities;
import app.capability.profile.AltPreviewOnlyCapabilities;
import app.capability.profile.BasicCapabilities;
import app.capability.profile.DefaultStorageCapabilities;
import app.capability.profile.LegacyCapabilities;
import app.capability.profile.MinimalCapabilities;
import app.capability.profile.NeoMeCapabilities;
import app.capability.profile.NoAltPreviewBasicCapabilities;
import app.capability.profile.NoAltPreviewCapabilities;
import app.capability.profile.NoPreviewCapabilities;
import app.capability.profile.NoPreviewNoStorageCapabilities;
import app.capability.profile.NoStorageCapabilities;
import app.capability.profile.NonSpecialCapabilities;
import app.capability.profile.SpecialModeCapabilities;
import app.capability.profile.SpecialStorageCapabilities;
import app.capability.profile.StandardCapabilities;
import app.capability.profile.StrictPreviewCapabilities;
import app.capability.mode.AppModeCapability;
import app.capability.basic.BasicCapability;
import app.capability.device.DeviceCapabilityExt;
import app.capability.flagged.FlaggedCapability;
import app.capability.pinned.PinnedCapability;
import app.capability.pinnedAlt.PinnedAltCapability;
import app.capability.plain.PlainCapability;
import app.util.TextCheckUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceRouter {
  /**
   * Filled only by getDeviceHandler, and only when a model or devApiType rule matched, so fallback
   * handlers never land here.
   */
  public Map<Device, DeviceCapabilities> deviceHandlers = new HashMap<>();
  /**
   * Null until selectProtocol or initComponents runs; each selectProtocol call replaces it.
   */
  public FeatureCapabilities protocol;
  /** The app-wide components of the chosen mode; AppInitializer's third step starts them. */
  public final DeviceRouter appModule = this;

  /** The mode's feature answers; chosen here when selectProtocol has not run yet. */
  public void initComponents() {
    // Only the first call reads the SDK's mode, so a later change of that mode has no effect here
    // unless selectProtocol is called directly.
    if (protocol == null) {
      selectProtocol(com.dalterex.app.core.modules.base.DalterexSDK.appMode);
    }
  }

  /**
   * Returns null for a null device. The order is the cached entry, then model D23, then devApiType
   * 1 to 10, then an uncached base DeviceCapabilities. A model match wins, so a D23 device with
   * devApiType 3 gets DeviceCapabilityExt, not DeviceProfile.
   */
  public DeviceCapabilities getDeviceHandler(Device device) {
    DeviceCapabilities handler;
    if (device != null) {
      handler = this.deviceHandlers.get(device);
      if (handler != null) {
        return handler;
      } else {
        // A blank model skips the model rule and goes straight to the devApiType switch.
        if (!TextCheckUtils.isBlank(device.model)) {
          String model = device.model;
          boolean notMatched = true;
          // The hash case only narrows the search; the equals check below decides, so another
          // model whose string hashes the same stays unmatched.
          switch(model.hashCode()) {
            case 66949:
              if (model.equals("D23")) {
                notMatched = false;
              }

              if (!notMatched) {
                handler = new DeviceCapabilityExt(device);
              }
              break;
          }
        }

        if (handler != null) {
          this.deviceHandlers.put(device, handler);
          return handler;
        } else {
          // Types 4 and 7 go through factory methods and the rest through constructors; any value
          // outside 1 to 10 leaves handler null.
          switch(device.devApiType) {
            case 1:
              handler = new DeviceModeConfig(device);
              break;
            case 2:
              handler = new ModeCapabilities(device);
              break;
            case 3:
              handler = new DeviceProfile(device);
              break;
            case 4:
              handler = DeviceConfig.create(device);
              break;
            case 5:
              handler = new Mk1CompatDevice(device);
              break;
            case 6:
              handler = new DeviceSession(device);
              break;
            case 7:
              handler = AppModeSettings.create(device);
              break;
            case 8:
              handler = new DevCapabilitySet(device);
              break;
            case 9:
              handler = new HuiYingFeatureSet(device);
              break;
            case 10:
              handler = new DeviceFeatureFlags(device);
            default:
              break;
          }

          // The fallback in the else branch is built anew on every call and never cached, so each
          // caller for an unmatched device gets a different instance, and state set on one is not
          // seen through the next.
          if (handler != null) {
            this.deviceHandlers.put(device, handler);
            return handler;
          } else {
            return new DeviceCapabilities(device);
          }
        }
      }
    } else {
      return null;
    }
  }

  /**
   * Several modes share a class; for example, Viidure and Viidure_daping both get
   * AppModeCapability, and pasens and carpotato both get NoAltPreviewBasicCapabilities. Any mode
   * not listed gets DefaultCapabilities. Each call builds a new instance, so the previous protocol
   * is dropped.
   */
  public void selectProtocol(AppMode appMode) {
    switch(appMode) {
      case Viidure:
      case Viidure_daping:
        this.protocol = new AppModeCapability();
        break;
      case xiaoshuai:
      case xiaoshuai_daping:
        this.protocol = new PinnedCapability();
        break;
      case yilu:
      case lenovo:
      case yilu_daping:
        this.protocol = new PinnedAltCapability();
        break;
      case pasens:
      case carpotato:
        this.protocol = new NoAltPreviewBasicCapabilities();
        break;
      case looking:
        this.protocol = new FlaggedCapability();
        break;
      case onreal:
        this.protocol = new NeoMeCapabilities();
        break;
      case lufengzhe:
        this.protocol = new BasicCapability();
        break;
      case honourrobot:
        this.protocol = new PlainCapability();
        break;
      case feichang:
        this.protocol = new AltPreviewCapabilities();
        break;
      case hpmizhi:
        this.protocol = new MinimalCapabilities();
        break;
      case mufuvideo:
        this.protocol = new NoStorageCapabilities();
        break;
      case kroad:
        this.protocol = new StrictPreviewCapabilities();
        break;
      case peztio:
      case navycrest:
        this.protocol = new BasicCapabilities();
        break;
      case papago:
        this.protocol = new AltPreviewNoStorageCapabilities();
        break;
      case gocam:
        this.protocol = new AltPreviewOnlyCapabilities();
        break;
      case luzhitong:
        this.protocol = new SpecialModeCapabilities();
        break;
      case xbhk:
      case kaedear:
        this.protocol = new SpecialStorageCapabilities();
        break;
      case fitcamx:
        this.protocol = new DefaultStorageCapabilities();
        break;
      case wuling:
        this.protocol = new NoPreviewNoStorageCapabilities();
        break;
      case motocam:
        this.protocol = new NonSpecialCapabilities();
        break;
      case theta:
        this.protocol = new NoPreviewCapabilities();
        break;
      case sargo:
        this.protocol = new StandardCapabilities();
        break;
      case helloxd:
        this.protocol = new NoAltPreviewCapabilities();
        break;
      case aiguozhe:
        this.protocol = new LegacyCapabilities();
        break;
      default:
        this.protocol = new DefaultCapabilities();
        break;
    }
  }
}
