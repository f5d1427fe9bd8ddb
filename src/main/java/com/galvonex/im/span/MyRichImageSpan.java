package com.galvonex.im.span;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image inside a rich text message: it remembers the id of the file it shows and whether it
 * shows the file itself (type 1) or the placeholder drawn until the file has loaded (type 0), so a
 * rebound message can find the span again and keep an image that has already loaded.
 */
public class MyRichImageSpan extends ImageSpan {

    private final String fileId;
    private final int type;

    public MyRichImageSpan(Drawable drawable, String fileId, int type) {
        super(drawable, ImageSpan.ALIGN_BOTTOM);
        this.fileId = fileId;
        this.type = type;
    }

    public String getFileId() {
        return fileId;
    }

    public int getType() {
        return type;
    }
}
