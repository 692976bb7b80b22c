package com.brisatec.timer;

/**
 * Told which list position was swiped away, before the adapter drops it.
 */
public interface DataRemoveListener {
    void onPositiveClicked(int position);
}
