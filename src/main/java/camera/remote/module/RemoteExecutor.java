/*
 * Sends one API command to a camera and returns its response. sendInternal rejects null devices
 * and unsupported nvt commands, takes the module handler from ModuleRouter, throttles through the
 * static lastSendTime and calls doExecute. doExecute builds the command text, method and payload
 * through the handler and sends under sendLock. Send failures come back as BaseRspMsg fault
 * numbers.
 */
package camera.remote.module;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.fw.msg.CameraEBusMsg;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.service.CameraService;

import app.main.AppManager;
import app.nvt.device.NvtUtils;
import app.util.TextCheckUtils;
import app.util.TimeUtils;
import app.threads.Logger;
import app.transport.Transport;
import app.transport.config.NetConfig;
import app.net.model.BaseRspMsg;
import app.net.model.HttpSendMsg;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.locks.ReentrantLock;

public class RemoteExecutor {
  public static long lastSendTime;
  /**
   * Shared by every send in the process; doExecute holds it only around transport.send, so only
   * one non-pending send runs at a time.
   */
  public static ReentrantLock sendLock = new ReentrantLock();

  public static BaseRspMsg doExecute(Device mDevice, Transport transport, RemoteCommand handler, HttpSendMsg cmd, Object data) {
    String result = null;
    // A null handler or a blank command returns a fresh response without sending; its fault number
    // is whatever BaseRspMsg starts with.
    if (handler == null) {
      return new BaseRspMsg();
    } else {
      result = handler.buildCommand((AbsApi)cmd.cmd, mDevice);
      if (TextCheckUtils.isBlank(result)) {
        return new BaseRspMsg();
      } else {
        cmd.cmdStr = result;
        // Type 6 uses GET only for commands containing getdeviceinfo and POST otherwise, in place
        // of ModuleRouter's POST for that type.
        if (mDevice.devApiType == 6) {
          if (result.contains("getdeviceinfo")) {
            cmd.method = NetConfig.HTTP_METHOD_GET;
          } else {
            cmd.method = NetConfig.HTTP_METHOD_POST;
          }
        } else {
          cmd.method = ModuleRouter.getInstance().getHttpMethod(cmd.device.devApiType);
        }

        cmd.param = data;
        // buildUrl runs after cmdStr, method and param are set, so the handler can read them from
        // the message.
        cmd.payload = handler.buildUrl((AbsApi)cmd.cmd, cmd);
        // Sends for a pending device handler skip the lock; the isHeldByCurrentThread check in
        // finally keeps that path from unlocking a lock it never took.
        if (!AppManager.getInstance().moduleManager.getDeviceHandler(mDevice).isPending()) {
          sendLock.lock();
        }

        BaseRspMsg rsp = null;
        try {
          rsp = transport.send(cmd);
        } catch (Exception e) {
          Logger.error("RemoteOptor", e);
        } finally {
          if (sendLock.isHeldByCurrentThread()) {
            sendLock.unlock();
          }
        }

        // A thrown send and a null result both become fault 4106.
        if (rsp == null) {
          rsp = new BaseRspMsg();
          rsp.faultNo = 4106;
        }

        return rsp;
      }
    }
  }

  public static BaseRspMsg send(Device device, AbsApi api) {
    return sendInternal(device, api, null, null);
  }

  public static BaseRspMsg sendWithParam(Device device, AbsApi api, Object param) {
    return sendInternal(device, api, param, null);
  }

  public static BaseRspMsg sendInternal(Device device, AbsApi apiCmd, Object param, RemoteCommand supplied) {
    RemoteCommand handler = null;
    if (device == null) {
      BaseRspMsg failRsp = new BaseRspMsg();
      failRsp.faultNo = -1;
      return failRsp;
    } else {
      // nvt devices: skip commands the camera did not report as supported
      if (device.devApiType == 1) {
        String cmdKey = NvtUtils.getCmdForApi(apiCmd, device);
        // Trace: with an empty supportCmdSet, any non-blank key passes. Once the set has entries,
        // a non-blank key passes only if it is listed or equals 3002, and a blank key passes only
        // if the set contains it. Rejected calls return fault 0 without sending.
        if ((TextCheckUtils.isBlank(cmdKey) || CameraService.supportCmdSet.size() > 0 && !cmdKey.equals("3002"))
            && !CameraService.supportCmdSet.contains(cmdKey)) {
          BaseRspMsg unsupportedRsp = new BaseRspMsg();
          unsupportedRsp.faultNo = 0;
          if (apiCmd != AbsApi.Basic_Msg_MailBox_2 && apiCmd != AbsApi.Basic_Msg_MailBox_3) {
            Logger.warn("RemoteOptor", "nvt cmd not support for api:" + apiCmd.name());
            Logger.warn("RemoteOptor", "nvt cmd not support for final key:" + cmdKey + ",cmd.nvtCmd :" + apiCmd.url);
          }

          return unsupportedRsp;
        }
      }

      HttpSendMsg cmd = new HttpSendMsg(device);
      cmd.cmd = apiCmd;
      if (supplied == null) {
        handler = ModuleRouter.getInstance().getOrCreateCommand(apiCmd.group, device.devApiType);
      } else {
        handler = supplied;
      }

      BaseRspMsg rsp;
      try {
        Logger.warn("RemoteOptor", "----\n[CMD]" + apiCmd.name() + "\n[PARAM]" + param);
        long cur = System.currentTimeMillis();
        // The wait is a fixed 100 ms, not the remainder. A send 40 ms after the last one starts
        // about 140 ms after it, and the very first send also waits.
        if (cur - lastSendTime < 100L || lastSendTime == 0L) {
          TimeUtils.sleepQuietly(100L);
        }

        lastSendTime = System.currentTimeMillis();
        rsp = doExecute(device, device.getTransportLayer(Device.CMD_TP), handler, cmd, param);
      } catch (Throwable e) {
        Logger.error("RemoteOptor", e);
        BaseRspMsg failRsp = new BaseRspMsg();
        failRsp.faultNo = 4106;
        return failRsp;
      }

      rsp.device = device;
      if (rsp.faultNo == 8198) {
        Logger.warn("RemoteOptor", "session error.");
        EventBus.getDefault().post(new CameraEBusMsg<>(262150, device));
      }

      if (handler != null) {
        try {
          handler.onResponse(apiCmd, rsp);
        } catch (Throwable e) {
          Logger.errorWithMessage("RemoteOptor", rsp.data + "", e);
        }
      }

      return rsp;
    }
  }
}
