/*
 * Fills a ListView with PersonDetail rows, optionally grouped under letter headers and indexed for
 * fast scrolling through SectionIndexer. getView inflates or reuses a row and hands it to
 * bindView, which sets every part of the row from the person and the adapter's flags: title,
 * avatar, header, divider, checkbox, org flag, second line and remind button. The setters change
 * only fields read during binding, so they take effect on the next bind. The remind button calls
 * sendRemindRegister, which shows a loading dialog, sends a request and, on success, stores
 * today's date on the person so later binds show the reminded state.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.message.openserver.RemindSmsRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.DateUtils;
import com.dornemex.eas.eclite.ui.utils.ToastHelper;
import com.alnedex.im.R;
import com.galvonex.cooperation.CooperationHelper;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;
import com.galvonex.ui.common.IndexTextHolder;
import com.galvonex.utils.SpaceUserSync;

import java.util.List;

public class XTColleagueCommonAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    /**
     * Rows are read from this list directly, so its order decides which rows get headers and how
     * getPositionForSection resolves a letter.
     */
    private List<PersonDetail> personList;
    private boolean showSectionTitles = false;
    /**
     * Compared with contains, so selection depends on PersonDetail equality.
     */
    private List<PersonDetail> selectedPersons;
    private boolean selectMode = false;
    private boolean dividerPaddingEnabled = false;
    /**
     * Replaced on every remind click; the request callback dismisses whichever dialog this field
     * holds when the result arrives.
     */
    private V9LoadingDialog loadingDialog = null;
    private boolean showJobTitle = false;
    private boolean showExtRemindButton = false;
    private boolean showCompanyName = false;
    /**
     * One character per index section; getSections and getPositionForSection both read it, and
     * with the empty default there are no sections.
     */
    private String sectionLetters = "";
    private boolean showSmallTitle = false;
    private DividerType dividerType = DividerType.DEFAULT;

    public XTColleagueCommonAdapter(Context context, List<PersonDetail> personList, List<PersonDetail> selectedPersons,
                                    boolean showSectionTitles, boolean selectMode) {
        this.mContext = context;
        this.personList = personList;
        this.selectedPersons = selectedPersons;
        this.showSectionTitles = showSectionTitles;
        this.selectMode = selectMode;
    }

    public void setSectionLetters(String sectionLetters) {
        this.sectionLetters = sectionLetters;
    }

    public void setShowSmallTitle(boolean showSmallTitle) {
        this.showSmallTitle = showSmallTitle;
    }

    public void setDividerPaddingEnabled(boolean dividerPaddingEnabled) {
        this.dividerPaddingEnabled = dividerPaddingEnabled;
    }

    public void setShowJobTitle(boolean showJobTitle) {
        this.showJobTitle = showJobTitle;
    }

    @Override
    public Object[] getSections() {
        // Splits the letters into one-character strings, e.g. "AB#" becomes {"A", "B", "#"}.
        String[] s = new String[sectionLetters.length()];
        for (int i = 0; i < sectionLetters.length(); i++) {
            s[i] = String.valueOf(sectionLetters.charAt(i));
        }
        return s;
    }

    /**
     * 获取section的第一个item position
     */
    @Override
    public int getPositionForSection(int section) {
        // Starts at the requested section and steps back to earlier letters until some row
        // matches. For sectionLetters "ABC" and rows sorted under A, A, D, section 1 ('B') returns
        // 2, because 'D' is not before 'B'. section must be a valid index into sectionLetters,
        // because charAt is called with it.
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                PersonDetail ps = personList.get(j);
                // Rows with no sort letter, and rows whose sort letter equals the unactiveHint
                // value, never serve as a section start.
                if (ps == null || StringUtils2.isEmpty(ps.sortLetter) || ps.sortLetter.equals(OutSideFriendsActivity.unactiveHint))
                    continue;
                // '#' needs an exact first-character match, while a letter takes the first row at
                // or after it.
                if (sectionLetters.charAt(i) == '#') {
                    if (ps.sortLetter.charAt(0) == sectionLetters.charAt(i)) {
                        return j;
                    }
                } else {
                    if (isNotBefore(ps.sortLetter.charAt(0), sectionLetters.charAt(i))) {
                        return j;
                    }
                }
            }
        }
        // Returned when no row matches this section or any earlier one.
        return -1;
    }

    public static boolean isNotBefore(char source, char target) {
        // Compares UTF-16 code values, so 'D' is not before 'B' but 'a' is not before 'Z' as well.
        return source >= target;
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
    }

    /**
     * Caches a row's child views once per inflated view so rebinding a reused row avoids
     * findViewById.
     */
    private class ContactViewHolder {
        private CommonListItem commonListItem;
        private CommonListItemHolder contactInfoHolder;
        private TextView noRecentContactText;
        private View noRecentContactLayout;
        private ImageView dividerView;
        private CommonListItem titleItem;
        private IndexTextHolder smallTitleHolder;

        public ContactViewHolder(View convertView) {
            this.noRecentContactText = (TextView) convertView.findViewById(R.id.common_no_data_hint);
            this.noRecentContactLayout = convertView.findViewById(R.id.no_recent_contact_data_layout);
            this.dividerView = (ImageView) convertView.findViewById(R.id.iv_listview_divider);
            this.commonListItem = (CommonListItem) convertView.findViewById(R.id.common_list_item);
            this.contactInfoHolder = commonListItem.getContactInfoHolder();
            this.titleItem = (CommonListItem) convertView.findViewById(R.id.title_item);
            this.smallTitleHolder = titleItem.getSmallTitleHolder();
        }
    }

    public enum DividerType {
        WITH_CHECKBOX, DEFAULT;
    }

    @Override
    public int getCount() {
        // A null list behaves as empty.
        return personList != null ? personList.size() : 0;
    }

    @Override
    public Object getItem(final int position) {
        return personList != null ? personList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Unlike getCount, this reads personList without a null check, so a row is only requested
        // when the list holds items.
        final PersonDetail person = personList.get(position);
        final ContactViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.v8_colleague_list_item, parent, false);
            holder = new ContactViewHolder(convertView);
            // The holder is stored as the tag so a recycled convertView can be rebound with its
            // existing holder.
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }
        if (showSmallTitle) {
            holder.smallTitleHolder.switchToEnglish();
        }
        bindView(holder, person, position);
        convertView.setEnabled(false);
        return convertView;
    }

    private void bindView(final ContactViewHolder holder, final PersonDetail person, final int position) {
        // Rows are reused, so visibilities that some branches below change are first set back to
        // their defaults.
        holder.commonListItem.setVisibility(View.VISIBLE);
        holder.noRecentContactLayout.setVisibility(View.GONE);
        holder.contactInfoHolder.setThirdTextVisibility(View.GONE);
        holder.smallTitleHolder.setTitleBold(false);
        String title = "";
        // Opened accounts always show their name; others show the remark name when one is set,
        // else the name.
        if (person.hasOpened()) {
            title = person.name;
        } else if (!person.hasOpened()) {
            if (StringUtils2.isEmpty(person.remark_name)) {
                title = person.name;
            } else {
                title = person.remark_name;
            }
        }
        // The avatar URL is passed through ImageLoader with the size value 180 before loading,
        // together with the work status.
        String photoUrl = ImageLoader.appendSpecParam(person.photoUrl, 180);
        holder.contactInfoHolder.loadAvatar(photoUrl, person.workStatus);

        if (showSectionTitles) {
            if (personList.size() > 0) {
                if (personList.size() == 1) {
                    holder.titleItem.setVisibility(View.VISIBLE);
                    holder.smallTitleHolder.setTitle(personList.get(position).sortLetter);
                } else {
                    // A header appears on the first row and wherever the sort letter differs from
                    // the previous row's; for rows sorted under A, A, B, rows 0 and 2 get headers.
                    if (position == 0) {
                        holder.titleItem.setVisibility(View.VISIBLE);
                        holder.smallTitleHolder.setTitle(personList.get(position).sortLetter);
                    } else if (position >= 1 && position < personList.size()) {
                        if (TextUtils.equals(personList.get(position).sortLetter, personList.get(position - 1).sortLetter)) {
                            holder.titleItem.setVisibility(View.GONE);
                        } else {
                            holder.titleItem.setVisibility(View.VISIBLE);
                            holder.smallTitleHolder.setTitle(personList.get(position).sortLetter);
                        }
                    }
                }
                // The last row draws no divider below it.
                if (position == personList.size() - 1) {
                    holder.dividerView.setVisibility(View.GONE);
                } else {
                    holder.dividerView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.titleItem.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);
            }
            // The remind button appears only for unopened external persons, and only when section
            // titles are on.
            if (showExtRemindButton && person.isExtPerson() && !person.hasOpened()) {
                holder.contactInfoHolder.setRightButtonVisibility(View.VISIBLE);
                // remindRegisterTime holds the date string from DateUtils.getCurrentDate, so a
                // person reminded today shows a disabled "reminded" label.
                if (DateUtils.getCurrentDate().equals(person.remindRegisterTime)) {
                    holder.contactInfoHolder.setRightButtonText(mContext.getString(R.string.contact_have_reminded));
                    holder.contactInfoHolder.setRightButtonEnabled(false);
                    holder.contactInfoHolder.setRightButtonClickable(false);
                    holder.contactInfoHolder.setRightButtonTextColor(mContext.getResources().getColor(R.color.fc2));
                    holder.contactInfoHolder.setRightButtonBackground(R.drawable.transparent_background);
                } else {
                    holder.contactInfoHolder.setRightButtonText(mContext.getString(R.string.contact_extfriend_remind_registe));
                    holder.contactInfoHolder.setRightButtonEnabled(true);
                    holder.contactInfoHolder.setRightButtonClickable(true);
                    holder.contactInfoHolder.setRightButtonTextColor(mContext.getResources().getColor(R.color.fc6));
                    holder.contactInfoHolder.setRightButtonBackground(R.drawable.v10_btn2_selector);
                }
                // In select mode the button is hidden again, whichever state it was given above.
                if (selectMode) {
                    holder.contactInfoHolder.setRightButtonVisibility(View.GONE);
                } else {
                    holder.contactInfoHolder.setRightButtonVisibility(View.VISIBLE);
                }
            } else {
                holder.contactInfoHolder.setRightButtonVisibility(View.GONE);
            }
        } else {
            holder.titleItem.setVisibility(View.GONE);
            holder.dividerView.setVisibility(View.GONE);
        }
        if (dividerPaddingEnabled && dividerType == DividerType.WITH_CHECKBOX) {
            holder.dividerView.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.list_divider_padding_left_49dp), 0, 0, 0);
        }

        if (selectMode) {
            holder.contactInfoHolder.setLeftCheckVisibility(View.VISIBLE);
            // The disabled check image is applied last, so it overrides checked or unchecked when
            // the person may not be chosen.
            if (selectedPersons != null && selectedPersons.contains(person)) {
                holder.contactInfoHolder.setLeftCheckImage(R.drawable.common_select_check);
            } else {
                holder.contactInfoHolder.setLeftCheckImage(R.drawable.common_select_uncheck);
            }
            if (!person.isShowInSelectViewBottm) {
                holder.contactInfoHolder.setLeftCheckImage(R.drawable.common_btn_check_disable);
            }
        } else {
            // Outside select mode the manager icon and third text show only for non-public
            // accounts with manager equal to 1.
            if (!person.isPublicAccount() && person.manager == 1) {
                holder.contactInfoHolder.setThirdTextVisibility(View.VISIBLE);
                holder.contactInfoHolder.setIconManagerVisibility(View.VISIBLE);
            } else {
                holder.contactInfoHolder.setThirdTextVisibility(View.GONE);
                holder.contactInfoHolder.setIconManagerVisibility(View.GONE);
            }
            holder.contactInfoHolder.setLeftCheckVisibility(View.GONE);
        }

        if (person.isFake) {
            // Fake persons show their org flag only when it equals the ext_group string; any other
            // flag is cleared.
            holder.contactInfoHolder.setOrgFlag(TextUtils.equals(person.getOrgFlagForOPPO(), ResourceUtils.getStringById(R.string.ext_group)) ? person.getOrgFlagForOPPO() : "");
        } else {
            CooperationHelper.applyFlagStyle(holder.contactInfoHolder.getOrgFlagText());
            // When bindEidLabel labels the flag for a cooperation user, that label stays;
            // otherwise the person's org flag text is set.
            if (person.isCooperationUser() && CooperationHelper.bindEidLabel(holder.contactInfoHolder.getOrgFlagText(), person.eid)) {
            } else {
                holder.contactInfoHolder.setOrgFlag(person.getOrgFlagForOPPO());
            }
        }
        // A title that is empty or the literal text "null" is shown as an empty line.
        if (StringUtils2.isNotEmpty(title) && !"null".equals(title)) {
            holder.contactInfoHolder.setFirstLineText(title.trim());
        } else {
            holder.contactInfoHolder.setFirstLineText("");
        }
        if (showJobTitle || showCompanyName) {
            holder.contactInfoHolder.setSecondLineVisibility(View.VISIBLE);
            String jobTitle = person.jobTitle;
            // The company name replaces the job title when both options are on.
            if (showCompanyName) {
                jobTitle = person.company_name;
            }
            if (StringUtils2.isEmpty(jobTitle)) {
                // A missing value hides the second line for the person whose id equals "XT-10000"
                // or who has isNotShowJob set; anyone else gets the "undefined job title" text.
                if ("XT-10000".equals(person.id)) {
                    holder.contactInfoHolder.setSecondLineVisibility(View.GONE);
                } else {
                    if (person.isNotShowJob) {
                        holder.contactInfoHolder.setSecondLineVisibility(View.GONE);
                    } else {
                        holder.contactInfoHolder.setSecondLineText(mContext.getResources().getString(R.string.colleague_jobtitle_undefine));
                    }
                }
                if (showCompanyName) {
                    holder.contactInfoHolder.clearSecondLineDrawables();
                }
            } else {
                holder.contactInfoHolder.setSecondLineText(jobTitle);
                if (showCompanyName) {
                    // The authentication mark is drawn only next to company names that pass
                    // isExtPersonCompanyAuth.
                    if (person.isExtPersonCompanyAuth(person)) {
                        holder.contactInfoHolder.setSecondLineDrawableRight(R.drawable.authentication_tip_mark);
                    } else {
                        holder.contactInfoHolder.clearSecondLineDrawables();
                    }
                } else {
                    holder.contactInfoHolder.clearSecondLineDrawables();
                }
            }
        } else {
            holder.contactInfoHolder.setSecondLineVisibility(View.GONE);
        }
        holder.contactInfoHolder.applyPersonStatus(holder.contactInfoHolder.badge, person, (int) mContext.getResources().getDimension(R.dimen.dimen_45_dp));
        // An identity_postion of "5" replaces the contact item with the hint layout, showing the
        // name as the hint text.
        if ("5".equals(person.identity_postion)) {
            holder.commonListItem.setVisibility(View.GONE);
            holder.noRecentContactLayout.setVisibility(View.VISIBLE);
            holder.noRecentContactText.setText(person.name);
            holder.noRecentContactText.setClickable(true);
        }
        // The listener is set on every bind, so on a reused row it always acts for the person now
        // shown there.
        holder.contactInfoHolder.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button itself is passed so the request callback can switch it to the
                // reminded state.
                sendRemindRegister(person, holder.contactInfoHolder.getRightButton());
                if (AccountHelper.isPersonalSpace()) {
                    //个人空间要刷新
                    SpaceUserSync.refreshSpaceUserStatus("perspace_ext_contact_login");
                }
            }
        });
        if (person.isExtPerson()) {
            // External persons show the group class cached under their own id, or a placeholder
            // when none is cached.
            Group group = Cache.loadGroup(person.id);
            if (group != null) {
                holder.contactInfoHolder.setGroupClass(group);
            } else {
                holder.contactInfoHolder.placeholder(View.VISIBLE);
            }
        } else {
            holder.contactInfoHolder.placeholder(View.GONE);
        }
        if (person.pcOnline) {
            holder.contactInfoHolder.setFirstLineDrawableRight(R.drawable.icon_pc_online);
        } else {
            holder.contactInfoHolder.clearFirstLineDrawables();
        }
    }

    private void sendRemindRegister(final PersonDetail person, final TextView remindView) {
        // The dialog cannot be closed by touching outside it; only the request callback dismisses
        // it.
        loadingDialog = new V9LoadingDialog(mContext, R.style.v9DialogStyle);
        loadingDialog.setMessage(mContext.getString(R.string.contact_extfriend_sending_remind_register_please_waiting));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
        RemindSmsRequest request = new RemindSmsRequest();
        request.extContactId = person.id;
        // The callback casts the result to InviteResult, so the sender must deliver that type.
        EcliteRequestSender.executeWithCallback(request, new OrderResponse(), new ResultCallback() {

            @Override
            public void onResult(Object result) {
                handleResult((InviteResult) result);
            }

            public void handleResult(InviteResult rtnObject) {
                if (rtnObject.isOk()) {
                    TrackUtils.reportEvent("exfriend_Reminder_activation");

                    // Storing today's date both on the person and in PersonCache makes later binds
                    // take the reminded branch at the date check.
                    person.remindRegisterTime = DateUtils.getCurrentDate();
                    PersonCache.getInstance().insertOrUpdate2(person);
                    remindView.setText(R.string.contact_have_reminded);
                    remindView.setClickable(false);
                    remindView.setEnabled(false);
                    remindView.setTextColor(mContext.getResources().getColor(R.color.fc2));
                    remindView.setBackgroundResource(R.drawable.transparent_background);
                } else {
                    String msg = rtnObject.getError();
                    // Error code 100 also puts the button into the reminded state, but the error
                    // toast is still shown.
                    if (rtnObject.getErrorCode() == 100) {
                        person.remindRegisterTime = DateUtils.getCurrentDate();
                        PersonCache.getInstance().insertOrUpdate2(person);
                        remindView.setText(mContext.getString(R.string.contact_have_reminded));
                        remindView.setClickable(false);
                        remindView.setEnabled(false);
                        remindView.setTextColor(mContext.getResources().getColor(R.color.fc2));
                        remindView.setBackgroundResource(R.drawable.transparent_background);
                    }
                    // An empty server message falls back to the generic request-error text.
                    if (StringUtils2.isEmpty(msg)) {
                        msg = ResourceUtils.getStringById(R.string.request_server_error);
                    }
                    ToastHelper.showToast(mContext, msg);
                }
                // Runs after both the success and error branches.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 获取section位置
     */
    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

}
