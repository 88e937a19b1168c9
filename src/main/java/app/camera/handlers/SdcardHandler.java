/*
 * Parses the storage-list XML reply into sorted DeviceSdCard entries on the Device's params. It
 * also builds command strings for Wi-Fi name and password and for card select, format and default
 * requests. onResponse fills storageList, sdcardOptions and sdcardLabels together, so the three
 * stay index-aligned. buildUrl appends the request's value to the command from buildCommand and
 * stores it in request.cmdStr.
 */
package app.camera.handlers;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;
import com.dalterex.app.core.modules.camera.model.DeviceSdCard;

import app.net.model.BaseRspMsg;
import app.net.model.SendMsg;
import app.net.model.XmlRspMsg;
import app.util.TextCheckUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * sd卡处理信令
 */
public class SdcardHandler extends AbstractCmdHandler {

    @Override
    public void prepareRequest(Device device, Object command, Object attachedMsg) {

    }

    @Override
    public void onResponse(AbsApi api, BaseRspMsg rsp) {
        if (rsp instanceof XmlRspMsg && rsp.faultNo == 0){
            XmlRspMsg xmlRspMsg = (XmlRspMsg)rsp;
            Device device = rsp.device;
            if (xmlRspMsg.xml == null) {
                return;
            }
            switch (api) {
                //sd卡列表查询
                case Manage_Sdcard_List:
                    // Each Option element is one storage unit. An empty list leaves the earlier
                    // params unchanged.
                    NodeList list = xmlRspMsg.xml.getElementsByTagName("Option");
                    int listLength = list.getLength();
                    if (listLength > 0) {
                        //sd清单数据
                        List<DeviceSdCard> storageList = new ArrayList<>(listLength);
                        for (int i = 0; i < listLength; i++) {
                            // Child elements are matched by exact name. Unknown children are
                            // skipped, and a missing one leaves its field at the default.
                            DeviceSdCard storageData = new DeviceSdCard();
                            storageList.add(storageData);
                            NodeList unitList = list.item(i).getChildNodes();
                            for (int j = 0; j < unitList.getLength(); j++) {
                                Node node = unitList.item(j);
                                if ("Driver".equals(node.getNodeName())) {
                                    storageData.driver = node.getTextContent();
                                } else if ("Name".equals(node.getNodeName())) {
                                    storageData.name = node.getTextContent();
                                    // A name of SD Card in any letter case is relabelled TF Card.
                                    if("SD Card".equalsIgnoreCase(storageData.name)) {
                                        storageData.name = "TF Card";
                                    }
                                } else if ("FreeSize".equals(node.getNodeName())) {
                                    String sdFree = node.getTextContent();
                                    // FreeSize and TotalSize must be plain integers. Other text
                                    // makes Long.parseLong throw NumberFormatException out of
                                    // onResponse before params change.
                                    storageData.sdFree = Long.parseLong(sdFree);
                                } else if ("TotalSize".equals(node.getNodeName())) {
                                    String capacity = node.getTextContent();
                                    storageData.sdCapacity = Long.parseLong(capacity);
                                } else if ("Index".equals(node.getNodeName())) {
                                    storageData.index = node.getTextContent();
                                } else if ("Type".equals(node.getNodeName())) {
                                    storageData.type = node.getTextContent();
                                }
                            }
                            // A blank Type takes the Index value.
                            if (TextCheckUtils.isBlank(storageData.type)){
                                storageData.type = storageData.index;
                            }
                        }
                        if (storageList.size() > 0){
                            device.status.emmcState = 0;
                            // Sorting uses DeviceSdCard's natural order and runs before the arrays
                            // are filled, so options and labels follow the sorted list.
                            Collections.sort(storageList);
                            DeviceParamInfo paramInfo = device.params;
                            paramInfo.storageList = storageList;
                            paramInfo.sdcardOptions = new String[storageList.size()];
                            device.params.sdcardLabels = new String[storageList.size()];
                            for (int i = 0; i < storageList.size(); i++){
                                DeviceSdCard storageData = storageList.get(i);
                                // Used space is derived here: 64000 total and 24000 free give
                                // 40000 used.
                                storageData.sdUsed = storageData.sdCapacity - storageData.sdFree;
                                device.params.sdcardOptions[i] = storageData.index;
                                device.params.sdcardLabels[i] = storageData.name;
                            }
                        }
                    }
                break;

            }
        }
    }

    @Override
    public String buildUrl(AbsApi api, SendMsg request) {

        Device device = request.device;
        String action = buildCommand(api, device);
        switch (api) {
            case Manage_Wifi_Name:
                // request.param must be a JSONObject for the Wi-Fi cases. The username or password
                // value is appended to the command as is.
                String ssId = ((JSONObject)request.param).optString("username");
                action += ssId;
                break;
            case Manage_Wifi_Password:
                String pwd = ((JSONObject)request.param).optString("password");
                action += pwd;
                break;
            // sd卡选择，格式，默认
            case Manage_Sdcard_Select:

            case Manage_Sdcard_SetDefault:
            case Manage_Sdcard_Format:{
                // Card select, default and format append the param after converting it to text.
                // Any api not listed sends the bare command.
                action += request.param;
            }
            break;
        }
        // Returns an empty URL; the command is carried in cmdStr.
        request.cmdStr = action;
        return "";
    }
}
