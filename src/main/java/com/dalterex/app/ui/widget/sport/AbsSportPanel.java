package com.dalterex.app.ui.widget.sport;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Common drawing of the sport data panels: a translucent rounded card with lines of text
 * (the first line large), all scaled by the panel's ratio; a line is made smaller where the card
 * is too narrow for it.
 */
public abstract class AbsSportPanel extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF card = new RectF();
    public float ratio = 1f;

    public AbsSportPanel(Context context) {
        super(context);
    }

    public AbsSportPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        invalidate();
    }

    /**
     * The text lines to show, first line largest.
     */
    public abstract String[] getLines();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int def = (int) (96 * getResources().getDisplayMetrics().density * ratio);
        setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density * ratio;
        card.set(0, 0, getWidth(), getHeight());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x66000000);
        canvas.drawRoundRect(card, 8 * d, 8 * d, paint);
        paint.setColor(0xFFFFFFFF);
        paint.setTextAlign(Paint.Align.CENTER);
        String[] lines = getLines();
        float y = getHeight() / 2f - (lines.length - 1) * 7 * d;
        for (int i = 0; i < lines.length; i++) {
            paint.setTextSize((i == 0 ? 18 : 11) * d);
            // a line wider than the card is made smaller to fit it
            float width = paint.measureText(lines[i]);
            if (width > getWidth()) {
                paint.setTextSize(paint.getTextSize() * getWidth() / width);
            }
            canvas.drawText(lines[i], getWidth() / 2f, y, paint);
            y += 16 * d;
        }
    }
}
