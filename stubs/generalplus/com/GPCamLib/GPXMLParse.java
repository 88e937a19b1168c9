// Stand-in for generalplus.com.GPCamLib.GPXMLParse of the GeneralPlus GPCam SDK (not published in
// any registry): parses the camera's menu file (Menu.xml) into categories, settings and values.
// Layout read: <Menu><Categories><Category><Name/><Settings><Setting><Name/><ID/><Type/>
// <Default/><Values><Value><Name/><ID/></Value>...</Values></Setting>...
package generalplus.com.GPCamLib;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

public class GPXMLParse {
    /** Setting that carries the firmware version; its first value names it. */
    public static final long Version_Setting_ID = 0x0300;
    public static final int Version_Value_Index = 0;

    private ArrayList<GPXMLCategory> categories = new ArrayList<>();

    public static class GPXMLValue {
        public String strXMLValueName;
        public String strXMLValueID;
    }

    public static class GPXMLSetting {
        public String strXMLSettingName;
        public String strXMLSettingID;
        public String strXMLSettingType;
        public String strXMLSettingDefaultValue;
        /** Name of the value whose id equals the default, else the default text itself. */
        public String strXMLSettingCurrent;
        public ArrayList<GPXMLValue> aryListGPXMLValues = new ArrayList<>();
    }

    public static class GPXMLCategory {
        public String strXMLCategoryName;
        public ArrayList<GPXMLSetting> aryListGPXMLSettings = new ArrayList<>();
    }

    /** Categories of the last parsed file. */
    public ArrayList<GPXMLCategory> GetCategories() {
        return categories;
    }

    /** Parses the file; an unreadable file gives an empty list. */
    public ArrayList<GPXMLCategory> GetGPXMLInfo(String path) {
        ArrayList<GPXMLCategory> result = new ArrayList<>();
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
            NodeList cats = doc.getElementsByTagName("Category");
            for (int c = 0; c < cats.getLength(); c++) {
                Element cat = (Element) cats.item(c);
                GPXMLCategory category = new GPXMLCategory();
                category.strXMLCategoryName = childText(cat, "Name");
                NodeList settings = cat.getElementsByTagName("Setting");
                for (int s = 0; s < settings.getLength(); s++) {
                    Element el = (Element) settings.item(s);
                    GPXMLSetting setting = new GPXMLSetting();
                    setting.strXMLSettingName = childText(el, "Name");
                    setting.strXMLSettingID = childText(el, "ID");
                    setting.strXMLSettingType = childText(el, "Type");
                    setting.strXMLSettingDefaultValue = childText(el, "Default");
                    setting.strXMLSettingCurrent = setting.strXMLSettingDefaultValue;
                    NodeList values = el.getElementsByTagName("Value");
                    for (int v = 0; v < values.getLength(); v++) {
                        Element ve = (Element) values.item(v);
                        GPXMLValue value = new GPXMLValue();
                        value.strXMLValueName = childText(ve, "Name");
                        value.strXMLValueID = childText(ve, "ID");
                        setting.aryListGPXMLValues.add(value);
                        if (value.strXMLValueID.equalsIgnoreCase(setting.strXMLSettingDefaultValue)) {
                            setting.strXMLSettingCurrent = value.strXMLValueName;
                        }
                    }
                    category.aryListGPXMLSettings.add(setting);
                }
                result.add(category);
            }
        } catch (Exception e) {
            result.clear();
        }
        categories = result;
        return result;
    }

    private static String childText(Element parent, String tag) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && tag.equals(n.getNodeName())) {
                return n.getTextContent().trim();
            }
        }
        return "";
    }
}
