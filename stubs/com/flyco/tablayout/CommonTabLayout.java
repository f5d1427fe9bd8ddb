/* Stand-in for FlycoTabLayout (com.flyco.tablayout): tabs built from tab entities. */
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.CustomTabEntity;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends TabStrip {

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        List<String> texts = new ArrayList<>();
        // Only the titles are used, so the entities' selected and unselected icons are never
        // shown, unlike the library.
        for (CustomTabEntity entity : tabEntities) {
            texts.add(entity.getTabTitle());
        }
        setTitles(texts);
    }
}
