/*
 * Measures text width and computes where text is drawn for overlay elements using an Android
 * Paint.
 */
package app.overlay.widget;

import android.graphics.Paint;

import widget.datastyle.element.TextElement;

public class TextMeasureUtils {

    /**
     * Each character width is rounded up before summing, so widths 3.2 and 4.1 give 4 + 5 = 9, not
     * 8; null or empty text gives 0.
     */
    public static int measureTextWidth(Paint paint, String text) {
        int textWidth = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                textWidth += (int) Math.ceil(widths[j]);
            }
        }
        return textWidth;
    }

    /**
     * Returns {x, baseline y}, with y centred on top + bottom / 2 using the font's height. Every
     * align case sets x to left.
     */
    public static int[] computeTextPosition(Paint.FontMetrics fontMetrics, TextElement textElement) {
        final int[] rets = new int[2];
        rets[0] = textElement.left;
        rets[1] = textElement.top + (int) (textElement.bottom / 2
                + (fontMetrics.bottom - (fontMetrics.top)) / 2f - fontMetrics.bottom);

        switch (textElement.align) {
            case LEFT:
                rets[0] = textElement.left;
                break;
            case RIGHT:
                rets[0] = textElement.left;
                break;
            default:
                break;
        }
        return rets;
    }
}
