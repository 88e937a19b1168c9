/*
 * Draws a vertical bar chart on a Canvas. setScale fills the y-axis labels and maxValue, and
 * string input flows through setDatas(String), then setDataStrArray, then setDatas(List), which
 * sorts the values high to low and numbers the bars 1..n. Setters change the lists and draws read
 * them under the shared lock, and setters end with postInvalidate, so data can be pushed from a
 * non-UI thread. Plot geometry comes from onSizeChanged.
 */
package com.dalterex.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BargraphView extends View implements Comparator<Integer> {
    public ArrayList<Integer> values = new ArrayList<>();
    public ArrayList<String> labels = new ArrayList<>();
    public ArrayList<String> scaleLabels = new ArrayList<>();
    public float density;
    public Paint labelPaint;
    public Paint barLabelPaint;
    public Paint valuePaint;
    public Paint axisPaint;
    public Paint gridPaint;
    public Paint barPaint;
    public float lineWidth;
    public float topOffset;
    public float startX;
    public float chartHeight;
    public float barWidth;
    public float barGap;
    public Object lock = new Object();
    public int maxValue = 100;

    /**
     * Reverses natural order so Collections.sort yields descending values: 5, 20, 10 becomes 20,
     * 10, 5.
     */
    @Override
    public int compare(Integer int_1, Integer int_2) {
        if (int_1 > int_2) {
            return -1;
        } else if (int_1 < int_2) {
            return 1;
        } else {
            return 0;
        }
    }

    public final void drawChart(Canvas canvas){
        int count = scaleLabels.size();
        // Labels are spaced evenly by index, not by numeric value. The setScale call in initPaints
        // leaves 21 entries, and later setScale calls either change nothing or leave at least two,
        // so count - 1 is never zero.
        float interval = chartHeight/(count - 1);
        // Pixels per value unit: chartHeight 180 with maxValue 100 gives 1.8.
        float valueScale = chartHeight/maxValue;
        float y = topOffset + chartHeight;
        float textX = startX - 8 * density;

        for (int i = 0; i < scaleLabels.size(); i++){
            float startY = y - interval * i;
            canvas.drawText(scaleLabels.get(i), textX, startY, labelPaint);
            // Row 0 is the zero line and gets the darker axis paint; higher rows use the faint
            // grid paint.
            if (i == 0){
                canvas.drawLine(startX, startY, startX + lineWidth, startY, axisPaint);
            } else {
                canvas.drawLine(startX, startY, startX + lineWidth, startY, gridPaint);
            }
        }
        float textY = y + 14 * density;
        for (int i = 0; i < values.size(); i++){
            int value = values.get(i);
            // Only the bar height is clamped to 0..maxValue. The number drawn above the bar is the
            // raw value, so 150 with maxValue 100 draws a full bar labelled 150.
            if (value < 0){
                value = 0;
            } else if (value > maxValue){
                value = maxValue;
            }
            // Each bar is preceded by its own gap: at density 1, bar 0 starts at 40 + 8 = 48 and
            // bar 1 at 40 + 20 + 16 = 76.
            float left = startX + i * barWidth + barGap * (i + 1);
            float top = y - value * valueScale;
            float valueTextX = left + barWidth/2;
            float valueTextY = top - 4 * density;
            canvas.drawRect(new RectF(left, top, left + barWidth, y), barPaint);
            valuePaint.setARGB(255, 153, 153, 153);
            canvas.drawText(labels.get(i), valueTextX, textY, barLabelPaint);
            valuePaint.setARGB(255, 51, 51, 51);
            canvas.drawText(values.get(i) + "", valueTextX, valueTextY, valuePaint);
        }
    }

    /**
     * Sizes are in dp multiplied by screen density, and the default scale is set last.
     */
    public final void initPaints(Context context){
        density = context.getResources().getDisplayMetrics().density;
        labelPaint = new Paint();
        labelPaint.setARGB(255, 153, 153, 153);
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        labelPaint.setTextSize(10 * density);
        labelPaint.setAntiAlias(true);

        barLabelPaint = new Paint();
        barLabelPaint.setARGB(255, 153, 153, 153);
        barLabelPaint.setTextSize(12 * density);
        barLabelPaint.setTextAlign(Paint.Align.CENTER);
        barLabelPaint.setAntiAlias(true);

        valuePaint = new Paint();
        valuePaint.setARGB(255, 153, 153, 153);
        valuePaint.setTextSize(12 * density);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setAntiAlias(true);

        axisPaint = new Paint();
        axisPaint.setARGB(204, 0, 0, 0);
        axisPaint.setAntiAlias(true);

        gridPaint = new Paint();
        gridPaint.setARGB(80, 0, 0, 0);
        gridPaint.setAntiAlias(true);

        barPaint = new Paint();
        barPaint.setARGB(255, 0, 200, 149);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);

        barGap = 8 * density;
        barWidth = 20 * density;
        startX = 40 * density;
        setScale(20, 100);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            drawChart(canvas);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses 90% of each dimension: for h = 200, chartHeight is 180 and topOffset 10, which
        // centres the plot vertically.
        lineWidth = w * 0.9f;
        chartHeight = h * 0.9f;
        topOffset = (h - chartHeight)/2;
    }

    public BargraphView(Context context) {
        super(context);
        initPaints(context);
    }

    public BargraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    public BargraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * Entries that Integer.valueOf cannot parse are dropped silently, including padded ones: "10,
     * 20" splits into "10" and " 20", and only 10 survives. If nothing parses, the empty list is
     * ignored and the old bars stay.
     */
    public void setDataStrArray(String[] datas){
        if (datas == null || datas.length == 0){
            return;
        }
        ArrayList<Integer> v = new ArrayList<>();
        for (int i = 0; i < datas.length; i++){
            try {
                v.add(Integer.valueOf(datas[i]));
            } catch (Throwable t){
            }
        }
        setDatas(v);
    }

    /**
     * Only the ends of the whole string are trimmed, not each piece.
     */
    public void setDatas(String datas){
        if (TextUtils.isEmpty(datas)){
            return;
        }

        String[] vs = datas.trim().split(",");
        setDataStrArray(vs);
    }

    /**
     * max is clamped to 1..20 and to at most valueScale, then integer division gives the step.
     * (20, 100) yields 0, 5, … 95, 100, and (3, 10) yields 0, 3, 6, 9, 10.
     */
    public void setScale(int max, int valueScale){
        if (valueScale <= 0){
            return;
        }
        max = max < 1?1:max;
        max = max > 20?20:max;
        max = valueScale < max?valueScale:max;

        synchronized (lock) {
            this.maxValue = valueScale;
            int interval = valueScale / max;
            scaleLabels.clear();
            scaleLabels.add(String.valueOf(0));
            int labelValue = interval;
            while (labelValue < valueScale) {
                scaleLabels.add(String.valueOf(labelValue));
                labelValue += interval;
            }
            scaleLabels.add(String.valueOf(valueScale));
        }
        postInvalidate();
    }

    /**
     * The caller's list is sorted in place outside the lock, then copied. Labels number bars by
     * rank, so the tallest is "1".
     */
    public void setDatas(List<Integer> datas){
        if (datas == null || datas.isEmpty()){
            return;
        }
        Collections.sort(datas, this);
        synchronized (lock){
            values.clear();
            values.addAll(datas);
            this.labels.clear();
            for (int i = 0; i < values.size(); i++){
                this.labels.add(String.valueOf(i + 1));
            }
        }
        postInvalidate();
    }

}
