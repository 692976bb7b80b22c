/*
 * Draws the line-divider drawable under each visible RecyclerView child, on top of the item
 * content. Each divider spans the list's width inside its horizontal padding, less an optional
 * inset on each side.
 */
package com.brisatec.timer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    /**
     * Inset in pixels applied on both the left and the right edge; 0 lets the divider run the full
     * padded width.
     */
    private int leftRightBlank = 0;

    public SimpleDividerItemDecoration(Context context) {
        mDivider = context.getResources().getDrawable(R.drawable.line_divider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        int left = parent.getPaddingLeft() + (leftRightBlank);
        int right = parent.getWidth() - parent.getPaddingRight() - (leftRightBlank);

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // For example, a child whose bottom is at 120 with a 2 px drawable and no margin gets
            // a divider from 120 to 122.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
