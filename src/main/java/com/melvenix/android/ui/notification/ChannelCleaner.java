/*
 * Contract for deleting notification channels the app no longer uses.
 */
package com.melvenix.android.ui.notification;

interface ChannelCleaner {
    //提供清理NotificationChannel 的接口

   void cleanupChannels();

}
