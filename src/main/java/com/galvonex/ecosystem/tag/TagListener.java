package com.galvonex.ecosystem.tag;

import com.galvonex.ecosystem.ui.main.EcoTagData;

/**
 * Listeners of the ecosystem selection.
 */
public final class TagListener {

    private TagListener() {
    }

    /**
     * Told of each tag that enters or leaves the selection, once per change.
     */
    public interface TagChangeCallback {
        void onAdd(EcoTagData tagData);

        void onRemove(EcoTagData tagData);
    }
}
