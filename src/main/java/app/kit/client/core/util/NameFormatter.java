package app.kit.client.core.util;

/**
 * Shortens names for display.
 */
public class NameFormatter {

    /**
     * Cuts text longer than maxLength characters to maxLength, the last one replaced by an
     * ellipsis; null gives "".
     */
    public static String ellipsize(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        if (text.length() <= maxLength || maxLength < 1) {
            return text;
        }
        return text.substring(0, maxLength - 1) + "\u2026";
    }
}
