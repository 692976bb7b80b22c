// Stand-in for MPAndroidChart (not served by any registry here): a bar chart view that keeps the data,
// axes, legend and description it is given and draws plain bars with their value labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
    private BarData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private MarkerView mMarker;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        mData = data;
    }

    public BarData getData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setMarkerView(MarkerView marker) {
        mMarker = marker;
    }

    /**
     * Does nothing here; in MPAndroidChart it turns pinch and double-tap zoom on or off.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * Ignored here; in MPAndroidChart it turns all touch interaction with the chart on or off.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    /**
     * Draws only the first data set's bars and value labels; unlike MPAndroidChart, it draws no
     * axes, grid lines, legend or description.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSetCount() == 0) {
            return;
        }
        BarDataSet set = mData.getDataSetByIndex(0);
        int count = set.getEntryCount();
        float max = mAxisLeft.mAxisMaximum;
        for (int i = 0; i < count; i++) {
            if (!(max >= set.getEntryForIndex(i).getY())) {
                max = set.getEntryForIndex(i).getY();
            }
        }
        if (count == 0 || max <= 0) {
            return;
        }
        float textSize = mData.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity;
        float slot = (float) getWidth() / count;
        float top = textSize * 1.5f;
        float height = getHeight() - top;
        mPaint.setTextSize(textSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            BarEntry e = set.getEntryForIndex(i);
            float centre = slot * (i + 0.5f);
            float half = slot * mData.getBarWidth() / 2;
            float barTop = getHeight() - height * e.getY() / max;
            mPaint.setColor(set.getColor());
            canvas.drawRect(centre - half, barTop, centre + half, getHeight(), mPaint);
            if (set.isDrawValuesEnabled() && set.getValueFormatter() != null) {
                mPaint.setColor(Color.DKGRAY);
                canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), centre, barTop - textSize / 3, mPaint);
            }
        }
    }
}
