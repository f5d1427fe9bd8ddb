package com.galvonex.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * How far a paged file list has loaded: the files so far, the next page and whether all are in.
 */
public class FilePageState {

    @SuppressWarnings("rawtypes")
    public List fileInfoList = new ArrayList();
    public int pageNum = 1;
    public boolean isLoadAll;
}
