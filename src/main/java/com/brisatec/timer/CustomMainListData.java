package com.brisatec.timer;

/**
 * One main_list row: title, icon drawable name (bimg), row _id and list_id.
 */
public class CustomMainListData {
    private String title;
    private String img;
    private int id;
    private int listId;

    public CustomMainListData(String title, String img, int id, int listId) {
        this.title = title;
        this.img = img;
        this.id = id;
        this.listId = listId;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public int getId() {
        return id;
    }

    public int getListId() {
        return listId;
    }
}
