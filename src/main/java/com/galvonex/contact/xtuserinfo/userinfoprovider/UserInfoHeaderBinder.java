/*
 * Binds a UserInfoDisplayData item onto the profile header row of a RecyclerView multitype list,
 * covering the friend or follow tag, the avatar with its badge, the org flag, name, gender, job
 * title and an optional work-status line. createViewHolder inflates the layout and hands the root
 * view to the callback's onHeaderCreated. It then wraps the view in a holder that looks up every
 * child view once, and bindData pushes the item's fields into those views. setCallback and
 * setContext must run before the first holder is created, because inflation calls the callback and
 * several paths cast the context to Activity. One BadgeView is kept across binds and rebuilt when
 * the portrait view changes.
 */
package com.galvonex.contact.xtuserinfo.userinfoprovider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.view2.BadgeView;
import com.melvenix.android.util.ActivityUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.contact.xtuserinfo.model.UserInfoDisplayData;
import com.galvonex.im.chat.view.ChatLinkMovement;
import com.galvonex.utils.EmojiAliasTable;
import com.galvonex.utils.UserContactUtils;
import com.galvonex.widget.PasteTextView;

import java.util.ArrayList;

import ru.truba.touchgallery.bean.Picture;

import yzj.multitype.ItemBinder;

/**
 * 描述：用户信息详情页 Header Binder
 */

public class UserInfoHeaderBinder extends ItemBinder<UserInfoDisplayData, UserInfoHeaderBinder.UserInfoHeaderHolder> {
    /**
     * Dereferenced without a null check in inflateHolder and in the follow click listener, so it
     * must be set before the list inflates the header.
     */
    private UserInfoHeaderCallback callback;
    /**
     * Used for the badge, link styling, clipboard copy and starting the image viewer; the linkify
     * and preview paths cast it to Activity, so it must be one.
     */
    private Context context;

    /**
     * Created on the first bind with a person and reused afterwards, and created again when the
     * holder's portrait view changes.
     */
    public BadgeView badgeView;
    /**
     * Remembers which portrait view badgeView was built around, so loadAvatar can tell when a
     * different holder's view arrives.
     */
    private View badgeTarget;
    /**
     * Implemented by the hosting screen; this binder only reports follow clicks and header
     * creation, it does not change follow state itself.
     */
    public interface UserInfoHeaderCallback {
        /**
         * Header 布局初始化后的回调，用于控件的设置、事件监听设置
         * @param headerView header 布局
         */
        void onHeaderCreated(View headerView);

        /**
         * 点击关注/取消关注
         */
        void onFollowClick(int followState);
    }

    public void setCallback(UserInfoHeaderCallback callback) {
        this.callback = callback;
    }

    public void setContext(Context context) {
        this.context = context;
    }
    /**
     * 用于创建ViewHolder时的视图绘制
     *
     * @param inflater  渲染器
     * @param container 视图容器
     * @return ViewHolder
     */
    @Override
    @SuppressWarnings("unchecked")
    protected UserInfoHeaderHolder createViewHolder(LayoutInflater inflater,
                                                  ViewGroup container) {
        return inflateHolder(inflater, container);
    }

    /**
     * 用于数据绑定
     *
     * @param holder ViewHolder
     * @param item   该条目的数据
     */
    @Override
    protected void bindData(UserInfoHeaderHolder holder, UserInfoDisplayData item) {
        bindUserInfo(holder, item);
    }

    /**
     * create header view holder
     */
    protected UserInfoHeaderHolder inflateHolder(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because RecyclerView attaches item views itself; inflating with
        // true would return the container instead of the header view.
        View view = inflater.inflate(R.layout.xt_user_info_header, container, false);
        // Runs before the holder exists, once per inflated header rather than once per bind, so
        // the callback can wire controls that don't depend on the item.
        callback.onHeaderCreated(view);
        return new UserInfoHeaderHolder(view);
    }

    /**
     * bind user info to header view
     */
    protected void bindUserInfo(final UserInfoHeaderHolder holder, final UserInfoDisplayData userInfo) {
        // 设置加好友标签
        if (userInfo.isExtPerson()) {
            // External persons get the extra-friend tip in place of the follow icon; follow state
            // and the PC online flag are applied only in the other branch, so for them
            // pcOnlineIcon keeps its layout or previous state.
            holder.extraFriendTip.setVisibility(View.VISIBLE);
            holder.friendshipIcon.setVisibility(View.GONE);
        } else {
            holder.friendshipIcon.setVisibility(View.VISIBLE);
            holder.extraFriendTip.setVisibility(View.GONE);
            // Must come after making the icon visible: state 0 hides it again, 1 and 2 pick the
            // normal or pressed drawable, and any other value leaves it visible with its previous
            // background.
            updateFollowState(holder, userInfo.getFollowState());
            PersonDetail person = userInfo.getPersonDetail();
            if (person != null) {
                holder.pcOnlineIcon.setVisibility(person.pcOnline ? View.VISIBLE : View.GONE);
            }
        }
        // Runs for both kinds of person; with a null PersonDetail no badge is touched but the
        // thumbnail still loads from the item's photo URL.
        loadAvatar(userInfo.getPersonDetail(), userInfo.getPhotoUrl(), userInfo.getPhotoSize(), holder);
        if (userInfo != null && userInfo.getPersonDetail() != null) {
            final String orgFlag = userInfo.getPersonDetail().getOrgFlagForOPPO();
            if(TextUtils.equals(orgFlag,"")){
                holder.orgFlagText.setVisibility(View.GONE);
            }else{
                holder.orgFlagText.setVisibility(View.VISIBLE);
                holder.orgFlagText.setText(orgFlag);
            }
        }
        // An empty name leaves whatever text the view already had, from the layout or an earlier
        // bind of this holder.
        if (!StringUtils2.isEmpty(userInfo.getName()))
            holder.nameText.setText(userInfo.getName());

        updateGenderIcon(userInfo.getGender(), holder);

        // Listeners are set again on each bind so they refer to the current item; the follow click
        // reads the item's follow state at click time, not at bind time.
        holder.friendshipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onFollowClick(userInfo.getFollowState());
            }
        });
        holder.centerPhotoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PersonDetail personDetail = userInfo.getPersonDetail();
                // With no person or no photo URL the viewer shows the default people drawable,
                // wrapped as a drawable-scheme URI for the image loader; otherwise it gets the
                // original-size URL derived from the photo URL.
                if (personDetail == null || StringUtils2.isEmpty(personDetail.photoUrl)) {
                    openImagePreview(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.common_img_people)));
                } else {
                    openImagePreview(ImageFileUtils.getOriginalUrl(personDetail.photoUrl));
                }
            }
        });

        if (userInfo.getPersonDetail() != null
                && !StringUtils2.isEmpty(userInfo.getPersonDetail().jobTitle)) {
            holder.jobTitleText.setVisibility(View.GONE);
            holder.jobTitleText.setText(userInfo.getPersonDetail().jobTitle);
        } else {
            holder.jobTitleText.setVisibility(View.GONE);
        }
        //显示用户工作状态
        holder.statusLayout.setVisibility(View.GONE);
        // The status line was hidden just above, so every exit below leaves it hidden; it shows
        // only when the admin switch is on, the JSON is present, the parsed status text is
        // non-empty and an emoji resource resolves.
        if (AppAdminChecker.isWorkStatusEnabled()&& userInfo.getPersonDetail() != null && !TextUtils.isEmpty(userInfo.getPersonDetail().workStatusJson)) {
            StatusInfo statusInfo = new StatusInfo(userInfo.getPersonDetail().workStatusJson);
            if (TextUtils.isEmpty(statusInfo.getStatus())) {
                // Returning here ends bindUserInfo, which has nothing after the status block, so
                // only the status setup is skipped.
                return;
            }
            // The movement method lets the spans that linkifyTextAll adds respond to taps.
            holder.statusContent.setMovementMethod(ChatLinkMovement.getInstance());
            holder.statusLayout.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(statusInfo.getStatus());
            ActivityUtils.linkifyTextAll((Activity) context, holder.statusContent, spannableString, null, null, null,
                    R.color.oppo_contract_person_text_color, R.color.oppo_contract_person_text_color,
                    R.color.oppo_contract_person_text_color, false, false, false);

            // The icon stays hidden until the emoji lookup below succeeds.
            holder.statusIcon.setVisibility(View.GONE);
            // Long press copies the shown text, shows a toast and logs an analytics event;
            // returning true consumes the press so the view's own long-click handling does not
            // run.
            holder.statusContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ActivityUtils.copyToClipboard(context, holder.statusContent.getText().toString());
                    SafeToast.showShortToast(context, R.string.toast_copy_text_success);
                    AnalyticsTracker.onEvent("Me", "work status_card_copy");
                    return true;
                }
            });
            if (!TextUtils.isEmpty(statusInfo.getEmoji())){
                Integer resId = EmojiAliasTable.getEmojiResId(statusInfo);
                // A null or negative id counts as no match and hides the whole status line; for
                // example a status with an emoji alias the table doesn't know shows nothing at
                // all.
                if (null == resId || resId.intValue() < 0) {
                    holder.statusLayout.setVisibility(View.GONE);
                } else {
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    holder.statusIcon.setBackgroundResource(resId.intValue());
                }
            }else{
                // Without an emoji the line is hidden too, so status text is never shown on its
                // own.
                holder.statusLayout.setVisibility(View.GONE);
            }

        }
    }

    private void updateFollowState(UserInfoHeaderHolder holder, int state) {
        switch (state) {
            case 0:
                holder.friendshipIcon.setVisibility(View.GONE);
                break;
            case 1:
                holder.friendshipIcon.setVisibility(View.VISIBLE);
                holder.friendshipIcon.setBackgroundResource(R.drawable.profile_tip_follow_normal);
                break;
            case 2:
                holder.friendshipIcon.setVisibility(View.VISIBLE);
                holder.friendshipIcon.setBackgroundResource(R.drawable.profile_tip_follow_press);
                break;
        }
    }
    private void loadAvatar(
            PersonDetail person, String photoUrl, String wh, UserInfoHeaderHolder holder) {
        try {
            if(person != null){
                // A new badge is built when none exists or the holder's portrait view differs from
                // the one it wraps; binding the same view again reuses it and only refreshes its
                // content.
                if(badgeView == null || badgeTarget != holder.portraitIcon){
                    badgeView = new BadgeView(context,holder.portraitIcon);
                    badgeTarget = holder.portraitIcon;
                }
                UserContactUtils.updateBadge(badgeView, person);
            }

            // The portrait and its background both load the same thumbnail URL, with the default
            // people drawable as placeholder.
            String url = ImageFileUtils.getThumbUrl(photoUrl);
            ImageLoader.loadImageDeprecated(MelvenixApplication.getContext(),
                    url, holder.portraitIcon, R.drawable.common_img_people, false, wh, 12, 20, 35);
            ImageLoader.loadImageDeprecated(MelvenixApplication.getContext(), url, holder.portraitBg,
                    R.drawable.common_img_people, false, wh, 12, 20, 35);
            holder.portraitBg.setVisibility(View.GONE);
        } catch (Exception e) {
            // Any failure in badge or image loading is printed and swallowed, so the rest of the
            // header still binds.
            e.printStackTrace();
        }
    }

    /**
     * update gender icon
     */
    private void updateGenderIcon(int genderType, UserInfoHeaderHolder holder) {
        // 0 hides the icon, 1 shows the male drawable, 2 the female one; other values change
        // nothing, so a recycled holder keeps its previous gender icon.
        switch (genderType) {
            case 0:
                holder.genderIcon.setVisibility(View.GONE);
                holder.genderIcon.setBackgroundResource(R.drawable.profile_tip_male);
                break;
            case 1:
                holder.genderIcon.setVisibility(View.VISIBLE);
                holder.genderIcon.setBackgroundResource(R.drawable.profile_tip_male);
                break;
            case 2:
                holder.genderIcon.setVisibility(View.VISIBLE);
                holder.genderIcon.setBackgroundResource(R.drawable.profile_tip_female);
                break;
            default:
                break;
        }
    }

    /**
     * Wraps a single picture in a list and opens the multi-image viewer at position 0 with extra
     * buttons and index off; the extra keys are read by that activity and must match exactly as
     * written.
     */
    private void openImagePreview(String original_pic) {
        Picture pic = new Picture();
        pic.original_pic = original_pic;
        pic.contentType = "image/jpg";
        ArrayList<Picture> images = new ArrayList<>(1);
        images.add(pic);

        // The context is cast to Activity to start the viewer and apply the head_in enter
        // animation.
        Intent i = new Intent(context, MultiImagesFrameActivity.class);
        i.putExtra("click_positon", 0);
        i.putExtra("pictures", images);
        i.putExtra("extra_buttons", false);
        i.putExtra("extra_index", false);
        i.putExtra("intent_is_from_userinfo", true);

        ((Activity) context).startActivity(i);
        ((Activity)context).overridePendingTransition(R.anim.head_in, -1);
    }

    /**
     * Looks up each child view once at construction; the fields are package-private and read
     * directly by the binder on every bind.
     */
    static class UserInfoHeaderHolder extends RecyclerView.ViewHolder {
        RelativeLayout sexBackground;
        ImageView extraFriendTip;
        ImageView friendshipIcon;
        ImageView portraitIcon;
        ImageView portraitBg;
        View centerPhotoLayout;
        TextView nameText;
        ImageView genderIcon;
        TextView jobTitleText;
        TextView orgFlagText;
        // 工作状态
        LinearLayout statusLayout;
        ImageView statusIcon;
        PasteTextView statusContent;
        ImageView pcOnlineIcon;

        public UserInfoHeaderHolder(View itemView) {
            super(itemView);
            sexBackground = (RelativeLayout) itemView.findViewById(R.id.user_layout_sexbg);
            extraFriendTip = (ImageView) itemView.findViewById(R.id.iv_extra_friend_tip);
            friendshipIcon = (ImageView) itemView.findViewById(R.id.iv_buluo_friendship);
            portraitIcon = (ImageView) itemView.findViewById(R.id.user_portrait_icon);
            portraitBg = (ImageView) itemView.findViewById(R.id.user_portrait_icon_bg);
            centerPhotoLayout = itemView.findViewById(R.id.rl_center_photo);
            nameText = (TextView) itemView.findViewById(R.id.user_name);
            genderIcon = (ImageView) itemView.findViewById(R.id.user_gender);
            jobTitleText = (TextView) itemView.findViewById(R.id.tv_user_jobtitle);
            orgFlagText = (TextView) itemView.findViewById(R.id.iv_org_flag);
            statusLayout = (LinearLayout) itemView.findViewById(R.id.contact_status_userinfo_ll_root);
            statusIcon = (ImageView) itemView.findViewById(R.id.contact_status_userinfo_iv_icon);
            statusContent = (PasteTextView) itemView.findViewById(R.id.contact_status_userinfo_tv_content);
            pcOnlineIcon = (ImageView) itemView.findViewById(R.id.iv_pc_online);
        }
    }
}
