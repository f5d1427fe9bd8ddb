/*
 * Paging state for two styles. Folder listings use separate file and folder offsets, and search
 * uses a page number with a hasMore flag. Each constructor fills only the fields of its own style
 * and leaves the rest at zero or false.
 */
package com.galvonex.chatfile.data;

import com.galvonex.chatfile.data.response.GFSearchResult;
import com.galvonex.chatfile.data.response.ListFileResult;

public class PageParams {

    //每一页多少条
    public int limit;
    public int fileOffset;
    public int folderOffset;

    //是否有更多
    public boolean hasMore;
    public int curPage;

    public PageParams(int fileOffset, int folderOffset, int limit) {
        this.limit = limit;
        this.fileOffset = fileOffset;
        this.folderOffset = folderOffset;
    }

    /**
     * Copies all five fields, whichever constructor made the original.
     */
    public PageParams copy() {
        PageParams copy = new PageParams(fileOffset, folderOffset, limit);
        copy.curPage = curPage;
        copy.hasMore = hasMore;
        return copy;
    }

    public PageParams(boolean hasMore, int curPage, int limit) {
        this.hasMore = hasMore;
        this.curPage = curPage;
        this.limit = limit;
    }

    public static PageParams fromFileResult(ListFileResult fileResult,int limit){
        return new PageParams(fileResult.getFileOffset(), fileResult.getFolderOffset(), limit);
    }

    public static PageParams fromSearchResult(GFSearchResult searchResult,int limit){
        return new PageParams(searchResult.hasMore, searchResult.curPage, limit);
    }

    /**
     * Compares all five fields, matching hashCode, so objects of the two styles are equal only if
     * their unused fields match too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PageParams that = (PageParams) o;
        if (limit != that.limit) return false;
        if (fileOffset != that.fileOffset) return false;
        if (folderOffset != that.folderOffset) return false;
        if (hasMore != that.hasMore) return false;
        return curPage == that.curPage;
    }

    @Override
    public int hashCode() {
        int result = limit;
        result = 31 * result + fileOffset;
        result = 31 * result + folderOffset;
        result = 31 * result + (hasMore ? 1 : 0);
        result = 31 * result + curPage;
        return result;
    }
}
