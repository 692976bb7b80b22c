/*
 * A dialog with a message and two buttons whose text comes from setContent, which must be called
 * before the dialog is first shown because onCreate reads it once. A null or empty text is
 * replaced with a fixed placeholder. The yes button dismisses the dialog; the no button's handler
 * is empty, so that tap leaves the dialog open.
 */
package com.brisatec.timer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class BatteryOptmizeDialog extends Dialog {
    TextView txvContent;
    Button btnYes, btnNo;
    Context mContext;

String content="";
    public BatteryOptmizeDialog(Context context) {
        super(context);
        Log.i("sinwhod", "WarningDialog1");
        mContext=context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_battery);

        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        txvContent=(TextView) this.findViewById(R.id.txv_content);
        btnYes=(Button) this.findViewById(R.id.btn_yes);
        btnNo=(Button) this.findViewById(R.id.btn_no);

        if(content==null||content.equals(""))  {content="내용 없음";}

        txvContent.setText(content);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BatteryOptmizeDialog.this.dismiss();
            }
        });

        //'안함'버튼 눌렀을때 수행 동작
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    public void setContent(String content) {
        this.content = content;
    }
}
