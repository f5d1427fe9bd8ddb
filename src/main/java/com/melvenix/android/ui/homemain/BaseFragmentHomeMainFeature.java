/*
 * Base for home tab fragments that share a common title bar. initTitleBar2 finds the bar in the
 * inflated view and sets its immersive height. It loads the current user's photo into the title
 * icon, wires the icon to open the navigation view and log a click, and then calls the subclass
 * hook onTitleBarReady. updateBadge later draws an unread count on that same icon, so it needs
 * initTitleBar2 to have set titleBar first.
 */
package com.melvenix.android.ui.homemain;

import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.KDBaseFragment;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.ui.titlebar.CommonTitleBar;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public abstract class BaseFragmentHomeMainFeature extends KDBaseFragment {
	public CommonTitleBar titleBar;
	/**
	 * Created on the first updateBadge call and reused after that, so the badge is bound to the
	 * title icon only once.
	 */
	private Badge badgeView;

	protected void initTitleBar2(View contentView) {
		titleBar = contentView.findViewById(R.id.common_titlebar);
		// Full width and zero height, handed to the title bar for its immersive spacing.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 0);
		titleBar.setImmersiveHeight(param);

		// The size spec 180 is appended to the photo URL before loading, and common_img_people is
		// passed as the default drawable.
		String logo = ImageLoader.appendSpecParam(Me.get().photoUrl, 180);
		ImageLoader.loadImageCenterOptional(getActivity(), logo, titleBar.getTitleIcon(), R.drawable.common_img_people, false);
		titleBar.setTitleIconClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FoldUtils.getHomeMainInter(getActivity()).openNavigationView();
				AnalyticsTracker.trackSimple("Me", "Avatar_click");
			}
		});

		// Runs last so subclasses configure a bar that is already bound and has its icon listener.
		onTitleBarReady();
	}

	protected abstract void onTitleBarReady();

    /**
     * titlebar 显示未读数
     *
     * @param unReadCount
     */
    protected void updateBadge(int unReadCount) {
        // Returns early while detached, since building the badge needs a Context and resources.
        if (getActivity() == null) {
            return;
        }
        // The first call builds and binds the badge with the initial count; later calls only
        // change the number.
        if (badgeView == null) {
            badgeView = new QBadgeView(getActivity())
                    .bindTarget(titleBar.getTitleIcon())
                    .setBadgeBackgroundColor(getResources().getColor(R.color.fc31))
                    .setBadgePadding(4, true)
                    .setBadgeNumber(unReadCount)
                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                    .setShowShadow(false)
                    .setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                        @Override
                        public void onDragStateChanged(int i, Badge qBadgeView, View view) {
                        }
                    });
        } else {
            badgeView.setBadgeNumber(unReadCount);
        }
    }
}
