/*
 * Wraps one on/off flag for a space and a tag built once from the space id. select and remove
 * report to the callback only when the flag actually flips, so repeated calls send nothing more.
 */
package com.galvonex.ecosystem.manager;

import com.galvonex.ecosystem.tag.TagListener;
import com.galvonex.ecosystem.ui.main.EcoTagData;

/**
 * Whether the partners outside every role group of one space are chosen.
 */
public class NoPartnerTag {
    private final EcoTagData tag;
    private final TagListener.TagChangeCallback callback;
    private boolean selected;

    public NoPartnerTag(String spaceId, TagListener.TagChangeCallback callback) {
        // Built once, so onAdd and onRemove always report the same tag object.
        this.tag = EcoTagData.ofNoPartner(spaceId);
        this.callback = callback;
    }

    public void select() {
        if (selected) {
            return;
        }
        selected = true;
        if (callback != null) {
            callback.onAdd(tag);
        }
    }

    public void remove() {
        if (!selected) {
            return;
        }
        selected = false;
        if (callback != null) {
            callback.onRemove(tag);
        }
    }

    public boolean isSelected() {
        return selected;
    }
}
