package com.brisatec.timer.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asked to start dragging a row, when its handle is touched.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
