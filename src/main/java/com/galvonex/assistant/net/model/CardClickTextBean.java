package com.galvonex.assistant.net.model;

/**
 * A button of an assistant card as the server sends it: the click event (type, data, loading)
 * with the button's text, link, logo and highlighted logo, and whether the tapped text is shown
 * in the chat.
 */
public class CardClickTextBean extends ButtonClick {
    private String text;
    private String url;
    private String logo;
    private String highLightLogo;
    private boolean showSelectText;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getHighLightLogo() {
        return highLightLogo;
    }

    public boolean isShowSelectText() {
        return showSelectText;
    }
}
