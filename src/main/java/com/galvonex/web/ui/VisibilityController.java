/*
 * Shows or hides a bound view according to a load result, and hides it on click while telling the
 * DismissListener.
 */
package com.galvonex.web.ui;

import android.view.View;

public class VisibilityController implements BaseWebPresenter.ResultCallback {
    private DismissListener callback;
    private View view;
    private boolean attached;

    public VisibilityController(DismissListener callback) {
        this.callback = callback;
    }

    public void bind(View view) {
        this.view = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VisibilityController.this.view.setVisibility(View.GONE);
                callback.onDismiss();
            }
        });
        this.attached = true;
    }

    @Override
    public void setResult(boolean ok) {
        // Results that arrive before bind are dropped; ok true hides the view, false shows it.
        if (attached) {
            view.setVisibility(ok ? View.GONE : View.VISIBLE);
        }
    }
}
