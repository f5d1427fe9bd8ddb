/*
 * Keeps chosen tags in one list and uses equals for duplicate checks and lookups. add appends a
 * tag and reports onAdd only when the tag is new and non-null. remove drops the first equal tag
 * and reports the held one through onRemove. The other mutators and queries only forward to add,
 * remove or contains.
 */
package com.galvonex.ecosystem.manager;

import com.galvonex.ecosystem.tag.TagListener;
import com.galvonex.ecosystem.ui.main.EcoTagData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tags chosen under one space or league (role groups, partners, organisations, league
 * enterprises), matched by tag id. A null tag is never held.
 */
public class SpaceDataSource {
    private final List<EcoTagData> tags = new ArrayList<>();
    private final TagListener.TagChangeCallback callback;

    public SpaceDataSource(TagListener.TagChangeCallback callback) {
        this.callback = callback;
    }

    public void add(EcoTagData tag) {
        if (tag == null || tags.contains(tag)) {
            return;
        }
        tags.add(tag);
        if (callback != null) {
            callback.onAdd(tag);
        }
    }

    public void addTag(EcoTagData tag) {
        add(tag);
    }

    public void select(EcoTagData tag) {
        add(tag);
    }

    public void remove(EcoTagData tag) {
        // A null or absent tag returns early with no callback.
        int index = tag == null ? -1 : tags.indexOf(tag);
        if (index < 0) {
            return;
        }
        EcoTagData removed = tags.remove(index);
        if (callback != null) {
            callback.onRemove(removed);
        }
    }

    public void removeTag(EcoTagData tag) {
        remove(tag);
    }

    public void unselect(EcoTagData tag) {
        remove(tag);
    }

    public boolean contains(EcoTagData tag) {
        return tag != null && tags.contains(tag);
    }

    public boolean containsTag(EcoTagData tag) {
        return contains(tag);
    }

    public boolean isSelected(EcoTagData tag) {
        return contains(tag);
    }

    public List<EcoTagData> getTags() {
        // A read-only view over the live list: later adds and removes show through it, and writing
        // to it throws UnsupportedOperationException.
        return Collections.unmodifiableList(tags);
    }
}
