package com.galvonex.search.entity;

import java.io.Serializable;

/**
 * A knowledge-base article found by search, read from the server's JSON by field name. type 0 is
 * a plain article with a summary; 1, 2 and 3 are the other kinds the result row shows.
 */
public class KnowledgeDocBean implements Serializable {
    public String id;
    public String title;
    public String summary;
    public int type;
    public String updateDate;
    public String creatorName;
}
