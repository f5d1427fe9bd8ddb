/*
 * Shows a full-screen, transparent dialog holding one celebration image loaded from a URL. The
 * model travels as JSON in the fragment arguments: newInstance writes it and bindViews reads it
 * back when the view is built. Tapping the image opens the model's link and closes the dialog,
 * while tapping the surrounding layout only closes it. A failed image load swaps in a fixed-size
 * local placeholder.
 */
package com.galvonex.oppobiz.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.KingdeeDialogFragment;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.DensityUtils;
import com.melvenix.android.util.SafeToast;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.alnedex.im.R;
import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.live.busi.ing.home.ShareDialogFragment;
import com.galvonex.utils.ViewClickUtils;
import com.galvonex.web.ui.WebLauncher;

/**
 * 类描述：界面弹框。
 *
 */
public class CelebrationDialog extends KingdeeDialogFragment {

    /**
     * Tag passed to the fragment manager when the dialog is shown, and used for log output.
     */
    public static final String TAG = ShareDialogFragment.class.getSimpleName();

    /**
     * The model is kept as JSON in the arguments Bundle, which the fragment framework restores
     * when the fragment is recreated.
     */
    public static CelebrationDialog newInstance(CelebrationModel model) {
        Bundle args = new Bundle();
        args.putString("CELEBRATION_CTO_MODEL", GsonProvider.getGson().toJson(model));
        CelebrationDialog fragment = new CelebrationDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_popup_celebration, container, false);
        bindViews(view);

        // getDialog() can be null, in which case the window setup is skipped and only the inflated
        // view is returned.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;

            // From Lollipop on, the layout extends under a transparent status bar; older versions
            // only get a translucent status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // The width and height set on the attributes take effect once written back here.
            window.setAttributes(attributes);
        }

        return view;
    }

    private void bindViews(View rootView) {
        // A missing argument Bundle leaves model null, so no image is loaded and tapping the image
        // does nothing.
        CelebrationModel model = getArguments() == null ? null : GsonProvider.getGson().fromJson(
                getArguments().getString("CELEBRATION_CTO_MODEL"), CelebrationModel.class);
        final ImageView celebrationImage = rootView.findViewById(R.id.iv_celebration);
        if (model != null && !TextUtils.isEmpty(model.getImg())) {
            // Loading through the application context binds the request to the application rather
            // than to this fragment; all disk cache levels are used and transition animations are
            // off.
            Glide.with(AppContext.getApplication()).load(model.getImg())
                    .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                    .placeholder(0)
                    .listener(new RequestListener<Drawable>() {
                        // Both listener methods return false, so Glide still passes the result or
                        // failure on to the target below.
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(new DrawableImageViewTarget(celebrationImage) {

                        @Override
                        protected void setResource(@Nullable Drawable resource) {
                            celebrationImage.setImageDrawable(resource);
                            // 动图需要手动开始播放
                            if (resource instanceof GifDrawable) {
                                ((GifDrawable) resource).start();
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // The parent applies the error drawable first, and the birthday
                            // placeholder is then set over it.
                            super.onLoadFailed(errorDrawable);
                            showPlaceholderImage(celebrationImage);
                        }
                    });
        }
        ViewClickUtils.setOnViewClick(rootView,
                R.id.iv_celebration, () -> handleLink(model, rootView));
        ViewClickUtils.setOnViewClick(rootView, R.id.rl_main_celebration, this::dismiss);
    }

    /**
     * A cloudhub link goes to the in-app scheme handler with an empty callback, and any other link
     * opens in the web launcher. A parse or launch exception is logged and shown as a toast. The
     * dialog is dismissed in both cases, while an empty link leaves it open.
     */
    private void handleLink(CelebrationModel model, View rootView) {
        if (model != null && !TextUtils.isEmpty(model.getLink())) {
            String link = model.getLink();
            try {
                Uri uri = Uri.parse(link);
                if ("cloudhub".equals(uri.getScheme())) {
                    AppSchemeHandler.handleSchemeWithCallback(getContext(), uri.toString(), new AppSchemeHandler.CallBackListener() {
                        @Override
                        public void onCallBack(String type, String appId, String str) {
                        }
                    });
                } else {
                    WebLauncher.openUrl(getContext(), link);
                }
            } catch (Exception e) {
                Logger2.error(TAG, "uri处理失败" + link, e);
                SafeToast.showShortToast(getContext(), R.string.checkin_dialog_ad_data_error);
            }
            dismiss();
        }
    }

    /**
     * Fixes the image view at 150 by 113 dp, converted to pixels, before showing the bundled
     * placeholder.
     */
    private void showPlaceholderImage(ImageView image) {
        Context context = MelvenixApplication.getContext();
        image.getLayoutParams().width = DensityUtils.dip2px(context, 150);
        image.getLayoutParams().height = DensityUtils.dip2px(context, 113);
        image.setImageResource(R.drawable.common_img_placeholder_birthday);
    }
}
