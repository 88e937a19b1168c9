/*
 * Holds one camera command entry: the request fragment, the menu property it maps to, and optional
 * parallel arrays of raw values and labels. Fields not set by a constructor start as empty strings
 * or null.
 */
package app.camera.cmd;

public class CommandSpec {
    public String command;
    public String propertyName = "";
    public String[] values;
    public String extraArg = "";
    public String reply;
    public String[] labels;
    public String replyText;

    public CommandSpec(String command) {
        this.command = command;
    }

    public CommandSpec(String command, String propertyName) {
        this.command = command;
        this.propertyName = propertyName;
    }

    public CommandSpec(String command, String propertyName, String[] values) {
        this.command = command;
        this.propertyName = propertyName;
        this.values = values;
        // labels is the very same array as values, so each raw value doubles as its own label.
        this.labels = values;
    }

    public CommandSpec(String command, String propertyName, String[] values, String[] labels) {
        this.command = command;
        this.propertyName = propertyName;
        this.values = values;
        this.labels = labels;
    }

}
