package com.galvonex.search.entity;

import java.io.Serializable;

/**
 * A knowledge-base file found by search, read from the server's JSON by field name; fileExt is
 * worked out from the file name after reading.
 */
public class KnowledgeFileBean implements Serializable {
    public String fileId;
    public String fileName;
    public String fileExt;
    public String updateDate;
    public String creatorPersonId;
    public String creatorName;
}
