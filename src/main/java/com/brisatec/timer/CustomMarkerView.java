package com.brisatec.timer;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;

/**
 * The marker the statistics charts show over a bar, laid out by R.layout.chart_marker.
 */
public class CustomMarkerView extends MarkerView {

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
    }
}
