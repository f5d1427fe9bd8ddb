// Stand-in for the vivo push SDK (a push service, not rebuilt): the result listener of a push action.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
