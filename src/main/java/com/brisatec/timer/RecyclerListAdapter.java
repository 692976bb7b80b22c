/*
 * Adapter for a reorderable, swipe-to-delete list of entries backed by the main_list table. Rows
 * inflate a dark or light layout according to the global dark-mode flag and take their text size
 * from stored preferences, and touching a row's handle starts a drag through OnStartDragListener.
 * The touch helper calls onItemMove for each step of a drag, which swaps two items in memory and
 * rewrites both table rows. On a swipe it calls onItemDismiss, which notifies DataRemoveListener
 * before removing the item. The nested view holder reaches the application only through the static
 * gv that the constructor sets.
 */
package com.brisatec.timer;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.timer.helper.ItemTouchHelperAdapter;
import com.brisatec.timer.helper.ItemTouchHelperViewHolder;
import com.brisatec.timer.helper.OnStartDragListener;

import java.util.ArrayList;
import java.util.Collections;

public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    private final OnStartDragListener mDragStartListener;
    public ArrayList<CustomMainListData> mItems;
    Context mContext;
    int fontSize, swapFromPosition, swapToPosition;
    SQLiteDBHelper helper;
    SQLiteDatabase db;
    /**
     * Static so the static nested holder can reach it; each adapter that is constructed overwrites
     * it.
     */
    static GlobalVar gv;
    Cursor cursor;
    DataRemoveListener dataRemoveListener;

    public void setDataRemoveListener(DataRemoveListener dataRemoveListener) {
        this.dataRemoveListener = dataRemoveListener;
    }
    public RecyclerListAdapter(Context context, OnStartDragListener dragListener, ArrayList<CustomMainListData> arr) {

        mDragStartListener = dragListener;
        mItems = arr;
        mContext = context;
        helper = new SQLiteDBHelper(mContext);

        // If the database cannot be opened, the exception is only logged and db stays null.
        try {
            db = helper.getWritableDatabase();
        } catch (SQLiteException e) {
            Log.i("timerd", "sql exception1 = " + e);
        }

        gv = (GlobalVar) mContext.getApplicationContext();

        setFontSize();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (gv.isDarkMode()) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.swipe_row_item_dark, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.swipe_row_item, parent, false);
        }
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {

        try {
            holder.txvTitle.setText(mItems.get(position).getTitle());
        } catch (Exception e) {
            Log.i("timerd", "onbind e = " + e);
            holder.txvTitle.setText("");
        }

        // getImg holds a drawable resource name that is resolved at run time; getIdentifier
        // returns 0 when no drawable has that name.
        int id = mContext.getResources().getIdentifier
                (mItems.get(position).getImg(), "drawable", mContext.getPackageName());
        holder.imgvAppIcon.setImageResource(id);

        // The constants map to 13, 16 and 19 sp; any other stored value keeps the size set in the
        // layout.
        if (fontSize == Define.FONTSIZE_SMALL) {
            holder.txvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        } else if (fontSize == Define.FONTSIZE_NORMAL) {
            holder.txvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else if (fontSize == Define.FONTSIZE_LARGE) {
            holder.txvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        }

        // Start a drag whenever the handle view is touched
        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                // Returning false leaves the touch unconsumed, so normal handling continues.
                return false;
            }
        });
    }
    /**
     * Runs once from the constructor; to apply a changed setting, call it again and rebind the
     * rows.
     */
    public void setFontSize() {
        SharedPreferences spf = mContext.getSharedPreferences("timer", Context.MODE_PRIVATE);
        fontSize = spf.getInt(Define.SPF_FONT_SIZE_KEY, Define.FONTSIZE_NORMAL);
    }

    @Override
    public void onItemDismiss(int position) {
        // 데이터 셋에서 삭제하고
        // 새롭게 한번 갱신해준다.
        Log.i("timerd", "main onItemDismiss");

        // Called before the removal, so the listener still finds the item at this position in
        // mItems.
        dataRemoveListener.onPositiveClicked(position);

        mItems.remove(position);
        notifyItemRemoved(position);
    }

    public void updateDbDate(String title, String img, int id, int listId) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("bimg", img);
        values.put("list_id", listId);

        // Overwrites title, bimg and list_id of the row whose _id matches.
        db.update("main_list", values, "_id = '" + id + "'", null);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Example: A (id 1) at position 0 and B (id 2) at position 1, moved 0→1. After the swap
        // the list is [B, A], so row 1 gets B's data and row 2 gets A's. Rebuilding the items
        // gives [B with id 1, A with id 2]. Ids therefore stay with positions while contents move,
        // and the table's _id order keeps matching the list order.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        swapFromPosition = fromPosition;
        swapToPosition = toPosition;
        Log.i("timerd", "fromPosition = " + fromPosition + ", toPosition = " + toPosition);

        CustomMainListData fromItem = mItems.get(swapFromPosition);
        CustomMainListData toItem = mItems.get(swapToPosition);

        updateDbDate(fromItem.getTitle(), fromItem.getImg(), toItem.getId(), fromItem.getListId());
        updateDbDate(toItem.getTitle(), toItem.getImg(), fromItem.getId(), toItem.getListId());

        mItems.set(swapToPosition, new CustomMainListData(toItem.getTitle(), toItem.getImg(), fromItem.getId(), toItem.getListId()));
        mItems.set(swapFromPosition, new CustomMainListData(fromItem.getTitle(), fromItem.getImg(), toItem.getId(), fromItem.getListId()));

        for (int i = 0; i < mItems.size(); i++) {
            Log.i("timerd", "mItem t = " + mItems.get(i).getTitle() + ", id = " + mItems.get(i).getId());
        }
        // Returning true tells the touch helper that the move was accepted.
        return true;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        TextView txvTitle;
        ImageView imgvAppIcon, handleView;

        public ItemViewHolder(View v) {
            super(v);
            imgvAppIcon = (ImageView) v.findViewById(R.id.imgv_appicon);
            txvTitle = (TextView) v.findViewById(R.id.txv_btitle);
            handleView = (ImageView) v.findViewById(R.id.handle);
        }

        @Override
        public void onItemSelected() {
            Log.i("timerd", "onItemSelected");
            gv.setMoveAndDrag(true);
        }

        @Override
        public void onItemClear() {
            Log.i("timerd", "onItemClear");
            gv.setMoveAndDrag(false);
        }
    }
}
