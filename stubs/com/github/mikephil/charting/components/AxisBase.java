// Stand-in for MPAndroidChart (v2 API), which is not served: holds the axis settings.
package com.github.mikephil.charting.components;

/**
 * Unlike MPAndroidChart, these settings are only stored, and nothing in this stub reads or draws
 * them.
 */
public abstract class AxisBase {
    protected float textSize = 10f;
    protected int textColor = 0xFF000000;
    protected boolean drawGridLines = true;
    protected boolean drawAxisLine = true;
    protected boolean drawLabels = true;

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        this.drawLabels = enabled;
    }
}
