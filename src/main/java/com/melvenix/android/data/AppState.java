/*
 * Event object carrying an integer state; reset posts one with state 0.
 */
package com.melvenix.android.data;

import com.melvenix.android.util.EventBus;

public class AppState {
    public int state;

    public static void reset(){
        AppState appState = new AppState();
        appState.state = 0;
        EventBus.post(appState);
    }
}
