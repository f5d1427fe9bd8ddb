/*
 * Gson maps the short JSON keys of a segmented text result onto pages, regions, a sentence index
 * and a list of segments. getText joins the text of every token of every segment, in order. For
 * example, segments [["he","llo"],[" world"]] give "hello world". The segment and token lists must
 * be present, since the loops would throw on a null list.
 */
package com.galvonex.ui.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SegmentResult {

    @SerializedName("pgs")
    private String pages;

    @SerializedName("rg")
    private List<Integer> regions;

    @SerializedName("ws")
    private List<Segment> segments;

    @SerializedName("sn")
    private int sentenceIndex;

    public List<Integer> getRegions() {
        return regions;
    }

    public String getPages() {
        return pages;
    }

    public int getSentenceIndex() {
        return sentenceIndex;
    }

    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (Segment segment : segments) {
            for (Segment.Token token : segment.tokens) {
                sb.append(token.text);
            }
        }
        return sb.toString();
    }

    private static class Segment {

        @SerializedName("cw")
        private List<Token> tokens;

        private static class Token {

            @SerializedName("w")
            String text;
        }
    }
}
