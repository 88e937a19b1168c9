/*
 * Abstract clickable span; subclasses supply onClick, and it draws link text in a chosen color or
 * the paint's link color, with an underline that is off unless set.
 */
package text.link;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 超链接拦截，并隐藏超链接默认样式
 */

public abstract class LinkStyleSpan extends ClickableSpan {
    public int state = 0;
    // 超链接文字的颜色，-1 表示使用默认链接颜色
    public int customColor = -1;
    public boolean underlined = false;

    public int resolveColor(TextPaint paint) {
        return customColor == -1 ? paint.linkColor : customColor;
    }

    public void setCustomColor(int customColor) {
        this.customColor = customColor;
    }

    public void setUnderlined(boolean newUnderlinedValue) {
        this.underlined = newUnderlinedValue;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super runs first because it applies ClickableSpan's own color and underline, which the
        // next two lines then override.
        super.updateDrawState(ds);
        ds.setColor(resolveColor(ds));
        ds.setUnderlineText(underlined);
    }
}
