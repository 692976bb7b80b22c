package com.brisatec.timer;

/**
 * Listener type AddDialog keeps a field of.
 */
public interface MyDialogListener {
}
