/*
 * Shows the timers stored in the main_list table and lets the user open, add, edit, reorder and
 * delete them. Rows are read into mainList, which the RecyclerListAdapter is built on. Every write
 * through AddDialog goes to the database first and is followed by reloadList, which refills
 * mainList and tells the adapter. Swipes come back through onPositiveClicked to delete the row,
 * and drags start through onStartDrag. The settings screen is opened for a result, and its reply
 * either rebuilds the activity or reloads the list.
 */
package com.brisatec.timer;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisatec.timer.helper.OnStartDragListener;
import com.brisatec.timer.helper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;

/**
 * The list of timers (launcher). A tap opens the timer, a long press modifies it, the handle drags
 * it and a swipe deletes it.
 */
public class MainActivity extends AppCompatActivity implements OnStartDragListener, DataRemoveListener {

    LinearLayout llMain, llTitle;
    TextView txvTitle;
    RecyclerView recyclerView;
    RecyclerListAdapter adapter;
    ItemTouchHelper itemTouchHelper;
    AddDialog addDialog;
    ArrayList<CustomMainListData> mainList = new ArrayList<>();
    SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.i("sinwhod", "MainActivity onCreate");

        // One writable handle is opened here and used by every query and write in this activity.
        db = new SQLiteDBHelper(this).getWritableDatabase();

        llMain = (LinearLayout) findViewById(R.id.ll_main);
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        txvTitle = (TextView) findViewById(R.id.txvTitle);
        recyclerView = (RecyclerView) findViewById(R.id.rv_main_list);
        // Must come after the findViewById calls, since init colours llMain, llTitle and txvTitle.
        init();

        // Filled before the adapter is created, so the first layout already shows the rows.
        loadMainList();
        adapter = new RecyclerListAdapter(this, this, mainList);
        // Lets a swipe delete the database row through onPositiveClicked.
        adapter.setDataRemoveListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        // Kept in a field because onStartDrag needs it to start a drag from a row's handle.
        itemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // 행 클릭: 타이머 열기, 길게 누르기: 수정
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Listeners are set each time a row view is attached, and the position is looked
                // up at click time, so a recycled or moved view maps to the item it shows when
                // clicked.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CustomMainListData item = mainList.get(recyclerView.getChildAdapterPosition(v));
                        Intent intent = new Intent(MainActivity.this, TimerActivity.class);
                        // TimerActivity gets the list_id, which ties the timer to its calendar
                        // rows, and the title.
                        intent.putExtra("listId", item.getListId());
                        intent.putExtra("title", item.getTitle());
                        startActivity(intent);
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showAddDialog(mainList.get(recyclerView.getChildAdapterPosition(v)));
                        return true;
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        // One dialog serves both add and modify; showAddDialog sets its mode and listeners again
        // on each call.
        addDialog = new AddDialog(this);
        // Only the dialog's buttons close it.
        addDialog.setCanceledOnTouchOutside(false);

        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog(null);
            }
        });
        findViewById(R.id.btn_statistics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, StatisticsActivity.class));
            }
        });
        findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 101 is the one onActivityResult checks for.
                startActivityForResult(new Intent(MainActivity.this, SettingActivity.class), 101);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        // 타이머 실행 중 앱이 종료되었으면 놓친 시간을 추가할 수 있게 한다
        SharedPreferences sp = getSharedPreferences("timer", MODE_PRIVATE);
        if (sp.getBoolean(Define.SPF_ISRUNNING_KEY, false)) {
            new TerminateDialog(this).show();
            // The flag is cleared right after the dialog is shown, so the dialog appears once
            // whatever the user picks.
            sp.edit().putBoolean(Define.SPF_ISRUNNING_KEY, false).apply();
        }
    }

    /**
     * main_list rows in _id order, which is the order onItemMove keeps.
     */
    public void loadMainList() {
        // Cleared first, so calling this again replaces the rows instead of adding them twice.
        mainList.clear();
        Cursor cursor = db.rawQuery("SELECT title, bimg, _id, list_id FROM main_list ORDER BY _id", null);
        while (cursor.moveToNext()) {
            // The column order in the SELECT matches the constructor: title, bimg, _id, list_id.
            mainList.add(new CustomMainListData(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3)));
        }
        cursor.close();
    }

    /**
     * Adds a timer when item is null, else modifies or deletes that one.
     */
    public void showAddDialog(final CustomMainListData item) {
        addDialog.show();
        if (item == null) {
            addDialog.setAddMode();
        } else {
            addDialog.setModifyMode();
            addDialog.setMemo(item.getTitle());
            addDialog.setIcon(item.getImg());
            // Only the main_list row is deleted. Its calendar rows keep their list_id, which
            // getNewListId never hands out again.
            addDialog.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    db.delete("main_list", "_id = ?", new String[]{String.valueOf(item.getId())});
                    reloadList();
                    addDialog.dismiss();
                }
            });
        }
        // The write and cancel listeners are replaced on every call, so a click acts on the item
        // passed in this time.
        addDialog.findViewById(R.id.btn_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or spaces-only title shows a toast and leaves the dialog open. The check
                // trims, but the value saved is the text as typed.
                if (addDialog.getMemo().trim().length() <= 0) {
                    Toast.makeText(MainActivity.this, getString(R.string.input_contents), Toast.LENGTH_SHORT).show();
                    return;
                }
                ContentValues values = new ContentValues();
                values.put("title", addDialog.getMemo());
                values.put("bimg", addDialog.getSelectedIcon());
                if (item == null) {
                    // list_id is set only on insert. An update keeps it, so the timer stays joined
                    // to its recorded days.
                    values.put("list_id", getNewListId());
                    db.insert("main_list", null, values);
                } else {
                    db.update("main_list", values, "_id = ?", new String[]{String.valueOf(item.getId())});
                }
                Log.i("sinwhod", "timer written = " + addDialog.getMemo());
                reloadList();
                addDialog.dismiss();
            }
        });
        addDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });
    }

    /**
     * One more than any list_id used so far, so a new timer never takes the calendar rows of a
     * deleted one.
     */
    private int getNewListId() {
        // Example: main_list has list_id 1 and 2, and calendar still has 3 from a deleted timer,
        // so MAX is 3 and the new id is 4. With both tables empty, MAX is NULL, which getInt reads
        // as 0, giving 1.
        Cursor cursor = db.rawQuery("SELECT MAX(list_id) FROM (SELECT list_id FROM main_list UNION ALL SELECT list_id FROM calendar)", null);
        cursor.moveToFirst();
        int newListId = cursor.getInt(0) + 1;
        cursor.close();
        return newListId;
    }

    public void reloadList() {
        // The list is refilled before notifyDataSetChanged so the adapter redraws from the new
        // rows.
        loadMainList();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called when a row's handle is touched; long-press dragging is off in
        // SimpleItemTouchHelperCallback.
        itemTouchHelper.startDrag(viewHolder);
    }

    /**
     * A swiped row: the adapter drops it from the list after this.
     */
    @Override
    public void onPositiveClicked(int position) {
        // The row is deleted by its _id, read from mainList while the swiped item is still at this
        // position.
        Log.i("sinwhod", "timer removed = " + mainList.get(position).getTitle());
        db.delete("main_list", "_id = ?", new String[]{String.valueOf(mainList.get(position).getId())});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than an OK reply with data to request 101 is ignored.
        if (requestCode != 101 || resultCode != RESULT_OK || data == null) {
            return;
        }
        // 201: 테마, 글자 크기 변경, 202: DB 복원
        int result = data.getIntExtra("result", 0);
        // 201 rebuilds the activity so init applies the new theme; 202 rereads main_list from the
        // restored database.
        if (result == 201) {
            recreate();
        } else if (result == 202) {
            reloadList();
        }
    }

    public void init() {
        SharedPreferences sp = getSharedPreferences("timer", MODE_PRIVATE);
        // The default of 11 is the first theme. A value outside 11–21 leaves the layout's own
        // colours.
        switch (sp.getInt(Define.SPF_SAVE_THEME_KEY, 11)) {
            case 11:
                llMain.setBackgroundColor(getResources().getColor(R.color.theme1));
                llTitle.setBackgroundResource(R.drawable.title_border_theme1);
                break;
            case 12:
                llMain.setBackgroundColor(getResources().getColor(R.color.theme2));
                llTitle.setBackgroundResource(R.drawable.title_border_theme2);
                break;
            case 13:
                llMain.setBackgroundColor(getResources().getColor(R.color.theme3));
                llTitle.setBackgroundResource(R.drawable.title_border_theme3);
                break;
            case 14:
                llMain.setBackgroundColor(getResources().getColor(R.color.theme4));
                llTitle.setBackgroundResource(R.drawable.title_border_theme4);
                break;
            case 15:
                llMain.setBackgroundColor(getResources().getColor(R.color.theme5));
                llTitle.setBackgroundResource(R.drawable.title_border_theme5);
                break;
            case 16:
                llMain.setBackgroundColor(getResources().getColor(R.color.theme6));
                llTitle.setBackgroundResource(R.drawable.title_border_theme6);
                break;
            case 17:
                llMain.setBackgroundColor(getResources().getColor(R.color.theme7));
                llTitle.setBackgroundResource(R.drawable.title_border_theme7);
                break;
            case 18:
                llMain.setBackgroundColor(getResources().getColor(R.color.theme8));
                llTitle.setBackgroundResource(R.drawable.title_border_theme8);
                break;
            case 19:
                llMain.setBackgroundColor(getResources().getColor(R.color.theme9));
                llTitle.setBackgroundResource(R.drawable.title_border_theme9);
                break;
            case 20:
                llMain.setBackgroundColor(getResources().getColor(R.color.theme10));
                llTitle.setBackgroundResource(R.drawable.title_border_theme10);
                break;
            case 21:
                llMain.setBackgroundColor(getResources().getColor(R.color.dark));
                llTitle.setBackgroundResource(R.drawable.title_border_dark);
                // Only the dark theme also changes the title's text colour.
                txvTitle.setTextColor(getResources().getColor(R.color.dark_text));
                break;
        }
    }
}
