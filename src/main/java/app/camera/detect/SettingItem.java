/*
 * Models one device setting: its key and id, a type code from the TYPE_ constants, a numeric
 * range, option values and labels, and the selected index, where -1 marks an unset int. reset
 * clears the selection and options but keeps key, type and range; getOptionText, getNormalizedType
 * and isAvailable derive display text, an effective type and usability from these fields.
 */
package app.camera.detect;

/**
 * 设备设置项的模型类，包含设置项的属性及交互逻辑
 */
public class SettingItem {
    // 设置项类型常量
    public static final int TYPE_TEXT = 0;    // 文本显示项
    public static final int TYPE_SWITCH = 1;  // 开关切换项
    public static final int TYPE_SEEKBAR = 4; // 滑块调节项
    public static final int TYPE_INPUT = 5;   // 输入框项
    public static final int TYPE_PAGE = 6;    // 页面跳转项

    public String key;       // 设置项唯一标识键
    public String title;     // 标题文本
    public String summary;   // 摘要文本
    public String label;     // 标签文本
    public int itemId = -1;  // 设置项ID
    public int minValue = -1; // 最小值
    public int maxValue = -1; // 最大值
    public int stepSize;      // 步长
    public int type = -1;     // 设置项类型（见上述常量）
    public int progress;      // 当前进度
    public int lastValue = -1; // 上一次的值

    public int selectedIndex = -1;  // 选中项的索引
    public String[] values;         // 可选值列表
    public String[] labels;         // 可选标签列表
    public String description = ""; // 描述文本

    /**
     * Leaves type at -1, so getNormalizedType returns -1 and isAvailable needs only a selected
     * index.
     */
    public SettingItem(String key, int itemId, int minValue, int maxValue) {
        this.key = key;
        this.itemId = itemId;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    // 重置选中状态和可选值列表
    public void reset() {
        selectedIndex = -1;
        values = null;
        labels = null;
    }

    /**
     * 根据状态获取对应的文本（开关值可能为on/off，否则按索引取值）
     * @param state 状态（1为开，0为关）
     * @return 状态对应的文本
     */
    public String getOptionText(int state) {
        // With at least two values, the first value spelled on (for state 1) or off (for state 0),
        // ignoring case, is returned as stored; failing that, the state is used as an index.
        // Example: values {"low","high"} and state 1 give "high"; with fewer than two values, or a
        // state past the array, 1 gives ON and anything else OFF.
        if (values != null && values.length >= 2) {
            for (String t : values) {
                if ((state == 1 && t.equalsIgnoreCase("on")) ||
                        (state == 0 && t.equalsIgnoreCase("off"))) {
                    return t;
                }
            }

            if (state < values.length) {
                return values[state];
            }
        }

        return state == 1 ? "ON" : "OFF";
    }

    // 获取标准化的类型（兼容标签和值）
    public int getNormalizedType() {
        int res = type;
        // Only TYPE_TEXT items are reinterpreted: with no labels and no values, or with exactly
        // two labels whose first is on or off ignoring case, they count as TYPE_SWITCH; other
        // types, and text items failing both tests, come back unchanged.
        if (type == TYPE_SWITCH || type == TYPE_TEXT) {
            if (type != TYPE_SWITCH) {
                if (labels != null || values != null) {
                    if (labels != null && labels.length == 2 &&
                            (labels[0].equalsIgnoreCase("on") || labels[0].equalsIgnoreCase("off"))) {
                        return TYPE_SWITCH;
                    } else if (type == -1) {
                        return TYPE_TEXT;
                    }
                } else {
                    return TYPE_SWITCH;
                }
            }
        }
        return res;
    }

    // 判断设置项是否可用（类型不同则判断逻辑不同）
    public boolean isAvailable() {
        // TYPE_INPUT and TYPE_PAGE are always available; any other type needs selectedIndex set,
        // and TYPE_SEEKBAR or TYPE_TEXT also need more than one value. Example: a seekbar with
        // selectedIndex 2 but null values is unavailable.
        if ((type == TYPE_INPUT || type == TYPE_PAGE) ||
                (selectedIndex != -1 &&
                        ((type != TYPE_SEEKBAR && type != TYPE_TEXT) || values != null && values.length > 1))) {
            return true;
        }
        return false;
    }

    public SettingItem(String key, int itemId, int type, int minValue, int maxValue) {
        this.key = key;
        this.itemId = itemId;
        this.type = type;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public SettingItem(String key, int itemId, int type, int minValue, int maxValue, String[] labels) {
        this.key = key;
        this.itemId = itemId;
        this.type = type;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.labels = labels;
    }

    public SettingItem(String key, int itemId, int type, int minValue, int maxValue, String[] values, String[] labels) {
        this.key = key;
        this.itemId = itemId;
        this.type = type;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.values = values;
        this.labels = labels;
    }

    /**
     * Sets title and summary but leaves minValue and maxValue at -1.
     */
    public SettingItem(String key, int itemId, int type, String title, String summary, String[] values, String[] labels) {
        this.key = key;
        this.itemId = itemId;
        this.type = type;
        this.title = title;
        this.summary = summary;
        this.values = values;
        this.labels = labels;
    }
}
