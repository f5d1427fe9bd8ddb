/*
 * Shows a group announcement in a modal dialog. It renders the banner's title, content with
 * tappable links, update time and a publisher or editor line. The caller sets the banner, group id
 * and manager flag before calling show. Views are found in onCreate, which the first show
 * triggers, and show fills them afterwards. The close button dismisses the dialog. The more button
 * opens the announcement list for the group and also dismisses.
 */
package com.galvonex.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.ui.view2.ClickableLinkSpan;
import com.melvenix.android.util.PatternUtils;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.im.chat.view.ChatLinkMovement;
import com.galvonex.log.Logger2;
import com.galvonex.ui.activity.announcement.AnnouncementListActivity;
import com.galvonex.ui.activity.announcement.AnnouncementParams;
import com.galvonex.utils.dialog.HookDialog;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;

public class AnnouncementDialog extends HookDialog {

    private View rootView;
    private View closeView;
    private TextView mTitle;
    private TextView contentView;
    private TextView publisherView;
    private TextView publishTimeView;

    private View moreView;
    /**
     * Holds the data shown by initData; when it is null, show displays only the layout's defaults.
     */
    private ChatBannerBean banner;

    /**
     * groupId and isManager are used only to build the parameters for the announcement list
     * screen.
     */
    private String groupId;
    private boolean isManager;

    private Context context;
    private View gradientView;

    /**
     * One listener serves both buttons and picks the action by view id. Each branch reports its
     * own tracking event before leaving the dialog.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.close) {
                TrackUtils.reportEvent("groupnotice_notice_close");
                AnnouncementDialog.this.dismiss();
            } else if (id == R.id.more_announcement) {
                TrackUtils.reportEvent("groupnotice_notice_more");
                Intent intent = new Intent(context, AnnouncementListActivity.class);
                AnnouncementParams params = new AnnouncementParams();
                params.setGroupId(groupId);
                params.setFlagged(isManager);
                // With no banner, the list screen gets an empty notice id instead of null.
                params.setNoticeId(banner!=null ? banner.getSourceId() : "");
                intent.putExtra(AnnouncementParams.class.getName(), params);
                context.startActivity(intent);
                AnnouncementDialog.this.dismiss();
            }
        }
    };

    public AnnouncementDialog(Context context) {
        super(context);
        this.context = context;
    }

    public AnnouncementDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_announcement_group);

        initView();
        // The zoom animation and the 0.3 dim are set after setContentView, once the window has its
        // content.
        getWindow().setWindowAnimations(R.style.dialog_zoom);
        getWindow().setDimAmount(0.3f);
    }

    private void initView() {
        moreView = findViewById(R.id.more_announcement);
        mTitle = findViewById(R.id.announcement_title);
        contentView = findViewById(R.id.announcement_content);
        publisherView = findViewById(R.id.announcement_publisher);
        publishTimeView = findViewById(R.id.announcement_publish_time);
        closeView = findViewById(R.id.close);

        gradientView = findViewById(R.id.gradient_view);

        // The movement method is what makes the ClickableLinkSpans added in initData respond to
        // taps.
        contentView.setMovementMethod(ChatLinkMovement.getInstance());
        rootView = findViewById(R.id.root);

        closeView.setOnClickListener(onClickListener);
        moreView.setOnClickListener(onClickListener);
    }

    /**
     * parseParam runs here, once per banner, and not at each show. A null banner is stored as is
     * and makes initData do nothing.
     */
    public void setBanner(ChatBannerBean banner) {
        this.banner = banner;
        if (this.banner != null) {
            this.banner.parseParam();
        }
    }

    /**
     * Runs from show, so a banner set while the dialog is already showing appears only at the next
     * show.
     */
    private void initData() {
        if (banner == null) {
            return;
        }
        setTextIfNotEmpty(mTitle, banner.getTitle());

        String oldString = banner.getContent();
        if (!TextUtils.isEmpty(oldString)) {
            SpannableString spannableString = new SpannableString(oldString);
            // Each match of the web URL pattern gets its own span over the exact matched range, so
            // the surrounding text stays plain.
            Matcher matcher = PatternUtils.webUrlPattern.matcher(oldString);
            while (matcher.find()) {
                String goodString = matcher.group();
                if (!goodString.toUpperCase().startsWith("HTTP://") && !goodString.toUpperCase().startsWith("HTTPS://")) {
                    goodString = "https://" + goodString;
                }

                // The span keeps the normalised URL and hands it to openUrl when tapped; the
                // displayed text is not changed.
                spannableString.setSpan(new ClickableLinkSpan(
                                goodString, getContext().getResources()
                                .getColor(R.color.fc32), (url1)-> openUrl(url1), true), matcher.start(),
                        matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            contentView.setText(spannableString);
        } else {
            // Empty content clears the view instead of leaving the text from a previous banner.
            contentView.setText(null);
        }

        // Any failure while formatting times or looking up people is only logged. The text already
        // set stays, and the rest of the publisher line is skipped.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
            // The time shown is the last update time, not the creation time.
            setTextIfNotEmpty(publishTimeView, dateFormat.format(banner.getUpdateTime()));

            String createTime = dateFormat.format(banner.getCreateTime());
            String updateTime = dateFormat.format(banner.getUpdateTime());
            String publisher = "";
            // The two times are compared at minute precision. Created at 10:15:20 and updated at
            // 10:15:50 both format as 10:15, so the line names the original publisher. Any later
            // edit names the modifier with the update wording instead.
            if (createTime.equals(updateTime)) {
                PersonDetail personDetail = PersonCache.getInstance().findByPersonId(banner.getPersonId());
                if (personDetail != null && !TextUtils.isEmpty(personDetail.name)) {
                    publisher = String.format(context.getResources().getString(R.string.announcement_publish_info), personDetail.name);
                }
            } else {
                PersonDetail personDetail = PersonCache.getInstance().findByPersonId(banner.getModifierId());
                if (personDetail != null && !TextUtils.isEmpty(personDetail.name)) {
                    publisher = String.format(context.getResources().getString(R.string.announcement_update_info), personDetail.name);
                }
            }
            // If the person is not cached or has no name, publisher stays empty and the view keeps
            // whatever text it had.
            setTextIfNotEmpty(publisherView, publisher);
        } catch (Exception e) {
            Logger2.error("AnnouncementDialog#initData:" + e.getMessage());
        }

    }

    /**
     * An empty or null string leaves the view unchanged, so layout placeholder text survives
     * missing fields.
     */
    private void setTextIfNotEmpty(TextView view, String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        view.setText(str);
    }

    public void setManager(boolean manager) {
        isManager = manager;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * super.show runs first because the first show calls onCreate, which finds the views that
     * initData writes to.
     */
    @Override
    public void show() {
        super.show();
        setCanceledOnTouchOutside(false);
        // Back presses and outside taps are both ignored, so the dialog closes only through its
        // own buttons.
        setCancelable(false);
        initData();
    }

    private void openUrl(String url) {
        // context is set in both constructors, so this guard matters only if a null context was
        // passed in.
        if (context != null) {
            WebLauncher.openWeb(context, new WebParams.WebParamsBuilder().setUrlParams(url));
        }
    }
}
