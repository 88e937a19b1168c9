/*
 * A per-module command handler implements this: RemoteExecutor calls buildCommand, then buildUrl
 * once the message's command, method and param are set, then onResponse after sending.
 */
package camera.remote.module;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;

import app.net.model.BaseRspMsg;
import app.net.model.SendMsg;

public interface RemoteCommand {
  String buildCommand(AbsApi apiDef, Device device);

  String buildUrl(AbsApi apiDef, SendMsg msg);

  void onResponse(AbsApi apiDef, BaseRspMsg response);

  void prepareRequest(Device device, Object apiDef, Object data);
}
