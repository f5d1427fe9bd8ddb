/*
 * Header view for a TwinklingRefreshLayout that switches between three looks as the user pulls.
 * While pulling it shows an arrow animation with a prompt. Once refreshing starts it shows a
 * looping loading animation with text, and resetViews hides everything. The layout drives it
 * through the IHeaderView callbacks, and the refreshers in this package call resetViews when they
 * end a refresh. The success icon and text are hidden in every state set here.
 */
package com.galvonex.chatfile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.util.ResourceUtils;
import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.alnedex.im.R;

public class GFPullRefreshHeader extends LinearLayout implements IHeaderView {

    private LottieAnimationView pullArrowAnimation;

    private TextView pullArrowText;

    private TextView refreshText;

    private LottieAnimationView refreshAnimation;

    private ImageView successIcon;

    private TextView successText;

    public GFPullRefreshHeader(Context context) {
        super(context);
        initViews();
    }

    public GFPullRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GFPullRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    protected void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing this as the parent attaches the inflated views to the header, so root is the
        // header itself.
        View root = inflater.inflate(R.layout.v9_layout_refresh_header, this);
        pullArrowAnimation = root.findViewById(R.id.lt_pulldown_arrow);
        pullArrowText = root.findViewById(R.id.tv_pulldown_arrow);
        refreshText = root.findViewById(R.id.tv_pulldown_refresh);
        refreshAnimation = root.findViewById(R.id.lt_pulldown_refresh);
        successIcon = root.findViewById(R.id.iv_refresh_success);
        successText = root.findViewById(R.id.tv_refresh_success);

        setGravity(Gravity.CENTER);
        // Starts in the pull state, so the header shows a prompt before the first pull.
        showPullText(getContext().getString(R.string.v9loading_text1));
    }

    public void showRefreshing(String text) {
        refreshAnimation.setVisibility(VISIBLE);
        refreshText.setVisibility(VISIBLE);

        pullArrowAnimation.setVisibility(GONE);
        pullArrowText.setVisibility(GONE);

        successIcon.setVisibility(GONE);
        successText.setVisibility(GONE);

        refreshText.setText(text);
        // Loaded from the animation asset each time refreshing starts, then looped until
        // showPullText or resetViews cancels it.
        refreshAnimation.setAnimation("xiala_loading.json");
        refreshAnimation.loop(true);
        refreshAnimation.playAnimation();
    }

    public void showPullText(String text) {
        // Stops the loop in case the header is coming back from the refreshing state.
        refreshAnimation.cancelAnimation();
        refreshAnimation.setVisibility(GONE);
        refreshText.setVisibility(GONE);

        pullArrowAnimation.setVisibility(VISIBLE);
        pullArrowText.setVisibility(VISIBLE);

        successIcon.setVisibility(GONE);
        successText.setVisibility(GONE);

        pullArrowText.setText(text);
    }

    /**
     * Hides every child, leaving the header blank until the next reset or pull callback shows the
     * prompt again.
     */
    public void resetViews() {
        refreshAnimation.cancelAnimation();
        refreshAnimation.setVisibility(GONE);
        refreshText.setVisibility(GONE);

        pullArrowAnimation.setVisibility(GONE);
        pullArrowText.setVisibility(GONE);

        successIcon.setVisibility(GONE);
        successText.setVisibility(GONE);
        refreshAnimation.cancelAnimation();
    }


    @Override
    public void onFinish(OnAnimEndListener overScrollRefreshing) {
        overScrollRefreshing.onAnimEnd();
    }

    @Override
    public void reset() {
        showPullText(ResourceUtils.getStringById(R.string.v9loading_text1));
    }

    /**
     * Called when a refresh begins; the fraction and height are not used.
     */
    @Override
    public void startAnim(float fraction, float maxHeadHeight) {
        showRefreshing(ResourceUtils.getStringById(R.string.v9loading_text3));
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        // Below the full pull distance the prompt keeps the first text; at or past it, nothing
        // changes here.
        if (fraction < 1F) {
            showPullText(ResourceUtils.getStringById(R.string.v9loading_text1));
        }
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        // A fraction of 0.5 shows the first text, 1.2 shows the second, and exactly 1 leaves
        // whichever text is already shown.
        if (fraction < 1f) {
            showPullText(ResourceUtils.getStringById(R.string.v9loading_text1));
        } else if (fraction > 1F) {
            showPullText(ResourceUtils.getStringById(R.string.v9loading_text2));
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (refreshAnimation != null) {
            refreshAnimation.cancelAnimation();
        }
        if (pullArrowAnimation != null) {
            pullArrowAnimation.cancelAnimation();
        }
    }
}
