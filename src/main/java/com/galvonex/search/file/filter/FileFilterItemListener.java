/*
 * Receives the filter option a user tapped in FileFilterAutorAdapter.
 */
package com.galvonex.search.file.filter;

public interface FileFilterItemListener {
    void onItemSelected(FileFilterItem filterItem);
}
