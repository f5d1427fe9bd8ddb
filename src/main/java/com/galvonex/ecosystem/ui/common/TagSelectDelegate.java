/*
 * Keeps check state in a SpaceDataSource keyed by each item's EcoTagData. Check-image toggles
 * select or unselect the tag there. Row taps are passed on to the OnCheckChangedListener without
 * touching the data source.
 */
package com.galvonex.ecosystem.ui.common;

import com.galvonex.ecosystem.manager.SpaceDataSource;

/**
 * 生态圈商务圈公用选择itemTagSelectDelegate
 *
 */
public abstract class TagSelectDelegate<D extends AbsSpaceItemView> extends BaseSpaceSelectDelegate<D> {

    private SpaceDataSource tagManager;
    private OnCheckChangedListener<D> listener;

    public TagSelectDelegate(boolean disabled, SpaceDataSource tagManager, OnCheckChangedListener<D> listener) {
        super(disabled);
        this.tagManager = tagManager;
        this.listener = listener;
    }

    @Override
    public boolean isChecked(D item) {
        return tagManager.isSelected(item.getEcoTagData());
    }

    /**
     * checked here is the current state, or true when the delegate is disabled, not a new value;
     * the listener decides what to do with it.
     */
    @Override
    public void onCheckClick(int position, D item, boolean checked) {
        listener.onCheckChanged(position, item, checked);
    }

    @Override
    public void onCheckChanged(int position, D item, boolean checked) {
        if (checked) {
            tagManager.select(item.getEcoTagData());
        } else {
            tagManager.unselect(item.getEcoTagData());
        }
    }

    public interface OnCheckChangedListener<D> {
        void onCheckChanged(int position, D item, boolean checked);

    }
}
