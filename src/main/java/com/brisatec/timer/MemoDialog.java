package com.brisatec.timer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

/**
 * Memo input for a calendar day. The caller gives btn_write, btn_delete and btn_cancel their
 * listeners after show().
 */
public class MemoDialog extends Dialog {

    EditText edtMemo;
    String memo = "";

    public MemoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_memo);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        edtMemo = (EditText) findViewById(R.id.edt_memo);
    }

    /**
     * Runs on every show(), so the memo set before it fills the input.
     */
    @Override
    protected void onStart() {
        super.onStart();
        edtMemo.setText(memo);
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
