package com.garberex.appcompat.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Support Menu Item
 */
public class COUISupportMenuItem {


    /**
     * Interface definition for a callback to be invoked when an item is selected
     */
    public interface SelectionListener {
        /**
         * Called when an item is selected
         */
        void onSelected(int which);
    }

    /**
     * Protected so that items are made by the Builder or subclasses.
     */
    protected COUISupportMenuItem() {

    }

    private SelectionListener listener;
    private String mText;
    private Context mContext;
    private Drawable mIcon;

    public String getText() {
        return mText;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable drawable) {
        mIcon = drawable;
    }

    public SelectionListener getListener() {
        return listener;
    }

    public static class Builder {
        /**
         * The Builder creates the item at once and stores the context in it; no build method
         * exists here to return the item.
         */
        private COUISupportMenuItem item;

        public Builder(Context context) {
            item = new COUISupportMenuItem();
            item.mContext = context;
        }
    }
}
