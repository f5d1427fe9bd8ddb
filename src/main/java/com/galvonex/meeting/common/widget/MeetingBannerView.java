/*
 * Shows the current meeting banner as one text line with an icon, driven by banner events from the
 * shared Otto event bus. The owner must call register to subscribe and install the click handler,
 * and unregister to stop events; the view does neither by itself. Each event replaces the stored
 * banner: an EmptyBanner hides the view, and any other banner shows it with its content and icon.
 * A click asks the latest banner to join, passing the view's context.
 */
package com.galvonex.meeting.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.squareup.otto.Subscribe;
import com.melvenix.android.util.EventBus;
import com.galvonex.meeting.common.R;
import com.galvonex.meeting.common.banner.EmptyBanner;
import com.galvonex.meeting.common.banner.MeetingBanner;
import com.galvonex.utils.ViewClickUtils;

public class MeetingBannerView extends FrameLayout {

    private TextView titleView;
    /**
     * This holds the latest banner received. It stays null until the first event, and until then
     * clicks do nothing.
     */
    private MeetingBanner banner;

    public MeetingBannerView(Context context) {
        super(context);
        init(null);
    }

    public MeetingBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MeetingBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.meeting_msg_banner, this, true);
        titleView = (TextView) findViewById(R.id.meeting_msg_banner_content);
    }

    @Subscribe
    public void onMeetingBannerEvent(MeetingBanner bannerEvent) {
        // An EmptyBanner is stored too, so a click after it still calls join on that empty banner.
        banner = bannerEvent;
        if (banner instanceof EmptyBanner) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            titleView.setText(bannerEvent.getContent());
            // Resource id 0 means no drawable, so only the left icon is set.
            titleView.setCompoundDrawablesWithIntrinsicBounds(bannerEvent.getIcon(), 0, 0, 0);
            titleView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.meeting_dp_6));
        }
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    public void register() {
        EventBus.getDefault().register(this);
        ViewClickUtils.setOnClickCallback(this, new ViewClickUtils.OnClickCallback() {
            @Override
            public void onClick() {
                if (banner != null) {
                    // This requires the view's context to be a FragmentActivity.
                    banner.join((FragmentActivity) getContext());
                }
            }
        });
    }
}
