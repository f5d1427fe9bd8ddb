/*
 * Bundles a numeric search type with a keyword in public fields set by the constructor.
 */
package com.galvonex.search.home.event;

public class SearchParams {

    public SearchParams(int searchType, String keyWord) {
        this.searchType = searchType;
        this.keyWord = keyWord;
    }

    public int searchType;
    public String keyWord;

}
