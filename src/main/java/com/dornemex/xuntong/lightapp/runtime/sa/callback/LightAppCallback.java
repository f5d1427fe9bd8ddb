package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * Marks a web page host's callback slot for light-app operations; a host that handles none of
 * them passes an empty implementation.
 */
public interface LightAppCallback {
}
