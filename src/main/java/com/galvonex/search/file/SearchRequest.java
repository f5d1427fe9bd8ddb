/*
 * Mutable holder for file search criteria, filled through its public fields or the constructors.
 */
package com.galvonex.search.file;

/**
 * 文件请求
 */

public class SearchRequest {
    public String keyWord = "";
    /**
     * Unlike the other strings, it starts as null.
     */
    public String from;//文件来源
    public String sender = "";
    public String extension = "";
    public String creator = "";
    public String groupId = "";
    public String timeLimit = "";
    public String timeLimitType = "";
    public long gt = 0;
    public long lt = 0;
    public int esPageIndex;
    public boolean onlyMine = false;

    public SearchRequest() {
        super();
    }

    public SearchRequest(String keyWord) {
        this.keyWord = keyWord;
    }

    public SearchRequest(String keyWord, String sender, String extension, boolean onlyMine) {
        this.keyWord = keyWord;
        this.sender = sender;
        this.extension = extension;
        this.onlyMine = onlyMine;
    }

    /**
     * Clears the text criteria to empty strings and sets gt and lt to 0; from, esPageIndex and
     * onlyMine keep their values.
     */
    public void reset() {
        keyWord = "";
        sender = "";
        extension = "";
        creator = "";
        groupId = "";
        timeLimit = "";
        timeLimitType = "";
        lt = 0;
        gt = 0;
    }
}
