/*
 * Reports whether a time edit was saved, and its seconds.
 */
package com.brisatec.timer;

public interface TimeModifyListener {

    void isChangedTime(boolean isChanged, int time);
}
