package com.brisatec.timer;

/**
 * An item of the calendar fragments' data set; the fragments only clear that list.
 */
public class CustomCalItem {
}
