/*
 * Downloads a camera's XML menu file and turns each menu element into a CommandSpec, stored either
 * in the commands map under an AbsApi name or as a pending SettingItem in
 * DalterexSDK.settingTable. parseMenu is the entry point: it records the device, creates or
 * empties commands, deletes any cached copy of the file, then calls downloadAndParse.
 * downloadAndParse fetches and parses the file and passes each menu node to parseMenuNode, which
 * handles fixed ids such as the Wi-Fi name and password directly. Other menus with option children
 * go to registerItem, which maps known property names to AbsApi keys and sends the rest to the
 * setting table. foundSsid and foundPassword are only ever set to true in this class, so a reused
 * parser keeps them from earlier runs.
 */
package app.camera.menu.parser;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.DalterexSDK;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.model.Device;

import app.camera.cmd.CommandSpec;
import app.camera.detect.SettingItem;
import app.main.AppManager;
import app.net.model.XmlRspMsg;
import app.net.response.xml.XmlRawResponseHandler;
import app.nvt.device.NvtUtils;
import app.threads.FileUtils;
import app.threads.Logger;
import app.util.TextCheckUtils;
import http.download.HttpDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 设备配置菜单文件解析
 */
public class MenuFileParser {

    /**
     * Set by parseMenuNode when the SSID id appears; checked after all nodes to clear the device
     * handler's wifiNameFlag when it did not.
     */
    public boolean foundSsid = false;
    public boolean foundPassword = false;
    /**
     * Created by parseMenu, which must run before parseMenuNode or registerItem can put into it.
     */
    public Map<String, CommandSpec> commands;
    /**
     * %s receives the id after stripMenuPrefix, e.g. Camera.Menu.Flicker gives
     * set&property=Flicker&value=.
     */
    public String menuFileFormat = "set&property=%s&value=";
    /**
     * Used only for the microphone query, formatted with the full property name.
     */
    public String queryFormat = "get&property=%s";
    /**
     * Created on the first download that produces a file and reused afterwards.
     */
    public XmlRawResponseHandler xmlParser;
    public Device device;

    /**
     * Returns true only when the file exists after download and the parsed response reports
     * success; a missing file, an unsuccessful parse or an IOException all return false.
     */
    public final boolean downloadAndParse(String url, Device dev, File savePath) {
        HttpDownloader downloader = new HttpDownloader();
        try {
            downloader.download(url, savePath, null, false);
            // File existence is the success test, which is why parseMenu deletes any old copy
            // before calling this.
            if (savePath.exists()) {
                // 说明文件下载成功
                Logger.info("MenuFileParser", "handle menu file:" + savePath.getAbsolutePath());
                if (xmlParser == null) {
                    xmlParser = new XmlRawResponseHandler();
                }
                final XmlRspMsg rsp = xmlParser.parseFile(savePath);
                if (rsp.isSuccess()) {
                    // A non-blank livePath element overrides the device's stream URL; otherwise
                    // the current value stays.
                    String livePath = NvtUtils.getStringElement(rsp, "livePath");
                    if (!TextCheckUtils.isBlank(livePath)) {
                        dev.streamLiveUrl = livePath;
                        Logger.info("MenuFileParser", "rtsp path:" + dev.streamLiveUrl);
                    }
                    // 解析文件中的menu节点. 每个menu节点就是一个设置项. 其子节点就是实际的选项.
                    final NodeList menuNodes = rsp.xml.getElementsByTagName("menu");
                    // The Wi-Fi flags are cleared only when at least one menu node exists; a file
                    // with no menu nodes leaves them alone and still returns true.
                    if (null != menuNodes && menuNodes.getLength() > 0) {
                        for (int i = 0; i < menuNodes.getLength(); i++) {
                            parseMenuNode(menuNodes.item(i));
                        }
                        if (!foundSsid) {
                            // Uses the device stored by parseMenu rather than dev; they are the
                            // same object when called through parseMenu.
                            AppManager.getInstance().moduleManager.getDeviceHandler(this.device).wifiNameFlag = false;
                        }
                        if (!foundPassword) {
                            AppManager.getInstance().moduleManager.getDeviceHandler(this.device).wifiPasswordFlag = false;
                        }
                    }
                    return true;
                }
            } else {
                Logger.warn("MenuFileParser", "download failed:" + url);
            }

        } catch (IOException e) {
            Logger.error("MenuFileParser", e);
        }
        return false;
    }

    public final void parseMenuNode(Node menuNode) {
        // menu节点的id就是摄像机的key, 其子元素是可选的值
        String id = menuNode.getAttributes().getNamedItem("id").getNodeValue();
        // The command text drops the Camera.Menu. prefix while propertyName keeps or gains it, so
        // ids Flicker and Camera.Menu.Flicker both give propertyName Camera.Menu.Flicker and
        // command set&property=Flicker&value=.
        String command = String.format(menuFileFormat, stripMenuPrefix(id));
        CommandSpec cmd = new CommandSpec(command);
        if (!TextCheckUtils.isBlank(id) && !id.startsWith("Camera.Menu.")) {
            cmd.propertyName = "Camera.Menu." + id;
        } else {
            cmd.propertyName = id;
        }
        // extraArg keeps the id exactly as read from the file.
        cmd.extraArg = id;
        Logger.info("MenuFileParser", "the id is:" + id);
        // These ids are matched exactly and case-sensitively and never reach registerItem; the
        // SD0, DevInfo and reset branches store a new CommandSpec instead of the one built above.
        if (id.equals("Net.WIFI_AP.SSID")) {
            commands.put(AbsApi.Manage_Wifi_Name.name(), cmd);
            foundSsid = true;
        } else if (id.equals("Net.WIFI_AP.CryptoKey")) {
            commands.put(AbsApi.Manage_Wifi_Password.name(), cmd);
            foundPassword = true;
        } else if (id.equals("SD0")) {  //格式化
            commands.put(AbsApi.Manage_Sdcard_Format.name(), new CommandSpec("set&property=SD0"));
        } else if (id.equals("Camera.Menu.DevInfo.*")) {
            commands.put(AbsApi.Basic_Device_GetBaseinfo.name(),
                    new CommandSpec("get&property=" + id,
                            "Camera.Menu.DevInfo.ver"));
        } else if (id.equals("reset_to_default")) {  //恢复出厂设置
            commands.put(AbsApi.Manage_Reset_Config.name(),
                    new CommandSpec("set&property=reset_to_default&value=1"));
        } else {
            // Only element children count as options, which skips whitespace text between them;
            // each option's id attribute becomes its value and its text content its label.
            NodeList childNodes = menuNode.getChildNodes();
            if (null != childNodes && childNodes.getLength() > 0) {
                List<String> values = new ArrayList<String>();
                List<String> labels = new ArrayList<String>();
                for (int i = 0; i < childNodes.getLength(); i++) {
                    final Node ch = childNodes.item(i);
                    if (ch instanceof Element) {
                        String value = ch.getAttributes().getNamedItem("id").getNodeValue();
                        String label = ch.getTextContent();
                        values.add(value);
                        labels.add(label);
                    }
                }
                // 获取节点的label(name)
                final Node item = menuNode.getAttributes().getNamedItem("title");
                // The title becomes cmd.reply, which registerItem's default branch requires before
                // writing to the setting table.
                if (item != null) {
                    cmd.reply = item.getNodeValue();
                }
                // A menu with no element children registers nothing.
                if (values.size() > 0) {
                    cmd.values = values.toArray(new String[values.size()]);
                    cmd.labels = labels.toArray(new String[labels.size()]);

                    registerItem(cmd);
                }
            }
        }
    }

    // 去掉id中"Camera.Menu."及其之前的部分
    public final String stripMenuPrefix(String menuId) {
        // Cuts at the first occurrence: Net.Camera.Menu.EV gives EV, and an id without the marker
        // is returned unchanged.
        final int idx = menuId.indexOf("Camera.Menu.");
        String pureId = menuId;
        if (idx >= 0) {
            pureId = menuId.substring(idx + "Camera.Menu.".length());
        }
        return pureId;
    }

    /**
     * 将命令进行分类处理
     *
     * @param cmd 未过滤的命令
     */
    public final void registerItem(CommandSpec cmd) {
        // Matching uses the lowercased propertyName, which carries the Camera.Menu. prefix for any
        // non-blank id, so the case labels include it.
        switch (cmd.propertyName.toLowerCase()) {
            case "camera.menu.batprotect":
                // 行车监控锁电
                cmd.labels = new String[]{"LOW(11.8V)", "MIDDLE(12.0V)", "HIGH(12.2V)"};
                commands.put(AbsApi.Config_Volgate_level_items.name(), cmd);
                break;
            case "camera.menu.recstamp":
            case "camera.menu.timestamplogotxt":
                // 时间戳水印
                cmd.labels = cmd.values;
                commands.put(AbsApi.Config_Video_Watermark_Items.name(), cmd);
                break;
            case "camera.menu.upsidedown":
                // 画面倒转
                cmd.labels = cmd.values;
                commands.put(AbsApi.Config_Video_Vertical_FLIP.name(), cmd);
                break;
            case "camera.menu.flicker":
                // 视频闪烁
                cmd.labels = cmd.values;
                commands.put(AbsApi.Config_ANTI_FLICKER.name(), cmd);
                break;
            case "camera.menu.gsensor":
                // 冲撞感应
                cmd.labels = new String[]{"OFF", "LOW", "MIDDLE", "HIGH"};
                commands.put(AbsApi.Config_Snapshot_SensorLevel.name(), cmd);
                break;
            case "camera.menu.parkingmonitor":
                // 停车监控
                cmd.labels = new String[]{"OFF", "LOW", "MIDDLE", "HIGH"};
                commands.put(AbsApi.Config_Parking_Sensor.name(), cmd);
                break;
            case "camera.menu.voiceswitch":
                // 扬声器
                cmd.labels = new String[]{"OFF", "LOW", "MIDDLE", "HIGH"};
                commands.put(AbsApi.Config_Voice_SpeakerLevel.name(), cmd);
                break;
            case "camera.menu.recordwithsd":
                // 录像的同时保存到外部存储卡
                cmd.labels = cmd.values;
                commands.put(AbsApi.Config_Enable_external_storage.name(), cmd);
                break;
            case "camera.menu.recordwithaudio":
                // 相机的麦克风
                cmd.labels = cmd.values;
                commands.put(AbsApi.Config_Voice_Microphone.name(), cmd);
                CommandSpec queryCmd =
                        new CommandSpec(String.format(queryFormat, cmd.propertyName));
                // The query copies propertyName and extraArg so both entries refer to one
                // property; its text keeps the file's casing, e.g.
                // get&property=Camera.Menu.RecordWithAudio.
                queryCmd.propertyName = cmd.propertyName;
                queryCmd.extraArg = cmd.extraArg;
                commands.put(AbsApi.Config_QUERY_Voice_Microphone.name(), queryCmd);
                break;
            case "camera.menu.encodetype":
                // 影片格式
                cmd.labels = cmd.values;
                commands.put(AbsApi.Config_Video_ENC.name(), cmd);
                break;
            case "camera.menu.imageres":
                // 拍照解析度
                cmd.labels = cmd.values;
                commands.put(AbsApi.Config_Snapshot_ImageSize.name(), cmd);
                break;
            case "camera.menu.timelapse":
                // 停车模式下的延时录影时间限制
                cmd.labels = cmd.values;
                commands.put(AbsApi.Config_Parking_DurationLimit.name(), cmd);
                break;
            case "camera.menu.timelapsefps":
                // 延迟摄影--延时拍摄帧率(帧数)
                cmd.labels = cmd.values;
                commands.put(AbsApi.Config_Parking_RecFrame.name(), cmd);
                break;
            case "camera.menu.videocliptime":
            case "camera.menu.loopingvideo":
                // 档案长度
                cmd.labels = cmd.values;
                commands.put(AbsApi.Config_Video_FileDuration.name(), cmd);
                break;
            case "camera.menu.ev":
                // 曝光补偿
                cmd.labels = cmd.values;
                commands.put(AbsApi.Config_Video_Exposure.name(), cmd);
                break;
            // Resolution keeps the labels taken from the file's option text.
            case "camera.menu.videores":
                // 影片解析度
                commands.put(AbsApi.Config_Video_RecordResolution.name(), cmd);
                break;
            default:
                // 其余带标题的菜单项写入到settingTable
                if (TextCheckUtils.isNotBlank(cmd.reply) && DalterexSDK.settingTable != null) {
                    // Keyed by propertyName, so a later menu with the same property replaces an
                    // earlier one.
                    Map<String, SettingItem> items = DalterexSDK.settingTable.pendingItems;
                    // A switch is exactly two values, one ON and one OFF in either order and any
                    // case: {off, ON} qualifies, {ON, AUTO} does not.
                    boolean isSwitch = cmd.values != null &&
                            cmd.values.length == 2 &&
                            (cmd.values[0].equalsIgnoreCase("ON") || cmd.values[1].equalsIgnoreCase("ON")) &&
                            (cmd.values[0].equalsIgnoreCase("OFF") || cmd.values[1].equalsIgnoreCase("OFF"));
                    if (isSwitch) {
                        SettingItem switchItem = new SettingItem(cmd.propertyName, 9002, 1,
                                cmd.reply, cmd.replyText, cmd.values, cmd.labels);
                        items.put(cmd.propertyName, switchItem);
                        Logger.info("MenuFileParser", "settingTable add switch:" + cmd.propertyName);
                    } else if (cmd.values != null && cmd.values.length >= 2) {
                        SettingItem item = new SettingItem(cmd.propertyName, 9002,
                                0, cmd.reply, cmd.replyText, cmd.values, cmd.labels);
                        items.put(cmd.propertyName, item);
                        Logger.info("MenuFileParser", "settingTable add item:" + cmd.propertyName);
                    }
                }
        }
    }

    /**
     * Returns the same map object on each call after clearing it, so a caller holding an earlier
     * result sees it emptied.
     */
    public Map<String, CommandSpec> parseMenu(String menuFileUrl, Device device) {
        this.device = device;
        if (null == commands) {
            commands = new HashMap<String, CommandSpec>();
        } else {
            commands.clear();
        }
        // 删除缓存目录下已有的旧菜单文件
        File filePath = new File(StorageMgr.TEMP_CACHE_FILE_PATH + FileUtils.getFileName(menuFileUrl));
        // Removing the cached copy makes the existence check in downloadAndParse reflect this
        // download only.
        if (filePath.exists() && filePath.isFile()) {
            filePath.delete();
        }
        // 下载并解析文件
        downloadAndParse(menuFileUrl, device, filePath);
        // The result of downloadAndParse is ignored; when download or parsing fails the map comes
        // back empty.
        return commands;
    }


}
