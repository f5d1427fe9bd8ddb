/*
 * Holds one tab's position, title, input hint and search fragment.
 */
package com.galvonex.search.home;

import com.galvonex.search.base.SearchBaseFragment;

public class SearchTabInfo {
    public int position;
    public String title;
    public SearchBaseFragment fragment;
    public String hintText;
}
