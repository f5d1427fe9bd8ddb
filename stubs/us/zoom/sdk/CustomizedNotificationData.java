/* Stand-in for the Zoom meeting SDK (us.zoom.sdk), a whole video-meeting engine with native code
 * that no registry serves: it is not rebuilt. This holds the ids of the in-meeting notification's
 * texts and icons, as handed in. */
package us.zoom.sdk;

public class CustomizedNotificationData {
    private int contentTitleId;
    private int contentTextId;
    private int smallIconId;
    private int largeIconId;
    private int smallIconForLorLaterId;

    public void setContentTitleId(int contentTitleId) {
        this.contentTitleId = contentTitleId;
    }

    public int getContentTitleId() {
        return contentTitleId;
    }

    public void setContentTextId(int contentTextId) {
        this.contentTextId = contentTextId;
    }

    public int getContentTextId() {
        return contentTextId;
    }

    public void setSmallIconId(int smallIconId) {
        this.smallIconId = smallIconId;
    }

    public int getSmallIconId() {
        return smallIconId;
    }

    public void setLargeIconId(int largeIconId) {
        this.largeIconId = largeIconId;
    }

    public int getLargeIconId() {
        return largeIconId;
    }

    public void setSmallIconForLorLaterId(int smallIconForLorLaterId) {
        this.smallIconForLorLaterId = smallIconForLorLaterId;
    }

    public int getSmallIconForLorLaterId() {
        return smallIconForLorLaterId;
    }
}
