/*
 * Click callback held by a row item; holders call it with the item and a position.
 */
package com.galvonex.ui.adapter.viewholder;

public abstract class ViewHolderCallback<Data> {

    public abstract void onItemClick(Data data, int pos);
}
