/*
 * Two-method contract, finish and jumpToUrl, taking no arguments and returning nothing.
 */
package com.oppo.im.ttverify;

public interface IWorkInterface {
    void finish();

    void jumpToUrl();
}
