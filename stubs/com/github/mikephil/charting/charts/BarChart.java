// Stand-in for MPAndroidChart (v2 API), which is not served: a plain View that holds the chart data and axes
// and draws one filled bar per entry, scaled to the largest value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Unlike MPAndroidChart, only the bars are drawn: the axes, labels, grid lines and description are
 * stored but never rendered, and each bar rises from the bottom edge with the tallest filling the
 * full height.
 */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint();
    private BarData data;
    private String description = "";

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** No animation: the chart is redrawn at once. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getXValCount() == 0) {
            return;
        }
        float max = 0f;
        for (BarEntry e : data.getDataSet().getEntries()) {
            max = Math.max(max, e.getVal());
        }
        if (max <= 0f) {
            return;
        }
        float slot = (float) getWidth() / data.getXValCount();
        float gap = slot * data.getDataSet().getBarSpacePercent() / 200f;
        int[] colors = data.getDataSet().getColors();
        for (BarEntry e : data.getDataSet().getEntries()) {
            paint.setColor(colors[e.getXIndex() % colors.length]);
            float left = e.getXIndex() * slot + gap;
            canvas.drawRect(left, getHeight() * (1f - e.getVal() / max), left + slot - 2 * gap, getHeight(), paint);
        }
    }
}
