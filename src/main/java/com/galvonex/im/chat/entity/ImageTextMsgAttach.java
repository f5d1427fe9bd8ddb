/*
 * Holds one item of an image-text message list, filled by ImageTextMsgEntity.parseParam, together
 * with the optional ttExt link data used by TTH5Entity.consumeTTExt.
 */
package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.ModelButton;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;

import java.io.Serializable;
import java.util.List;

public class ImageTextMsgAttach implements TTH5Entity, Serializable {

    private static final long serialVersionUID = 236082967848215820L;
    public String picUrl;
    public String text;
    public String title;
    public String date;
    public String url;
    public String appid;
    /**
     * Set together with imageUrl only when picUrl is not empty, as the MD5 string of picUrl.
     */
    public String imageID;
    public String imageUrl;
    public List<ModelButton> buttons;
    public ImageUitls.ImageStatus imageStatus;

    private TtExt ttExt;

    @Override
    public TtExt getTTExt() {
        return ttExt;
    }

    @Override
    public void setTTExt(TtExt ttExt) {
        this.ttExt = ttExt;
    }
}
