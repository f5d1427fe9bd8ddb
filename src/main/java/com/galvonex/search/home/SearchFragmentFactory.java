/*
 * Maps a tab position to a new search page and passes the position on to the page it builds.
 */
package com.galvonex.search.home;

import com.galvonex.search.all.SearchAllFragment;
import com.galvonex.search.base.SearchBaseFragment;
import com.galvonex.search.contact.SearchContactFragment;
import com.galvonex.search.file.SearchFileFragment;
import com.galvonex.search.groupchat.SearchChatRecordsFragment;
import com.galvonex.search.groupchat.SearchGroupsFragment;
import com.galvonex.search.other.SearchOtherFragment;

/**
 * Builds the page for each tab of the search home, in the order of search_main_tab_array:
 * all, contacts, groups, files, chat records, others.
 */
public class SearchFragmentFactory {

    /**
     * Positions 1 to 5 each pick their own page. Any other value, including 0, negatives and
     * numbers above 5, falls to the all-results page. For example, position 7 gives
     * SearchAllFragment.newInstance(7).
     */
    public static SearchBaseFragment create(int position) {
        switch (position) {
            case 1:
                return SearchContactFragment.newInstance(position);
            case 2:
                return SearchGroupsFragment.newInstance(position);
            case 3:
                return SearchFileFragment.newInstance(position);
            case 4:
                return SearchChatRecordsFragment.newInstance(position);
            case 5:
                return SearchOtherFragment.newInstance(position);
            default:
                return SearchAllFragment.newInstance(position);
        }
    }
}
