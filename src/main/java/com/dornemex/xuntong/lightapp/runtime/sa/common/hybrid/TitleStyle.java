/*
 * Title bar styling passed along with a page URL loaded from the server.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid;

public interface TitleStyle {
    String getTitleBgColor();

    String getTitleExtra();

    String getTitleFg();

    String getTitlePbColor();
}
