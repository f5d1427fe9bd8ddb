package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.util.AppInstallUtils;
import com.galvonex.common.util.StatusBarUtils;
import com.melvenix.android.image.ImageLoader;

/**
 * The "me" header: the user's picture, name and company, and the latest version when an update
 * waits. It is shown in the home drawer and in the "me" tab.
 */
public abstract class AbstractMeView {

    protected final Activity mActivity;
    protected ImageView employeeCardImage;
    private View headerView;
    private TextView nameView;
    private TextView companyView;
    private TextView versionView;

    public AbstractMeView(Activity activity) {
        mActivity = activity;
    }

    /**
     * Finds the header in parent, or adds it to parent when parent has none, then sets up the
     * subclass's content and fills the header.
     */
    public void bindViews(View parent) {
        headerView = parent.findViewById(R.id.me_header);
        if (headerView == null && parent instanceof ViewGroup) {
            headerView = LayoutInflater.from(mActivity).inflate(R.layout.me_header, (ViewGroup) parent, false);
            ((ViewGroup) parent).addView(headerView);
        }
        employeeCardImage = (ImageView) headerView.findViewById(R.id.me_employee_card);
        nameView = (TextView) headerView.findViewById(R.id.me_name);
        companyView = (TextView) headerView.findViewById(R.id.me_company);
        versionView = (TextView) headerView.findViewById(R.id.me_latest_version);
        setupContent(parent);
        refreshAll(false, true);
    }

    protected abstract void setupContent(View parent);

    /**
     * Fills the header from the signed-in user. The picture is loaded again only when opened or
     * force is set; name and company are read each time.
     */
    public void refreshAll(boolean opened, boolean force) {
        if (headerView == null) {
            return;
        }
        Me me = Me.get();
        nameView.setText(me.name);
        if (opened || force) {
            ImageLoader.loadImage(mActivity, me.photoUrl, employeeCardImage, R.drawable.common_img_people);
        }
        refreshTeamEntry();
    }

    /** Shows the company the user works in now. */
    public void refreshTeamEntry() {
        if (companyView == null) {
            return;
        }
        String company = Me.get().getCurrentCompanyName();
        companyView.setText(company);
        companyView.setVisibility(TextUtils.isEmpty(company) ? View.GONE : View.VISIBLE);
    }

    /** Shows latestVersion while it differs from the installed version. */
    public void setLatestVersion(String latestVersion) {
        if (versionView == null) {
            return;
        }
        boolean newer = !TextUtils.isEmpty(latestVersion)
                && !latestVersion.equals(AppInstallUtils.getVersionName());
        versionView.setText(newer ? mActivity.getString(R.string.me_latest_version, latestVersion) : "");
        versionView.setVisibility(newer ? View.VISIBLE : View.GONE);
    }

    /** Moves the picture below the status bar, for a header drawn under it. */
    protected void adjustHeaderMargin() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) employeeCardImage.getLayoutParams();
        params.topMargin = StatusBarUtils.getStatusBarHeight();
        employeeCardImage.setLayoutParams(params);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        refreshAll(false, false);
    }

    public void onDestroy() {
        headerView = null;
    }
}
