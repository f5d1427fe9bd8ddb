/*
 * Stand-in for TouchGallery's page listener (ru.truba.touchgallery, not served by a registry): an
 * image page reports a long press and a tap on its picture, with the page's index.
 */
package ru.truba.touchgallery.TouchView;

public interface TouchItemListener {

    void onItemLongClick(int index, Object... data);

    void onItemClick(int index, Object... data);
}
