package com.galvonex.assistant.net.model;

import java.util.List;

/**
 * A "billInfo" card: rows of labels on the left and their values on the right.
 */
public class SCardTypeFlowBean extends SCardTypeDataBase {
    private List<String> leftTitle;
    private List<String> rightContent;

    public List<String> getLeftTitle() {
        return leftTitle;
    }

    public List<String> getRightContent() {
        return rightContent;
    }
}
