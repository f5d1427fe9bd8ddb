/*
 * Mutable data for one checkable list row: texts, checked flag, label and click callback.
 */
package com.galvonex.ui.adapter.model;

import com.galvonex.ui.adapter.viewholder.ViewHolderCallback;

/**
 * 选择框对象
 */
public class CheckableItem<Data> {
    public String title;
    public String subtitle;

    public boolean bChecked;
    public String label;

    public ViewHolderCallback<Data> listener;
}
