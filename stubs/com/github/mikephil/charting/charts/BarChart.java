/*
 * Stand-in for MPAndroidChart 2.x's BarChart (the library is served only on JitPack): a View
 * that draws one bar per entry, scaled to the largest value, in the data set's colours, with the
 * x labels under the bars. Only the members the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Draws one bar per entry at its x index, height scaled to the largest value, with its rotated x
 * label beneath; unlike the library, nothing animates, zooms or answers touches.
 */
public class BarChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis xAxis = new XAxis();
    private BarData data;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(24);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /**
     * Only redraws at once, unlike MPAndroidChart, which animates the bars rising over
     * durationMillis.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        List<BarEntry> entries = data.getDataSet().getEntries();
        int[] colors = data.getDataSet().getColors();
        float max = 0;
        for (BarEntry entry : entries) {
            max = Math.max(max, entry.getVal());
        }
        float labelSpace = 60;
        float chartHeight = getHeight() - labelSpace;
        float slot = entries.isEmpty() ? 0 : getWidth() / (float) entries.size();
        float gap = slot * data.getDataSet().getBarSpacePercent() / 200f;
        for (BarEntry entry : entries) {
            int i = entry.getXIndex();
            float top = max <= 0 ? chartHeight : chartHeight - chartHeight * entry.getVal() / max;
            paint.setColor(colors[i % colors.length]);
            canvas.drawRect(i * slot + gap, top, (i + 1) * slot - gap, chartHeight, paint);
            paint.setColor(Color.BLACK);
            canvas.save();
            canvas.rotate(xAxis.getLabelRotationAngle(), i * slot + slot / 2, chartHeight + 30);
            canvas.drawText(data.getXVals().get(i), i * slot + gap, chartHeight + 30, paint);
            canvas.restore();
        }
    }
}
