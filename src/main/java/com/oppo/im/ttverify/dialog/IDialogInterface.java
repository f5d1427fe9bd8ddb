/*
 * Supplies a dialog's content view, built from the inflater, the container and the hosting Dialog.
 */
package com.oppo.im.ttverify.dialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface IDialogInterface {
    View initView(LayoutInflater inflater, ViewGroup container, Dialog dialog);
}
