package com.melvenix.android.ui.baseview.impl;

import android.view.View;
import android.widget.ImageView;

import com.dornemex.eas.eclite.model.CommonAd;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.AppSchemeHandler;

/**
 * Stand-in for the ad banner binder (ad services are not rebuilt): it shows the ad's picture in
 * the given view and opens the ad's detail link when the view is tapped.
 */
public final class BaseViewUtil {

    private final View view;

    private BaseViewUtil(View view) {
        this.view = view;
    }

    public static BaseViewUtil of(View view) {
        return new BaseViewUtil(view);
    }

    /** The slot and module name are not used by this stand-in. */
    public void bindAd(int slot, final CommonAd ad, String module) {
        view.setVisibility(View.VISIBLE);
        if (view instanceof ImageView) {
            ImageLoader.loadImageDefault(view.getContext(), ad.pictureUrl, (ImageView) view, 0);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSchemeHandler.openSchemeWithMessageSimple(v.getContext(), ad.detailUrl, ad.title, null, null, null);
            }
        });
    }
}
