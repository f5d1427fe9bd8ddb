package com.galvonex.model;

/**
 * The share link of an external person's card: the page address with the title and text shown
 * with it.
 */
public class MyFilePresenter {

    private String url;
    private String title;
    private String content;

    public MyFilePresenter(String url, String title, String content) {
        this.url = url;
        this.title = title;
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
