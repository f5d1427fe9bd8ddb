/*
 * Holds one checked flag that is set at construction and only read afterwards.
 */
package com.galvonex.mediapicker.picker.state;

public class SelectionState {
    private boolean checked;

    public SelectionState(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
