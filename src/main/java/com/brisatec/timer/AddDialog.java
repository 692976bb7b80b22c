/*
 * Provides a dialog for entering a memo and choosing one of six icons, used in two modes that
 * differ only in the write button's label and whether the delete button shows. onCreate binds
 * every view, so all getters, setters and mode switches need the dialog to have been created
 * first, for example by being shown once. The chosen icon lives in selectedIcon, and the matching
 * button is highlighted by giving it the selected background. onStop clears the memo and returns
 * the selection to the first icon, so each showing starts from that state unless the caller sets
 * values again.
 */
package com.brisatec.timer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

public class AddDialog extends Dialog{

    Button btnWrite; // 타이머 생성하기
    Button btnCancel; // 취소 버튼
    Button btndelete; // 삭제버튼

    ImageButton imgbIcon1;
    ImageButton imgbIcon2;
    ImageButton imgbIcon3;
    ImageButton imgbIcon4;
    ImageButton imgbIcon5;
    ImageButton imgbIcon6;
    EditText edtMemo;

    String str;
    /**
     * Holds one of the Define icon constants; setIcon stores whatever string it is given, so this
     * can also hold a value none of the six buttons matches.
     */
    String selectedIcon;

    private MyDialogListener dialogListener;
    Activity mainActivity;

    /**
     * Kept for the string lookups in setModifyMode and setAddMode.
     */
    Context context;

    public AddDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("sinwhod","dialog onCreate");
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_add);
        // A transparent window background leaves only what the layout itself draws visible,
        // without the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnWrite = (Button) findViewById(R.id.btn_write);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btndelete=(Button)findViewById(R.id.btn_delete);

        edtMemo = (EditText) findViewById(R.id.edt_title);
        imgbIcon1 = (ImageButton) findViewById(R.id.imgb_icon_1);
        imgbIcon2 = (ImageButton) findViewById(R.id.imgb_icon_2);
        imgbIcon3 = (ImageButton) findViewById(R.id.imgb_icon_3);
        imgbIcon4 = (ImageButton) findViewById(R.id.imgb_icon_4);
        imgbIcon5 = (ImageButton) findViewById(R.id.imgb_icon_5);
        imgbIcon6 = (ImageButton) findViewById(R.id.imgb_icon_6);

        // Starts on the first icon; the layout decides whether that button is drawn as highlighted
        // at first.
        selectedIcon = Define.ICON1;
        // Each of the six listeners clears every highlight before drawing its own, so exactly one
        // button shows as selected after any click.
        imgbIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allIconUnChecked();
                imgbIcon1.setBackgroundResource(R.drawable.add_img_selected);
                selectedIcon = Define.ICON1;
            }
        });
        imgbIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allIconUnChecked();
                imgbIcon2.setBackgroundResource(R.drawable.add_img_selected);
                selectedIcon = Define.ICON2;
            }
        });
        imgbIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allIconUnChecked();
                imgbIcon3.setBackgroundResource(R.drawable.add_img_selected);
                selectedIcon = Define.ICON3;
            }
        });
        imgbIcon4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allIconUnChecked();
                imgbIcon4.setBackgroundResource(R.drawable.add_img_selected);
                selectedIcon = Define.ICON4;
            }
        });
        imgbIcon5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allIconUnChecked();
                imgbIcon5.setBackgroundResource(R.drawable.add_img_selected);
                selectedIcon = Define.ICON5;
            }
        });
        imgbIcon6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allIconUnChecked();
                imgbIcon6.setBackgroundResource(R.drawable.add_img_selected);
                selectedIcon = Define.ICON6;
            }
        });
    }

    /**
     * Reads the live text of the field; edtMemo is null until onCreate has run, so calling this
     * earlier throws.
     */
    public String getMemo(){
        return edtMemo.getText().toString();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("sinwhod","dialgo onStart()");
    }

    /**
     * onStop empties the field, so the memo has to be set again after the dialog is created or
     * restarted, not only once.
     */
    public void setMemo(String memo){
        Log.i("sinwhod","setMemo = " + memo);
        this.str = memo;
        edtMemo.setText(memo);
    }

    /**
     * Setting a transparent color replaces the selected drawable as each button's background,
     * which is how the highlight is removed.
     */
    public void allIconUnChecked(){
        imgbIcon1.setBackgroundColor(Color.parseColor("#00000000"));
        imgbIcon2.setBackgroundColor(Color.parseColor("#00000000"));
        imgbIcon3.setBackgroundColor(Color.parseColor("#00000000"));
        imgbIcon4.setBackgroundColor(Color.parseColor("#00000000"));
        imgbIcon5.setBackgroundColor(Color.parseColor("#00000000"));
        imgbIcon6.setBackgroundColor(Color.parseColor("#00000000"));
    }

    public String getSelectedIcon(){
        return selectedIcon;
    }

    /**
     * Highlights the icon and makes it the selected one. An unrecognized value leaves none
     * highlighted, and a null value throws.
     */
    public void setIcon(String icon){
        Log.i("sinwhod","선택 아이콘 = " + icon);
        // Stored before matching, so getSelectedIcon returns the given value even when no button
        // is highlighted for it.
        selectedIcon = icon;
        allIconUnChecked();
        if(icon.equals(Define.ICON1)){
            imgbIcon1.setBackgroundResource(R.drawable.add_img_selected);
        }else if(icon.equals(Define.ICON2)){
            imgbIcon2.setBackgroundResource(R.drawable.add_img_selected);
        }else if(icon.equals(Define.ICON3)){
            imgbIcon3.setBackgroundResource(R.drawable.add_img_selected);
        }else if(icon.equals(Define.ICON4)){
            imgbIcon4.setBackgroundResource(R.drawable.add_img_selected);
        }else if(icon.equals(Define.ICON5)){
            imgbIcon5.setBackgroundResource(R.drawable.add_img_selected);
        }else if(icon.equals(Define.ICON6)){
            imgbIcon6.setBackgroundResource(R.drawable.add_img_selected);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Resets the form on every stop to the same defaults onCreate sets: empty memo and the
        // first icon selected and highlighted.
        edtMemo.setText("");
        allIconUnChecked();
        imgbIcon1.setBackgroundResource(R.drawable.add_img_selected);
        selectedIcon = Define.ICON1;
        Log.i("sinwhod","addDialog onStop()");
    }

    /**
     * Both mode setters use views bound in onCreate and the context kept by the constructor, so
     * they only work after the dialog is created.
     */
    public void setModifyMode(){
        btndelete.setVisibility(View.VISIBLE);
        btnWrite.setText(context.getString(R.string.add_dialog_modify));
    }

    public void setAddMode(){
        btndelete.setVisibility(View.GONE);
        btnWrite.setText(context.getString(R.string.add_dialog_write));
    }

}
