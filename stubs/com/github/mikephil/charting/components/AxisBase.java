// Stand-in for MPAndroidChart (not served by any registry here): an axis keeps the range, labels and formatter it is given.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    public float mAxisMaximum = Float.NaN;
    public float mAxisMinimum = Float.NaN;
    protected ValueFormatter mValueFormatter;
    protected int mLabelCount = 6;
    protected boolean mDrawGridLines = true;

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setLabelCount(int count) {
        mLabelCount = count;
    }

    /**
     * The force flag is ignored here; MPAndroidChart uses it to force exactly that many labels.
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setGranularityEnabled(boolean enabled) {
    }
}
