/*
 * Static helpers that turn template attribute strings into Android colors, typeface styles and
 * margin arrays, plus a text-size fitter for a box.
 */
package app.gps.tpl;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import app.util.TextCheckUtils;

public class TplStyleParser {

    public static int parseColor(String colorAttrValue) {
        // Blank means white; a non-blank value that Color.parseColor cannot read throws
        // IllegalArgumentException.
        if (!TextCheckUtils.isBlank(colorAttrValue)) {
            return Color.parseColor(colorAttrValue);
        }

        return Color.WHITE;
    }

    public static int[] parseColors(String colorsAttrValue) {
        // Colors are separated by @, so "#FF0000@#00FF00" gives two ints; blank input gives null,
        // not an empty array.
        if (!TextCheckUtils.isBlank(colorsAttrValue)) {
            String[] colors = colorsAttrValue.split("@");

            int[] parsedColors = new int[colors.length];
            for (int i = 0; i < colors.length; i++) {
                parsedColors[i] = Color.parseColor(colors[i]);
            }
            return parsedColors;
        }
        return null;
    }

    public static int fitTextSize(TextPaint textPaint, int mWidth, int mHeight, String widgetText) {
        // At least 15 is returned even if that size already overflows the box; widgetText must not
        // be null.
        int ts = 10;
        Rect rect = new Rect();
        float textHeight = 0;
        float textWidth = 0;
        // Sizes grow in steps of 5, trying 15 first. The loop stops at the first size whose bounds
        // reach the width or the height, or are empty, and returns that size.
        while (textHeight < mHeight && textWidth < mWidth) {
            ts += 5;
            textPaint.setTextSize(ts);
            textPaint.getTextBounds(widgetText, 0, widgetText.length(), rect);
            if (rect.isEmpty()) {
                break;
            }
            textHeight = rect.height();
            textWidth = rect.width();
        }

        return ts;
    }

    public static int parseFontStyle(String fontStyle) {
        if (!TextCheckUtils.isBlank(fontStyle)) {
            // Matched ignoring case; any other value, including "bold italic", gives NORMAL.
            if (fontStyle.equalsIgnoreCase("bold")) {
                return Typeface.BOLD;
            } else if (fontStyle.equalsIgnoreCase("italic")) {
                return Typeface.ITALIC;
            }
        }

        return Typeface.NORMAL;
    }

    public static int[] parseMargins(String marginValue) {
        // Needs at least four integers separated by #, as in "1#2#3#4" giving [1, 2, 3, 4]. Fewer
        // sections throw ArrayIndexOutOfBoundsException, non-numeric ones throw
        // NumberFormatException, and marginValue must not be null.
        String[] sections = marginValue.split("#");
        int[] margins = new int[4];
        for (int i = 0; i < sections.length; i++) {
            margins[0] = Integer.valueOf(sections[0]);
            margins[1] = Integer.valueOf(sections[1]);
            margins[2] = Integer.valueOf(sections[2]);
            margins[3] = Integer.valueOf(sections[3]);
        }

        return margins;
    }
}
