/*
 * A dialog with a transparent background that shows one text message above yes and no buttons.
 * Call setContent before the dialog is first shown, because onCreate copies the message into the
 * text view only once. A null or empty message is replaced by a fixed placeholder text, and yes
 * dismisses the dialog.
 */
package com.brisatec.timer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class OverlayDialog extends Dialog {

    TextView txvContent;
    Button btnYes, btnNo;
    String content = "";
    Context mContext;

    public OverlayDialog(Context context) {
        super(context);
        Log.i("timerd", "WarningDialog1");
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_overlay);

        // Clears the default window background so that only the layout's own shape is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txvContent = (TextView) findViewById(R.id.txv_content);
        btnYes = (Button) findViewById(R.id.btn_yes);
        btnNo = (Button) findViewById(R.id.btn_no);

        if (content == null || content.equals("")) {
            this.content = "내용 없음";
        }
        txvContent.setText(this.content);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void setContent(String content) {
        this.content = content;
    }

}
