package com.brisatec.timer;

import android.content.Context;

/**
 * The yes/no warning asked before leaving a running timer: an OverlayDialog whose buttons the
 * caller gives listeners after show().
 */
public class WarningDialog extends OverlayDialog {

    public WarningDialog(Context context) {
        super(context);
    }
}
