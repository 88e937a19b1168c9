/*
 * Holds one widget toggle entry: its key, label, group and on/off state.
 */
package widget.datastyle;

/**
 * Widget配置信息
 */
public class WidgetConfig {
    public String key;
    public String label;
    public String group;
    public Boolean enabled = true;
}
