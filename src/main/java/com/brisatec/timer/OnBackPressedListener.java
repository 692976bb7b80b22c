/*
 * Callback contract for passing a back-button press on to a component.
 */
package com.brisatec.timer;

public interface OnBackPressedListener {
    public void onBackPressed();
}
