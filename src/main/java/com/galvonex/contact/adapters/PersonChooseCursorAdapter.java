/*
 * Binds cursor rows of people into contact list items for choosing people, with alphabetical
 * section headers, check marks and a fast-scroll section lookup. Each row becomes a PersonDetail
 * through PersonCache.buildBasicDetail. bindView then decides headers and dividers by comparing
 * the row with the previous one, while bindPerson fills in the name, subtitle, avatar and check
 * state. For an external group, the constructor starts a background load of the group's
 * participant map; once it arrives, notifyDataSetChanged rebinds the rows with team names, work
 * status and external marks. Row taps and call or message taps are posted as PersonItem events
 * through EventBusUtils; getItem, getPositionForSection and bindView all move the shared cursor.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.model.PersonItem;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.adapter.ContactItemHolder;
import com.melvenix.android.ui.fragment.OutSideFriendsActivity;
import com.melvenix.android.util.EventBusUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.domain.PersonWorkInfo;

import java.util.HashMap;
import java.util.List;

public class PersonChooseCursorAdapter extends CursorAdapter implements SectionIndexer {
    /**
     * Each character is one fast-scroll section, in order; a '#' section matches only rows whose
     * sort letter starts with '#', and any other section matches the first row whose letter is
     * equal or later.
     */
    private String sectionLetters = "";
    private boolean showSectionHeader = false;
    private boolean extMode = false;
    /**
     * Participant info keyed by wbUserId; it stays null until the background load in loadGroupInfo
     * succeeds, and while it is null no team names or external marks are applied.
     */
    private HashMap<String, PersonWorkInfo> teamMemberMap = null;
    /**
     * Holds the id returned by AsyncTaskHelper.runInBackground; it stays -1 when no load is
     * started.
     */
    private int extRequestId = -1;
    private boolean deleteMode = false;
    private boolean showDivider = false;
    private Cursor currentCursor;
    private PersonDetail previousPerson;
    private LayoutInflater mInflater;
    private Context mContext;
    private PersonWorkInfo teamInfo;
    /**
     * Scratch values reused by bindView to compare the sort letters of the current row and the
     * previous row.
     */
    private String letter1 = "";
    private String letter2 = "";
    private boolean hasTag = false;
    private String tagText = null;
    private String groupId;
    private boolean showPhoneMode = false;
    private List<PersonDetail> dataList;
    /**
     * People ticked in this picker; their rows get the checked icon.
     */
    private List<PersonDetail> checkedList;
    /**
     * People chosen earlier; their rows get the disabled check icon, which replaces the checked or
     * unchecked icon.
     */
    private List<PersonDetail> selectedPersons;

    /**
     * Public setter that is also called from the background load once the participant map is
     * built.
     */
    public void setTeamMemberMap(HashMap<String, PersonWorkInfo> teamMemberMap) {
        this.teamMemberMap = teamMemberMap;
    }

    private boolean hasTeamMemberMap() {
        return teamMemberMap != null;
    }

    /**
     * Only meaningful after hasTeamMemberMap returns true; a null wbUserId counts as a member.
     */
    private boolean isNotTeamMember(String wbUserId) {
        if (wbUserId == null) return false;
        return teamMemberMap.get(wbUserId) == null;
    }

    public void setSectionLetters(String sectionLetters) {

        this.sectionLetters = sectionLetters;
    }

    public void setExtMode(boolean extMode) {
        this.extMode = extMode;
    }

    public void setShowSectionHeader(boolean showSectionHeader) {
        this.showSectionHeader = showSectionHeader;
    }

    public void setShowPhoneMode(boolean showPhoneMode) {
        this.showPhoneMode = showPhoneMode;
    }

    public void setSelectedPersons(List<PersonDetail> selectedPersons) {
        this.selectedPersons = selectedPersons;
    }

    public PersonChooseCursorAdapter(Context context, List<PersonDetail> uiPersons, List<PersonDetail> selectPersons, String groupId) {

        // Starts with no cursor and with auto-requery turned off; rows appear only once a cursor
        // is supplied through the CursorAdapter API.
        super(context, null, false);
        this.mContext = context;
        this.dataList = uiPersons;
        this.checkedList = selectPersons;

        this.groupId = groupId;
        mInflater = LayoutInflater.from(mContext);
        // The load starts here, so the team map may arrive after the first rows are bound; its
        // success callback then rebinds everything.
        loadGroupInfo(groupId);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        return mInflater.inflate(R.layout.common_member_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // 得到ViewHolder
        ContactItemHolder holder = null;
        // Reuses the ContactItemHolder stored as the view tag, and creates it the first time the
        // view is bound.
        if (view.getTag() == null) {
            holder = new ContactItemHolder(view);
            view.setTag(holder);
        } else {
            holder = (ContactItemHolder) view.getTag();
        }

        // 得到位置
        final int index = cursor.getPosition();
        // The count comes from mCursor, which is the cursor CursorAdapter passes into bindView.
        int count = mCursor.getCount();
        // 得到对应位置的person对象
        final PersonDetail person = PersonCache.getInstance()
                .buildBasicDetail(cursor);
        // 得到上一个数据
        this.currentCursor = cursor;
        previousPerson = null;

        // Reads the previous row by stepping the cursor back one position, which leaves the cursor
        // one row before index. At index 0 moveToPrevious fails and previousPerson stays null, but
        // the index-0 branch never reads it.
        if (cursor.moveToPrevious()) {
            previousPerson = PersonCache.getInstance().buildBasicDetail(
                    currentCursor);
        }

        // 绑定数据
        bindPerson(holder, person, index);

        // 设置是否显示分割符等
        if (showSectionHeader) {

            // 数据计数确认
            if (count > 0) {

                // A header is shown for the only row or the first row. A later row shows one only
                // when both sort letters are non-empty and differ: previous "A" then current "B"
                // shows "B", while "B" after "B" hides it.
                if (count == 1) {

                    holder.titleLayout.setVisibility(View.VISIBLE);
                    holder.titleView.setText(person.sortLetter);
                } else if (index == 0) {

                    holder.titleLayout.setVisibility(View.VISIBLE);
                    holder.titleView.setText(person.sortLetter);
                } else if (index >= 1 && index < count - 1) {
                    letter1 = person.sortLetter;
                    letter2 = previousPerson.sortLetter;
                    if (TextUtils.isEmpty(letter1) || TextUtils.isEmpty(letter2) || letter1.equals(letter2)) {
                        holder.titleLayout.setVisibility(View.GONE);
                    } else {
                        holder.titleLayout.setVisibility(View.VISIBLE);
                        holder.titleView.setText(person.sortLetter);
                    }
                } else if (index == count - 1) {
                    letter1 = person.sortLetter;
                    letter2 = previousPerson.sortLetter;
                    if (TextUtils.isEmpty(letter1) || TextUtils.isEmpty(letter2) || letter1.equals(letter2)) {
                        holder.titleLayout.setVisibility(View.GONE);
                    } else {
                        holder.titleLayout.setVisibility(View.VISIBLE);
                        holder.titleView.setText(person.sortLetter);
                    }
                }
                // The last row gets no divider.
                if (index == count - 1) {

                    holder.dividerView.setVisibility(View.GONE);
                } else {

                    holder.dividerView.setVisibility(View.VISIBLE);
                }

            } else {

                holder.titleLayout.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.GONE);
            }
        } else {

            // Without section headers, the divider follows the showDivider flag alone.
            holder.titleLayout.setVisibility(View.GONE);

            // 设置是否显示分隔符标志
            if (showDivider) {

                holder.dividerView.setVisibility(View.VISIBLE);
            } else {

                holder.dividerView.setVisibility(View.GONE);
            }

        }

        // 设置箭头
        if (extMode) {
            holder.contactInfoHolder.setArrowVisibility(View.GONE);
        } else {
            holder.contactInfoHolder.setArrowVisibility(View.VISIBLE);
        }

        // 设置删除模式
        if (deleteMode) {
            // Delete mode takes priority over a custom tag; the custom tag shows only when hasTag
            // is set and tagText is non-empty.
            holder.contactInfoHolder.setTagVisibility(View.VISIBLE);
            holder.contactInfoHolder.setTagText(ResourceUtils.getStringById(R.string.delete));
            holder.contactInfoHolder.setTagBackground(R.drawable.bg_red_btn);
        } else if (hasTag && !TextUtils.isEmpty(tagText)) {// 设置tag
            holder.contactInfoHolder.setTagVisibility(View.VISIBLE);
            holder.contactInfoHolder.setTagText(tagText);
            holder.contactInfoHolder.setTagBackground(R.drawable.bg_male_btn);
        } else {
            holder.contactInfoHolder.setTagVisibility(View.GONE);
        }

        holder.contactInfoHolder.setContentClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String id = person.id;
                // A tap on the row content posts a PersonItem built from the id and the person,
                // for subscribers to handle.
                EventBusUtils.post(new PersonItem(id, person));
            }
        });
    }

    @Override
    public Object getItem(int position) {

        Object object = null;

        // A negative position or a missing cursor gives null; otherwise the cursor is left at the
        // requested position.
        if (position >= 0 && mCursor != null) {

            mCursor.moveToPosition(position);
            object = PersonCache.getInstance().buildBasicDetail(mCursor);
        }
        return object;
    }

    @Override
    public Object[] getSections() {

        // Splits sectionLetters into one-character strings; for example "#AB" gives {"#", "A",
        // "B"}.
        String[] sections = new String[sectionLetters.length()];
        for (int i = 0; i < sectionLetters.length(); i++) {

            sections[i] = String.valueOf(sectionLetters.charAt(i));
        }
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {

        // Returns -1 when there are no sections or no cursor.
        if (TextUtils.isEmpty(sectionLetters) || mCursor == null) {

            return -1;
        }

        // 从指定分区的字符开始从后向前循环，确认分区的位置
        for (int i = section; i >= 0; i--) {

            // 对游标的位置进行重新设置
            mCursor.moveToPosition(-1);
            // 循环向后遍历确认字母索引中的字母
            while (mCursor.moveToNext()) {

                // Captured here, so the returned position is the row whose letter was read.
                int index = mCursor.getPosition();
                // 获取索引字段的显示名称
                String sortLetter = PersonCache.getInstance().getStringColumn(
                        mCursor, "sortLetter");
                // 判断是否为空，并且名称不为"未激活"字段
                // 判断条件不符合，则继续向下遍历
                if (StringUtils2.isEmpty(sortLetter)
                        || sortLetter.equals(OutSideFriendsActivity.unactiveHint)) {

                    // Rows with no sort letter, or with the unactivated hint, never match any
                    // section.
                    continue;
                }

                // 判断索引字母是否与选定分区标签相符，如果相符则返回当前项的位置
                if (sectionLetters.charAt(i) == '#') {

                    // For example, with sectionLetters "#ABC" and section 2 ('B') over rows "A",
                    // "A", "C", the result is 2 because 'C' >= 'B'. If no row matches, the outer
                    // loop retries section 1 and then section 0.
                    if (sortLetter.charAt(0) == sectionLetters.charAt(i)) {

                        return index;
                    }
                } else {

                    if (isCharAtLeast(sortLetter.charAt(0),
                            sectionLetters.charAt(i))) {

                        return index;
                    }
                }
            }
        }
        // Reached only when no section, from the requested one down to 0, matched any row.
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0.
        return 0;
    }

    /**
     * 取得群组信息
     */
    private void loadGroupInfo(String groupId) {
        // Only an external group found in Cache starts the background load; an empty id, an
        // uncached group or an internal group leaves teamMemberMap null.
        if (StringUtils2.isEmpty(groupId))
            return;

        Group group = Cache.loadGroup(groupId);
        if (group == null) {
            return;
        }
        if (!group.isExtGroup()) {
            return;
        }

        extRequestId = AsyncTaskHelper.runInBackground(null, new AsyncTaskHelper.AsyncCallback() {

            @Override
            public void run(Object result) throws AbsException {
                // The result argument is the null input given to runInBackground, so
                // loadTeamMembers ignores its parameter and uses the captured group.
                loadTeamMembers((String) result);
            }

            @Override
            public void success(Object result) {
                // On success, rebinding every row applies the newly set team map.
                notifyDataChanged((String) result);
            }

            public void notifyDataChanged(String result) {
                notifyDataSetChanged();
            }

            // Failures are ignored, which leaves the list without team names or external marks.
            public void handleError(String result, AbsException e) {

            }

            public void loadTeamMembers(String groupId) throws AbsException {
                final HashMap<String, PersonWorkInfo> participantMap = PersonCache.getInstance().getParticipantMap(group);
                // Set from the run callback; the views pick up the map only at the
                // notifyDataSetChanged in success.
                setTeamMemberMap(participantMap);
            }

            @Override
            public void fail(Object result, AbsException e) {
                handleError((String) result, e);
            }
        });
    }

    /**
     * True when c sorts at or after other by char code, for example 'C' against 'B'.
     */
    public static boolean isCharAtLeast(char c, char other) {
        return c >= other;
    }

    /*
     * 头像背景颜色
     * */
    int[] avatarBackgrounds = new int[]{R.drawable.bg_shape_createcompany_member, R.drawable.bg_shape_createcompany_member1,
            R.drawable.bg_shape_createcompany_memmber2, R.drawable.bg_shape_createcompany_memmber3,
            R.drawable.bg_shape_createcompany_memmber4};

    /**
     * 从名字中截取最后两个字，设置给头像
     */
    private void setAvatarText(TextView tv, String name) {
        String text = "";
        // Only strings longer than two characters give text; shorter ones leave it empty, and the
        // empty string's hash of 0 picks the first background.
        if (!StringUtils2.isEmpty(name) && name.length() > 2) {
            text = name.substring(name.length() - 2, name.length());
        }

        tv.setText(text);
        int hashCode = text.hashCode();
        // Java's % keeps the sign, so m falls in -4..4, and negative values fall back to index 0.
        // For example "bc" hashes to 3137, and 3137 % 5 = 2, so the third background is used.
        int m = hashCode % 5;
        int index = 0;
        if (m >= 0 && m <= 6) {
            index = m;
        }
        tv.setBackgroundResource(avatarBackgrounds[index]);
    }


    private void bindPerson(ContactItemHolder holder, final PersonDetail person,
                            final int index) {

        // The status view is hidden for every row; a null person leaves the rest of the holder as
        // its last binding left it.
        holder.contactInfoHolder.setStatusVisibility(View.GONE);
        if (person == null) {

            return;
        }
        String name = null;

        // If is team ,and set team info
        if (teamMemberMap != null && ((teamMemberMap.get(person.wbUserId)) != null)) {
            // For a team member, the team name is shown with the person's name in parentheses when
            // both exist and differ, so "Sales" and "Ann" gives "Sales(Ann)". The team's work
            // status is also copied onto the PersonDetail itself.
            teamInfo = teamMemberMap.get(person.wbUserId);
            // 若有团队备注时
            name = person.name;
            if (!TextUtils.isEmpty(teamInfo.teamName)
                    && !TextUtils.isEmpty(person.name)
                    && !teamInfo.teamName.equals(person.name)) {
                name = teamInfo.teamName + "(" + person.name + ")";
            }
            if (StringUtils2.isEmpty(teamInfo.workStatus)) {
                person.workStatus = "";
            } else {
                person.workStatus = teamInfo.workStatus;
            }
        }

        // 设置姓名前会先判断是否设置名字
        if (TextUtils.isEmpty(name)) {
            name = person.name;
        }

        String userJobTitle = person.jobTitle;
        // The literal string "null" is treated as having no name.
        if (StringUtils2.isNotEmpty(name) && !"null".equals(name)) {
            holder.contactInfoHolder.setName(name);
        } else {
            holder.contactInfoHolder.setName("");
        }

        //是否显示对勾
        if (checkedList != null && checkedList.contains(person)) {
            holder.contactInfoHolder.setCheckIcon(R.drawable.common_select_check);
        } else {
            holder.contactInfoHolder.setCheckIcon(R.drawable.common_select_uncheck);
        }
        // A previously selected person gets the disabled icon even when also in checkedList.
        if (isSelected(person)) {
            holder.contactInfoHolder.setCheckIcon(R.drawable.common_btn_check_disable);
        }
        if (extMode) {
            // showExtMark
            if (!(hasTeamMemberMap() && isNotTeamMember(person.wbUserId) && person.isExtPerson())) {

                // The external mark appears only in ext mode, only after the team map has loaded,
                // and only for an external person who is not in that map.
                holder.contactInfoHolder.setExtMarkVisibility(View.GONE);
            } else {
                holder.contactInfoHolder.setExtMarkVisibility(View.VISIBLE);
            }
        } else {
            holder.contactInfoHolder.setExtMarkVisibility(View.GONE);
        }

        holder.contactInfoHolder.setAvatarLayoutVisibility(View.VISIBLE);

        // 外部人员状态为0时改为1
        if (person != null && person.status == 0 && person.isExtPerson()) {
            // Changes the PersonDetail itself, so an external person with status 0 is treated as
            // status 1 from here on.
            person.status = 1;
        }

        holder.contactInfoHolder.getAvatarTextView().setVisibility(View.GONE);
        holder.contactInfoHolder.getAvatarImageView().setVisibility(View.VISIBLE);
        // Asks ImageLoader for the photo URL with a size of 180; loadAvatar also receives the work
        // status.
        String url = ImageLoader.appendSpecParam(person.photoUrl,
                180);

        holder.contactInfoHolder.loadAvatar(url, person.workStatus);

        if (showPhoneMode) {
            String phone = person.defaultPhone;
            String contactsName = person.contactName;
            if (!TextUtils.isEmpty(contactsName)) {
                // In phone mode a non-empty contact name replaces the team or person name set
                // above.
                holder.contactInfoHolder.setName(contactsName);
            } else {
                holder.contactInfoHolder.setName(name);
            }
            if (StringUtils2.isNotEmpty(phone) && !"null".equals(phone)) {
                holder.contactInfoHolder.setSubtitleVisibility(View.VISIBLE);
                holder.contactInfoHolder.setSubtitle(phone);
            } else {
                holder.contactInfoHolder.setSubtitle("");
                holder.contactInfoHolder.setSubtitleVisibility(View.GONE);
            }
            holder.contactInfoHolder.getCallView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // call
                    PersonItem personItem = new PersonItem();
                    personItem.setPosition(index);
                    personItem.setPersonDetail(person);
                    // A call tap posts type 1 and a message tap posts type 2; both carry the row
                    // index and the person.
                    personItem.setType(1);
                    EventBusUtils.post(personItem);
                }
            });
            holder.contactInfoHolder.getMessageView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // send message
                    PersonItem personItem = new PersonItem();
                    personItem.setPosition(index);
                    personItem.setPersonDetail(person);
                    personItem.setType(2);
                    EventBusUtils.post(personItem);
                }
            });

            if (TextUtils.isEmpty(person.photoUrl)) {
                // 无头像
                // 设置联系人头像的内容
                holder.contactInfoHolder.getAvatarTextView().setVisibility(View.VISIBLE);
                holder.contactInfoHolder.getAvatarImageView().setVisibility(View.GONE);
                // Without a photo, the avatar shows the last two characters of the default phone
                // number, on a background chosen from that text.
                setAvatarText(holder.contactInfoHolder.getAvatarTextView(), person.defaultPhone);
            }

            if (extMode) {
                // The call and message buttons show only in ext mode; the extra action layout is
                // hidden in both cases.
                holder.contactInfoHolder.getPhoneActionLayout().setVisibility(View.VISIBLE);
                holder.contactInfoHolder.getExtraActionLayout().setVisibility(View.GONE);
            } else {
                holder.contactInfoHolder.getPhoneActionLayout().setVisibility(View.GONE);
                holder.contactInfoHolder.getExtraActionLayout().setVisibility(View.GONE);
            }

        } else {

            // 人员的职位信息
            if (StringUtils2.isNotEmpty(userJobTitle) && !"null".equals(userJobTitle)) {

                // The job title follows the same empty and "null" rules as the name.
                holder.contactInfoHolder.setSubtitleVisibility(View.VISIBLE);
                holder.contactInfoHolder.setSubtitle(userJobTitle);
            } else {

                holder.contactInfoHolder.setSubtitle("");
                holder.contactInfoHolder.setSubtitleVisibility(View.GONE);
            }
            // bindDetailView receives the badge view and a 45dp size converted to pixels;
            // getDimension returns a float, which the cast truncates.
            holder.contactInfoHolder.bindDetailView(holder.contactInfoHolder.badge, person, (int) mContext.getResources().getDimension(R.dimen.dimen_45_dp));
        }




    }

    private boolean isSelected(PersonDetail person) {
        // Uses List.contains, so it depends on PersonDetail equality; a null or empty list means
        // nobody is preselected.
        if (person != null && selectedPersons != null && !selectedPersons.isEmpty()) {
            return selectedPersons.contains(person);
        }
        return false;
    }
}
