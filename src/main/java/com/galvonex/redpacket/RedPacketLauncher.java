/*
 * Declares red packet operations on an activity: send, load, open, dialog, share and browse, plus
 * parsing. Every void method has an empty body, so calling it does nothing. parseRedPacket always
 * returns null regardless of the pasteboard text or intent.
 */
package com.galvonex.redpacket;

import android.app.Activity;
import android.content.Intent;

public class RedPacketLauncher {

    public void sendRedPacket(Activity activity, String redId, String redMessage, String redTitle, String redSubtitle, int redType) {

    }

    public RedPacketInfo parseRedPacket(String pasteboard, Intent intent) {
        return null;
    }

    public void loadRedPacket(Activity activity, String redId, int redType) {

    }

    public void openRedPacket(Activity activity, String redId, int redType, int requestCode) {

    }

    public void showRedPacketDialog(Activity activity, String redId, String redMessage, String redTitle, String redSubtitle, int redType) {

    }

    public void shareRedPacket(Activity activity, String redId) {

    }

    public void browseRedPacket(Activity activity) {

    }
}
