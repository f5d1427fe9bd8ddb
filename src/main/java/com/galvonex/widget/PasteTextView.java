/*
 * Text view that tells a registered ClipCallback when the user picks copy from the text context
 * menu, then lets the normal menu handling run.
 */
package com.galvonex.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class PasteTextView extends AppCompatTextView {
    private ClipCallback clipCallback;

    public PasteTextView(Context context) {
        super(context);
        this.context = context;
    }

    public PasteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private Context context;

    /**
     * Replaces any earlier callback; passing null turns the notification off.
     */
    public void setiClipCallback(ClipCallback clipCallback) {
        this.clipCallback = clipCallback;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.cut:
                break;
            case android.R.id.copy:
                // 处理复制
                if (clipCallback != null) {
                    clipCallback.onCopy();
                }
                break;
            default:
                break;
        }
        // Reached for every item, so the default cut and copy still happen, with onCopy firing
        // just before the copy itself.
        return super.onTextContextMenuItem(id);
    }

    public interface ClipCallback {
        void  onCopy();
    }
}
