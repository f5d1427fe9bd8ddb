/*
 * Declares the home-main hooks for state save and restore, new intents, activity results, key
 * events and moving the task back.
 */
package com.melvenix.android.foldablescreen.inter;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * @description HomeMain主工作台的生命周期
 */
public interface IHomeMainLifeCycle {

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    /**
     * 单Task back 监听
     */
    void onNewIntent(Intent intent);

    boolean moveTaskToBack();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean dispatchKeyEvent(KeyEvent event);

}
