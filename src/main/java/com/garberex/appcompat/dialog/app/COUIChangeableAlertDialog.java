/*
 * Holds the views of a dialog whose layout is inflated once, inside the builder, from a layout
 * resource. The outer object only keeps references to the inflated root and three child views
 * found in it. Its private constructor means only the nested Builder creates instances, and the
 * builder writes straight into the dialog's private fields. The builder also prepares two path
 * interpolators, a text paint and an empty animator list.
 */
package com.garberex.appcompat.dialog.app;

import android.animation.Animator;
import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import coui.appcompat.res.AppResourceIds;

import java.util.ArrayList;
import java.util.List;

public class COUIChangeableAlertDialog {
    private FrameLayout customContainer;

    private TextView mMessageView;

    private ScrollView messageContainer;

    private View mLayout;

    private COUIChangeableAlertDialog() {
    }

    public static class Builder {
        private COUIChangeableAlertDialog dialog;

        private Context mContext;

        /**
         * Defaults to true for every new builder.
         */
        private boolean mCancelable = true;

        private Interpolator inInterpolator;

        private Interpolator outInterpolator;

        private TextPaint mPaint;

        private List<Animator> animators;

        public Builder(Context context) {
            init(context);
        }

        private void init(Context context) {
            mContext = context;
            animators = new ArrayList<>();
            // The arguments are cubic Bezier control points (x1, y1, x2, y2) on a curve fixed from
            // (0,0) to (1,1).
            inInterpolator = new PathInterpolator(0.3F, 0.0F, 0.1F, 1.0F);
            outInterpolator = new PathInterpolator(0.33F, 0.0F, 0.67F, 1.0F);
            mPaint = new TextPaint();
            dialog = new COUIChangeableAlertDialog();
            // Inflating with a null parent leaves the root unattached, so the root layout params
            // from the XML are not applied here.
            dialog.mLayout = LayoutInflater.from(context)
                    .inflate(AppResourceIds.layout.coui_changeable_alert_dialog, null);
            dialog.messageContainer = dialog.mLayout
                    .findViewById(AppResourceIds.id.changeable_dialog_message_container);
            dialog.customContainer = dialog.mLayout
                    .findViewById(AppResourceIds.id.changeable_dialog_custom_container);
            dialog.mMessageView = dialog.mLayout
                    .findViewById(AppResourceIds.id.changeable_dialog_message_view);
        }
    }
}
