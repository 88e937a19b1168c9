/*
 * Builds a camera's AI menu in two steps. First it downloads ai.xml from the device and turns each
 * menu element that has an id into a CommandSpec in menuItems, in document order. Then it queries
 * the camera's current AI.Menu.* values and turns each spec with a reported value into a
 * SettingItem inside a fresh settingGroup. Only on/off pairs, multi-value lists and four ADAS
 * calibration distances become items. loadSettings drives this chain after the base load, and
 * refreshSettingValues later re-reads values into the items already built.
 */
package app.camera.config.vendor;

import com.dalterex.app.core.custom.api.AbsApi;
import com.dalterex.app.core.modules.base.service.StorageMgr;
import com.dalterex.app.core.modules.camera.model.Device;
import com.dalterex.app.core.modules.camera.model.DeviceParamInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.camera.cmd.CameraSettings;
import app.camera.cmd.CommandSpec;
import app.camera.detect.DeviceSettingsTable;
import app.camera.detect.SettingItem;
import album.device.router.CameraDetector;
import camera.remote.module.RemoteExecutor;
import app.threads.FileUtils;
import app.threads.Logger;
import app.threads.StringUtils;
import app.net.model.BaseRspMsg;
import app.net.model.XmlRspMsg;
import app.net.response.xml.XmlRawResponseHandler;
import http.download.HttpDownloader;

/**
 * AI菜单设置
 */
public class AiMenuSettings extends  CameraSettings
{
    /**
     * Replaced by loadAiItems after each successful value fetch and null until then, which
     * refreshSettingValues uses as its signal to skip.
     */
    public DeviceSettingsTable settingGroup;
    public static final String KAIYI_AI_SETTING_MENU_KEY = "setting.kaiyi.ai";
    public static final String KAIYI_AI_SETTING_ADVANCE_MENU_KEY = "setting.kaiyi.ai.advance";
    /**
     * Keyed by property name; loadAiSettingFromFile makes it a LinkedHashMap, so iteration follows
     * the order of the menus in ai.xml.
     */
    public Map<String, CommandSpec> menuItems;

    @Override
    public void loadSettings(Device device) {
        // The base load runs first, and the AI items are then added using the inherited device
        // field.
        super.loadSettings(device);
        loadAiItems();
    }

    @Override
    public boolean isXmlMenuEnabled() {
        // Depends only on a static field of CameraDetector, not on any state of this instance.
        return CameraDetector.mstarXmlMenuStatus == 2;
    }

    // row 0 holds the raw values, row 1 the same values followed by the unit
    public final String[][] buildRange(int min, int max, String unit) {
        // Each row holds max - min + 1 entries; for example buildRange(50, 200, "CM") gives 151
        // entries, the first being "50" and "50CM". When max is below min - 1 the size is negative
        // and creating the array throws.
        String[][] range = new String[2][max - min + 1];
        for (int i=min; i<=max; i++) {
            range[0][i - min] = String.valueOf(i);
            range[1][i - min] = i + unit;
        }
        return range;
    }


    /**
     * Does nothing unless ai.xml yielded at least one spec; a failed value fetch only logs and
     * keeps any earlier settingGroup.
     */
    public final void loadAiItems()
    {
        if (loadAiSettingFromFile(device)) {
            Logger.info(simpleName, "start fetch AI.Menu.*");
            // label is set on the shared AbsApi constant just before the send, so the request asks
            // for every AI.Menu.* property.
            AbsApi api = AbsApi.Config_Simple_Setting;
            api.label = "get&property=AI.Menu.*";
            BaseRspMsg rsp = RemoteExecutor.send(device, api);
            if (rsp.isDataValid()) {
                settingGroup = new DeviceSettingsTable(device);
                Map<String, SettingItem> items = settingGroup.items;
                // Reply keys are looked up with the property name lowercased, e.g.
                // Adas.Calib.Cameraheight as adas.calib.cameraheight.
                Map<String, String> map = rsp.params;
                SettingItem item = null;
                for (CommandSpec spec : menuItems.values()) {
                    // value only serves as a flag: it is non-null when the reply carries a
                    // non-empty value for this property, so specs without one get no item.
                    String value = StringUtils.isEmpty(map.get(spec.propertyName.toLowerCase())) ? null : "";
                    if (value != null) {
                        // True for exactly two values that are ON and OFF in either order,
                        // ignoring case.
                        boolean isOnOff = spec.values != null && spec.values.length == 2
                            && (spec.values[0].equalsIgnoreCase("ON") || spec.values[1].equalsIgnoreCase("ON"))
                            && (spec.values[0].equalsIgnoreCase("OFF") || spec.values[1].equalsIgnoreCase("OFF"));
                        // 9002: key type of the AI setting items
                        if (isOnOff) {
                            // The third argument is 1 for switches, 0 for value lists and 4 for
                            // calibration ranges in this method.
                            item = new SettingItem(spec.propertyName, 9002, 1, -1, -1);
                            item.title = spec.reply;
                            item.description = map.get(spec.propertyName.toLowerCase());
                            if (item.description.equalsIgnoreCase("ON")) {
                                // Index 1 for ON relies on parseAiMenuItem having turned ON, OFF
                                // pairs into OFF, ON.
                                item.selectedIndex = 1;
                            } else if (item.description.equalsIgnoreCase("OFF")) {
                                item.selectedIndex = 0;
                            } else {
                                // Any reply other than ON or OFF matches neither option; the check
                                // after the branches then selects index 0.
                                item.selectedIndex = -1;
                            }

                            item.values = spec.values;
                            item.labels = spec.labels;
                            items.put(spec.propertyName, item);
                        } else if (spec.values != null && spec.values.length >= 2) {
                            // Any other spec with two or more values becomes a plain list,
                            // selected by the position of the reported value in its values.
                            item = new SettingItem(spec.propertyName, 9002, 0, spec.reply, "", spec.values, spec.labels);
                            item.description = map.get(spec.propertyName.toLowerCase());
                            item.selectedIndex = DeviceParamInfo.indexOf(item.values, item.description);
                            items.put(spec.propertyName, item);
                        } else if (spec.propertyName.equals("Adas.Calib.Cameraheight") || spec.propertyName.equals("Adas.Calib.Tofrontbumper") || spec.propertyName.equals("Adas.Calib.Toleftwheel") || spec.propertyName.equals("Adas.Calib.Torightwheel")) {
                            item = new SettingItem(spec.propertyName, 9002, 4, -1, -1);
                            if (spec.propertyName.equals("Adas.Calib.Cameraheight")) {
                                // Camera height spans 100 to 500, giving 401 options, so a reply
                                // of 150 selects index 50.
                                String[][] range = buildRange(100, 500, "CM");
                                item.values = range[0];
                                item.labels = range[1];
                            } else if (spec.propertyName.equals("Adas.Calib.Toleftwheel") || spec.propertyName.equals("Adas.Calib.Torightwheel")) {
                                // Wheel distances span 50 to 200, giving 151 options.
                                String[][] range = buildRange(50, 200, "CM");
                                item.values = range[0];
                                item.labels = range[1];
                            } else if (spec.propertyName.equals("Adas.Calib.Tofrontbumper")) {
                                // Bumper distance spans 0 to 200, giving 201 options, so a reply
                                // of 0 selects index 0.
                                String[][] range = buildRange(0, 200, "CM");
                                item.values = range[0];
                                item.labels = range[1];
                            }
                            item.description = map.get(spec.propertyName.toLowerCase());
                            item.selectedIndex = DeviceParamInfo.indexOf(item.values, item.description);
                            item.title = spec.reply;
                            items.put(spec.propertyName, item);
                        }
                    }
                    // An index of -1, meaning the value matched no option, falls back to the first
                    // option.
                    if (item != null && item.selectedIndex == -1) {
                        item.selectedIndex = 0;
                    }
                } // item loop end

                Logger.info(simpleName, "all AI items count: " + items.size());
            } else {
                Logger.info(simpleName, "fetch AI.Menu.* failed.");
            }
        }
    }

    public final CommandSpec parseAiMenuItem(Node item) {
       // Requires an id attribute; loadAiSettingFromFile only passes menus that have one.
       String propertyName = item.getAttributes().getNamedItem("id").getNodeValue();
       // The command is built by substituting the id into the inherited setFormat pattern.
       CommandSpec spec = new CommandSpec(String.format(setFormat, propertyName), propertyName);
       spec.extraArg = propertyName;
       Logger.info(simpleName, "the ai id is:" + propertyName);
       NodeList values = item.getChildNodes();
       if (values != null && values.getLength() > 0) {
           List<String> vals = new ArrayList<>();
           List<String> labels = new ArrayList<>();
           // Only element children with an id count as options; text nodes and elements without an
           // id are skipped, and each option's text becomes its label.
           for (int i = 0; i < values.getLength(); i++) {
               Node itemVal = values.item(i);
               if (itemVal instanceof Element) {
                   Node id = itemVal.getAttributes().getNamedItem("id");
                   if (id != null) {
                       String idVal = id.getNodeValue();
                       String label = itemVal.getTextContent();
                       vals.add(idVal);
                       // Vehicle type labels get a " car" suffix, so an option text X is shown as
                       // "X car".
                       if (propertyName.equalsIgnoreCase("Adas.Vehicle.Type")) {
                           labels.add(label + " car");
                       } else {
                           labels.add(label);
                       }
                   }
               }
           }
           // The menu's title attribute, when present, becomes spec.reply, which loadAiItems uses
           // as the item title.
           Node titleNode = item.getAttributes().getNamedItem("title");
           if (titleNode != null) {
               spec.reply = titleNode.getNodeValue();
           }
           // With no qualifying options, values and labels are not assigned here.
           if (vals.size() > 0) {
               // Only the exact order ON, OFF is swapped to OFF, ON, with the labels swapped
               // alongside, so OFF sits at index 0 and ON at 1; an OFF, ON pair is already in that
               // order.
               if (vals.size() == 2 && vals.get(0).equalsIgnoreCase("ON") && vals.get(1).equalsIgnoreCase("OFF")) {
                   String ons = vals.get(0);
                   vals.set(0, vals.get(1));
                   vals.set(1, ons);
                   ons = labels.get(0);
                   labels.set(0, labels.get(1));
                   labels.set(1, ons);
                   spec.values = vals.toArray(new String[0]);
                   spec.labels = labels.toArray(new String[0]);
               } else {
                   spec.values = vals.toArray(new String[vals.size()]);
                   spec.labels = labels.toArray(new String[labels.size()]);
               }
           }
       }
       return spec;
    }

    public boolean loadAiSettingFromFile(Device device) {
        Logger.info(simpleName, "loadAiSettingFromFile");
        // The menu definition is fetched from the camera's own HTTP server by its IP address.
        String url = String.format("http://%s/ai.xml", new Object[]{device.ipAddrStr});
        HttpDownloader downloader = new HttpDownloader();
        File aiXmlFile = new File(StorageMgr.TEMP_CACHE_FILE_PATH + FileUtils.toFileName(url));
        // Any earlier copy is deleted first, so the exists check after the download cannot pick up
        // a stale file.
        if (aiXmlFile.exists() && aiXmlFile.isFile()) {
            aiXmlFile.delete();
        }
        // An existing map is cleared in place; a new one is a LinkedHashMap so that insertion
        // order survives.
        if (this.menuItems != null) {
            this.menuItems.clear();
        } else {
            this.menuItems = new LinkedHashMap();
        }
        try {
            downloader.download(url, aiXmlFile, null, false);
            if (aiXmlFile.exists()) {
                Logger.info(this.simpleName, "parser AI menu file:" + aiXmlFile.getAbsolutePath());
                // The parser is created once and reused on later loads.
                if (menuParser == null) {
                    menuParser = new XmlRawResponseHandler();
                }
                XmlRspMsg rsp = menuParser.parseFile(aiXmlFile);
                if (!rsp.isSuccess()) {
                    return false;
                }
                NodeList menus = rsp.xml.getElementsByTagName("menu");
                if (menus != null && menus.getLength() > 0) {
                    for (int i = 0; i < menus.getLength(); i++) {
                        Node menu = menus.item(i);
                        // Menus without an id are skipped; a repeated id replaces the earlier spec
                        // but keeps its first position in the map.
                        if (!(menu.getAttributes().getNamedItem("id") == null)) {
                            CommandSpec spec = parseAiMenuItem(menu);
                            this.menuItems.put(spec.propertyName, spec);
                        }
                    }
                }
                // True only when at least one menu was parsed.
                return this.menuItems.size() <= 0 ? false : true;
            }
        } catch (IOException e) {
            // A download error is logged and reported as false.
            Logger.error(this.simpleName, e);
        }
        return false;
    }

    public void refreshSettingValues() {
        // There is nothing to refresh until loadAiItems has built settingGroup.
        if (settingGroup == null) return;

        Logger.info(simpleName, "loadSettingValue: AI.Menu.*");
        AbsApi api = AbsApi.Config_Simple_Setting;
        api.label = "get&property=AI.Menu.*";
        BaseRspMsg rsp = RemoteExecutor.send(device, api);

        if (rsp.isDataValid()) {
            Map<String, String> map = rsp.params;
            // Only items already in the group are updated, with keys lowercased as in loadAiItems;
            // a failed fetch leaves their values unchanged.
            for (SettingItem item : settingGroup.items.values()) {
                item.description = map.get(item.key.toLowerCase());
                item.selectedIndex = DeviceParamInfo.indexOf(item.values, item.description);
                if (item.selectedIndex == -1) item.selectedIndex = 0;
            }
        }
    }

}
