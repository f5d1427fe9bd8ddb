package com.galvonex.assistant.net.model;

import java.util.List;

/**
 * A "billInfo" card: a title with its logo and corner icon, rows of labels on the left and their
 * values on the right, and up to two buttons.
 */
public class SCardTypeFlowBean extends SCardTypeDataBase {
    private List<String> leftTitle;
    private List<String> rightContent;
    private String title;
    private String logo;
    private String topRightLogo;
    private List<CardClickTextBean> button;

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getTopRightLogo() {
        return topRightLogo;
    }

    public List<CardClickTextBean> getButton() {
        return button;
    }

    public List<String> getLeftTitle() {
        return leftTitle;
    }

    public List<String> getRightContent() {
        return rightContent;
    }
}
