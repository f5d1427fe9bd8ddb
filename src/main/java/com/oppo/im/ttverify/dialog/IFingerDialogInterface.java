/*
 * Adds dismissFingerView, which VerifyDialogFragment calls whenever it closes the dialog.
 */
package com.oppo.im.ttverify.dialog;

public interface IFingerDialogInterface extends IDialogInterface {
    void dismissFingerView();
}
