/*
 * Makes a RemoteImage from a response that names a new file, registers it with the album service
 * and posts an album event. A blank name returns null, and nothing is registered or posted.
 */
package app.album.remote.parse;

import com.dalterex.app.core.fw.msg.AlbumEBusMsg;
import com.dalterex.app.core.modules.album.model.RemoteImage;
import com.dalterex.app.core.modules.album.service.AlbumService;
import com.dalterex.app.core.modules.base.DalterexSDK;

import app.net.model.BaseRspMsg;
import app.nvt.device.NvtUtils;
import app.net.model.XmlRspMsg;
import app.util.FileUtils;
import app.util.TextCheckUtils;
import org.greenrobot.eventbus.EventBus;

public class RemoteImageCreator {

    public static RemoteImage createRemoteImage(BaseRspMsg remsg) {
        RemoteImage image = null;
        // The response must be an XmlRspMsg; anything else fails with ClassCastException.
        String fileName = NvtUtils.getString((XmlRspMsg) remsg);
        if (!TextCheckUtils.isBlank(fileName)) {
            image = new RemoteImage();
            // Only the name gets forward slashes, while remoteUrl keeps the raw path. The time
            // comes from the phone's clock.
            image.name = FileUtils.getFileName(fileName.replace("\\", "/"));
            image.createTime = System.currentTimeMillis();
            image.remoteUrl = fileName;
            image.makeType = 3;
            DalterexSDK.getModule(AlbumService.class).remoteResService.newRemoteFile(image);
            EventBus.getDefault().post(new AlbumEBusMsg(198144, image));
        }
        return image;
    }
}
