package com.brisatec.timer;

/**
 * One timer of the all-timers statistics: main_list _id, title and list_id.
 */
public class CustomAllStastics {
    private int id;
    private String title;
    private int listId;

    public CustomAllStastics(int id, String title, int listId) {
        this.id = id;
        this.title = title;
        this.listId = listId;
    }

    public String getTitle() {
        return title;
    }

    public int getListId() {
        return listId;
    }
}
