package com.galvonex.domain;

/**
 * The workbench header of the day as the server sends it: background image and link, the text
 * with its highlighted words, the share link, and whether it runs across days.
 */
public class HeadCaseBean {

    public String bgImg;
    public String bgUrl;
    public Content content;
    public String highlightKey;
    public String soulUrl;
    private boolean crossDay;

    public boolean isCrossDay() {
        return crossDay;
    }

    /** The header text; its lines are split on "\n". */
    public static class Content {
        public String content;
        public String startDate, startTime, endDate, endTime;
    }
}
