/*
 * Helpers for a person's detail and contact views: deciding whether the current user may manage a
 * person, turning selected leaders into list items, dialing phone numbers, recording a recent
 * contact, requesting a phone number and setting the left or unactivated badge on an avatar.
 * Identity checks compare a PersonDetail's id against Me.get(). The phone path runs from
 * showContactPhones to showPhoneCallDialog to showUserCallDialog, and the number is dialed only
 * when the dialog line is clicked. The exception is a single number whose CallSettingHelper result
 * is 2 or more, which is dialed at once.
 */
package com.galvonex.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.domain.AssignLeaderInfo;
import com.melvenix.android.domain.AssignLeader;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view2.BadgeView;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.commons.CommonUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.helper.CallSettingHelper;
import com.galvonex.contact.request.GetRevealPhoneNumberRequest;
import com.galvonex.contact.request.ViewColleaguePhoneRequest;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.telephone_rec.CallRecordHelper;
import com.galvonex.userdetail.ui.UserCallDialog;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class UserContactUtils {
    /**
     * Returns true for any external friend. Anyone else must be internal and activated, and then
     * either the current user is an admin, or the person has admin right and is not the current
     * user. A null detail gives false.
     */
    public static boolean canManageUser(PersonDetail detail) {
        if (detail == null) {
            return false;
        }
        if (detail.isExtFriend()) {
            return true;
        }
        if (!detail.isExtPerson() && detail.isAcitived()) {
            // 管理员可管理；有管理授权者不能对自己进行管理
            if (Me.get().isAdmin()) {
                return true;
            } else if (detail.isAdminRight() && !isCurrentUser(detail)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCurrentUser(PersonDetail detail) {
        // Matches when the id equals either the current user's id or their userId; a null detail
        // or an empty id never counts as the current user.
        return detail != null && !StringUtils2.isEmpty(detail.id) && (Me.get().id.equals(detail.id) || Me.get().getUserId().equals(detail.id));
    }

    /**
     * Always returns a new list, empty for a null or empty input. Each AssignLeader becomes an
     * AssignLeaderInfo with the same person ID, photo and name, plus fixed type and fromType
     * codes.
     */
    public static List<AssignLeaderInfo> toContactItems(List<AssignLeader> selectedList) {
        List<AssignLeaderInfo> list = new ArrayList<>();
        if (selectedList != null && selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                AssignLeaderInfo item = new AssignLeaderInfo();
                item.type = 3;
                item.personId = selectedList.get(i).personId;
                item.photoUrl = selectedList.get(i).photoUrl;
                item.personName = selectedList.get(i).personName;
                item.fromType = 2;
                list.add(item);
            }
        }
        return list;
    }

    public static void showPhoneCallDialog(final Activity activity, String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // The dialog shows one line: the R.string.app_expired_call text, a space, then the number.
        String dialText = activity.getResources().getString(R.string.app_expired_call) + " " + phone;
        showUserCallDialog(dialText, new UserCallDialog.StrItemClickListener() {
            @Override
            public void onItemStrClick(String text) {
                // Runs only when the dialog line is clicked: it calls
                // CallRecordHelper.markCalling, sends two tracking events, then dials.
                CallRecordHelper.markCalling();

                TrackUtils.track("contact_info_phone");
                AnalyticsTracker.onEvent("Contact", "business card_phone");

                CommonUtils.callPhone(activity, phone);
            }
        }, activity);
    }

    /**
     * 记录近期联系人
     *
     * @param activity 发送刷新广播的页面
     * @param personId 人员id
     */
    public static void addRecentContact(final Activity activity, final String personId) {
        // A null or empty personId returns without starting the task.
        if (StringUtils2.isEmpty(personId)) {
            return;
        }
        // run writes the person's last use time to PersonCache, success then sends the
        // "com.dornemex.xt.recent_contacts" broadcast from activity, and fail does nothing. The
        // String arguments of the helper methods are never read; the person ID comes from the
        // enclosing call.
        AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback() {
            @Override
            public void fail(Object o, AbsException e) {
                onRequestError((String) o, e);
            }

            @Override
            public void run(Object o) throws AbsException {
                saveRecentContactTime((String) o);
            }

            @Override
            public void success(Object o) {
                refreshRecentContacts((String) o);
            }

            public void refreshRecentContacts(String result) {
                activity.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
            }

            public void saveRecentContactTime(String result) throws AbsException {
                // The stored value is the current time as formatted by DateUtils.formatDateTime.
                PersonCache.getInstance().updateLastUseTime(personId,
                        DateUtils.formatDateTime(new Date()));

            }

            public void onRequestError(String result, AbsException e) {

            }
        });
    }

    /**
     * 个人的电话等通信录联系方式展示
     *
     * @param vals 个人的某项外部联系方式
     */
    public static void showContactPhones(final Activity activity, final List<LoginContact> vals) {
        // vals and each entry's type must be non-null, or the loop throws NullPointerException.
        // Only entries of type "P" with a non-empty value are kept.
        final List<String> phones = new ArrayList<>();
        for (LoginContact loginContact : vals) {
            boolean isPhoneValue = loginContact.type.equals("P");
            boolean isValueVaild = !StringUtils2.isEmpty(loginContact.value);
            if (isPhoneValue && isValueVaild) {
                // When key is "area" and uri is non-empty, uri is placed before the value with a
                // space, so uri "86" and value "12345" give "86 12345".
                if (!StringUtils2.isEmpty(loginContact.uri) && TextUtils.equals(loginContact.key, "area")) {
                    phones.add(loginContact.uri + " " + loginContact.value);
                } else {
                    phones.add(loginContact.value);
                }
            }
        }
        // With no usable number, nothing is shown.
        if (phones.size() > 0) {
            if (phones.size() == 1) {
                CallSettingHelper.getInstance().check(new CallSettingHelper.Callback() {
                    @Override
                    public void onResult(int isGranted) {
                        // A result below 2 goes through the confirmation dialog; 2 or more dials
                        // the single number directly.
                        if (isGranted < 2) {
                            showPhoneCallDialog(activity, phones.get(0));
                        } else {
                            CommonUtils.callPhone(activity, phones.get(0));
                        }
                    }
                });
            } else {
                String[] items = phones.toArray(new String[0]);
                AlertDialog.Builder builder =
                        new HookAlertDialog.Builder(activity);
                // With several numbers the user first picks one from a list dialog, and the pick
                // still goes through showPhoneCallDialog; which indexes phones directly because
                // items were built from that list in the same order.
                builder.setTitle(activity.getResources().getString(R.string.contact_phone_dailing)).setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showPhoneCallDialog(activity, phones.get(which));
                    }
                });
                builder.create().show();
            }
        }

    }

    /**
     * The activity must be a FragmentActivity; otherwise the cast throws, the exception is printed
     * and no dialog appears.
     */
    public static void showUserCallDialog(String dialText, UserCallDialog.StrItemClickListener itemStrClickListener, Activity activity) {
        List<String> list = new ArrayList<>();
        list.add(dialText);
        try {
            UserCallDialog.newInstance()
                    .setStrItemClickListener(itemStrClickListener).setSource(list)
                    .show(((FragmentActivity) activity).getSupportFragmentManager(), UserCallDialog.class.getCanonicalName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the request for userId and hands each response to consumer on the main thread. With no
     * error consumer passed, stream errors go to RxJavaPlugins' global handler.
     */
    @Deprecated
    public static void requestViewColleaguePhone(Consumer consumer, String userId) {
        ViewColleaguePhoneRequest request = new ViewColleaguePhoneRequest();
        request.viewPersonId = userId;
        NetManager.getInstance()
                .executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);

    }

    /**
     * Same pattern as above, built from a GetRevealPhoneNumberRequest for personId.
     */
    public static void requestRevealPhone(Consumer consumer, String personId) {
        GetRevealPhoneNumberRequest request = new GetRevealPhoneNumberRequest(personId);
        NetManager.getInstance()
                .executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    /**
     * 动态更新 badge
     */
    public static void updateBadge(BadgeView badge, PersonDetail detail) {
        // A null badge or a null detail leaves the view untouched.
        if (badge == null) {
            return;
        }
        if (detail == null) {
            return;
        }
        // Only Me.get().id is compared here, not getUserId() as in isCurrentUser.
        if (detail.id != null && detail.id.equals(Me.get().id)) {// 对于自己，不显示标签
            badge.hide();
            return;
        }
        // Hiding first means each later branch starts from a hidden badge. The leave label wins
        // over unactivated when both apply, and no label is set when the name is empty.
        badge.hide();
        if (!detail.isAcitived() && !StringUtils2.isEmpty(detail.name)) {
            UserContactUtils.showLeaveBadge(badge, true);
        } else if (!detail.hasOpened() && !StringUtils2.isEmpty(detail.name)) {
            UserContactUtils.showUnactivatedBadge(badge, false);
        } else {
            badge.hide();
        }
    }

    /**
     * 显示离职标签
     *
     * @param badge - 角标view
     * @param show  - true，显示;false，隐藏
     */
    public static void showLeaveBadge(BadgeView badge, boolean show) {
        // When shown, the badge size is the big tips-width dimension, truncated from float to int.
        if (badge == null) {
            return;
        }
        if (!show) {
            badge.hide();
        } else {
            badge.setText(R.string.user_is_leave);
            badge.setBadgeSize((int) badge.getContext().getResources().getDimension(
                    R.dimen.common_menber_info_avatar_tips_width_big));
        }
    }

    /**
     * 显示未激活标签
     *
     * @param badge - 角标view
     * @param show  - true，隐藏;false，显示
     */
    public static void showUnactivatedBadge(BadgeView badge, boolean show) {
        // updateBadge passes false here to set the label, the opposite sense from showLeaveBadge.
        if (badge == null) {
            return;
        }
        if (show) {
            badge.hide();
        } else {
            badge.setText(R.string.user_status_unactived);
            badge.setBadgeSize((int) badge.getContext().getResources().getDimension(
                    R.dimen.common_menber_info_avatar_tips_width_big));
        }
    }
}
