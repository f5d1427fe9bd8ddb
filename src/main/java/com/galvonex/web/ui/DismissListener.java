package com.galvonex.web.ui;

public interface DismissListener {

    /**
     * Called after the bound view has been hidden.
     */
    void onDismiss();

}
