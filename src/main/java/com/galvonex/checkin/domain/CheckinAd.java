/*
 * Plain data model for a check-in ad: an id, title, content, a picture id and a list of buttons.
 * Each Button carries a Text label, a location, normal and pressed background styles, and an
 * Appendage with its own title, content, picture id and URL. Fields are public and also exposed
 * through getters, and nothing is validated, so any of them, including the button list, may be
 * null.
 */
package com.galvonex.checkin.domain;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

public class CheckinAd implements IProguardKeeper {
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPicId() {
        return picId;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this ad.
     */
    public List<Button> getButtons() {
        return buttons;
    }

    public String id;
    public String title;
    public String content;
    public String picId;
    public List<Button> buttons;

    /**
     * Text holds the label's normal and pressed styles, while the background styles for the two
     * states sit directly on the button.
     */
    public static class Button implements IProguardKeeper{
        public Text text;
        public String location;
        public String normalBackgroundStyle;
        public String pressedBackgroundStyle;
        public Appendage appendage;

        public Text getText() {
            return text;
        }

        public String getLocation() {
            return location;
        }

        public String getNormalBackgroundStyle() {
            return normalBackgroundStyle;
        }

        public String getPressedBackgroundStyle() {
            return pressedBackgroundStyle;
        }

        public Appendage getAppendage() {
            return appendage;
        }
    }

    public static class Text implements IProguardKeeper{
        public String content;
        public String normalStyle;
        public String pressedStyle;

        public String getContent() {
            return content;
        }

        public String getNormalStyle() {
            return normalStyle;
        }

        public String getPressedStyle() {
            return pressedStyle;
        }
    }

    /**
     * Shares the field names title, content and picId with CheckinAd, but these values are
     * separate and belong to the button.
     */
    public static class Appendage implements IProguardKeeper{
        public String title;
        public String content;
        public String picId;
        public String url;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPicId() {
            return picId;
        }

        public String getUrl() {
            return url;
        }
    }
}
