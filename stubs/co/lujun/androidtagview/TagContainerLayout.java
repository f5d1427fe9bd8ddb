// Stand-in for the androidtagview library (co.lujun:androidtagview, not served): a column of
// text tags, each with a cross that asks for its removal.
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * In this stub, tags stack one per row in a vertical LinearLayout, unlike androidtagview, whose
 * TagContainerLayout is a ViewGroup that wraps tags across rows.
 */
public class TagContainerLayout extends LinearLayout {

    private TagView.OnTagClickListener listener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    public void addTag(final String text) {
        final LinearLayout tag = new LinearLayout(getContext());
        tag.setOrientation(HORIZONTAL);
        TextView label = new TextView(getContext());
        label.setText(text);
        TextView cross = new TextView(getContext());
        cross.setText(" \u00d7");
        tag.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tag.addView(cross);
        label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onTagClick(indexOfChild(tag), text);
            }
        });
        label.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) listener.onTagLongClick(indexOfChild(tag), text);
                return true;
            }
        });
        cross.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onTagCrossClick(indexOfChild(tag));
            }
        });
        addView(tag);
    }

    public void removeTag(int position) {
        removeViewAt(position);
    }

    public void removeAllTags() {
        removeAllViews();
    }
}
