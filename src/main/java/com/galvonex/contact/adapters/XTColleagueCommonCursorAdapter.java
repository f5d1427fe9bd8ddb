/*
 * Binds persons from a cursor into list rows, rebuilding each row's PersonDetail through
 * PersonCache.buildBasicDetail both for display and for getItem. Section support works over the
 * same cursor. getSections splits the letter string into one-character sections,
 * getPositionForSection scans the rows for a letter, and bindView shows the letter as a header
 * only on the first row of each run. Selection state is read here but never changed: members and
 * role ids show a disabled check, and other persons are checked when selectedPersons contains
 * them.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.PersonDetailHelper;
import com.alnedex.im.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;
import com.melvenix.android.dao.PersonCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of persons read from a cursor of the person table (sorted by sort letter): avatar, name (or
 * remark), the external flag and, in select mode, a circle checked for the persons in the
 * selected list. Sections are the letters set with setSectionLetters.
 */
public class XTColleagueCommonCursorAdapter extends CursorAdapter implements SectionIndexer {

    private final LayoutInflater inflater;
    private final List<PersonDetail> selectedPersons;
    private final boolean showAvatar;
    private final boolean selectMode;
    /**
     * Never null, because the setter turns null into an empty string, so the section methods can
     * index it directly.
     */
    private String sectionLetters = "";
    private boolean sectionEnabled;
    private boolean showExtFlag;
    private boolean showRemark;
    private boolean showIndex;
    /**
     * Replaced with an empty list when null is passed, so isMember needs no null checks.
     */
    private List<PersonDetail> members = new ArrayList<>();
    private List<String> roles = new ArrayList<>();

    /**
     * @param persons the caller's own list of the shown persons (rows come from the cursor)
     */
    public XTColleagueCommonCursorAdapter(Context context, List<PersonDetail> persons,
                                         List<PersonDetail> selectedPersons, boolean showAvatar, boolean selectMode) {
        // Starts with no cursor and with auto-requery off; rows appear only once a cursor is
        // changed or swapped in.
        super(context, null, false);
        this.inflater = LayoutInflater.from(context);
        this.selectedPersons = selectedPersons;
        this.showAvatar = showAvatar;
        this.selectMode = selectMode;
    }

    public void setSectionEnabled(boolean sectionEnabled) {
        this.sectionEnabled = sectionEnabled;
    }

    public void setShowExtFlag(boolean showExtFlag) {
        this.showExtFlag = showExtFlag;
    }

    public void setShowRemark(boolean showRemark) {
        this.showRemark = showRemark;
    }

    public void setShowIndex(boolean showIndex) {
        this.showIndex = showIndex;
    }

    /**
     * Each character is one section, in the order given.
     */
    public void setSectionLetters(String sectionLetters) {
        this.sectionLetters = sectionLetters == null ? "" : sectionLetters;
    }

    /**
     * The persons already in the group or tag being edited, and the roles (person ids) that mark
     * them; a member is shown checked and can't be picked.
     */
    public void setMembers(List<PersonDetail> members) {
        this.members = members == null ? new ArrayList<PersonDetail>() : members;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles == null ? new ArrayList<String>() : roles;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.v8_nav_org_normal_list_item, parent, false);
        // The holder is stored as the view tag so bindView can reuse it without looking up its
        // views again.
        view.setTag(((CommonListItem) view.findViewById(R.id.common_list_item)).getContactInfoHolder());
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CommonListItemHolder holder = (CommonListItemHolder) view.getTag();
        PersonDetail person = PersonCache.getInstance().buildBasicDetail(cursor);
        // The remark is used only when remarks are enabled and the remark is non-empty; a null
        // name shows as blank.
        String name = showRemark && !TextUtils.isEmpty(person.remark) ? person.remark : person.name;
        holder.setFirstLineText(name == null ? "" : name);
        holder.setOrgFlag(showExtFlag && person.isExtPerson() ? context.getString(R.string.ext_group) : "");
        // Requiring a non-empty letter here also keeps isFirstOfSection from being called with
        // null.
        boolean hasLetter = showIndex && sectionEnabled && !TextUtils.isEmpty(person.sortLetter);
        holder.setSecondLineVisibility(hasLetter && isFirstOfSection(cursor, person.sortLetter) ? View.VISIBLE : View.GONE);
        if (hasLetter) {
            holder.setSecondLineText(person.sortLetter);
        }
        holder.setAvatarVisibility(showAvatar ? View.VISIBLE : View.GONE);
        if (showAvatar) {
            holder.loadAvatar(PersonDetailHelper.getPersonAvatar(person), person.workStatus);
        }
        holder.setLeftCheckVisibility(selectMode ? View.VISIBLE : View.GONE);
        if (selectMode) {
            // Membership wins over selection: a member shows the disabled check even when it is
            // also in selectedPersons.
            if (isMember(person)) {
                holder.setLeftCheckImage(R.drawable.common_btn_check_disable);
            } else {
                holder.setLeftCheckImage(selectedPersons != null && selectedPersons.contains(person)
                        ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
            }
        }
    }

    private boolean isMember(PersonDetail person) {
        // A person counts as a member if equals finds them in members or if their id is in roles.
        return members.contains(person) || roles.contains(person.id);
    }

    private boolean isFirstOfSection(Cursor cursor, String letter) {
        int position = cursor.getPosition();
        // The first row always starts a section. Otherwise it moves back one row to read the
        // previous letter, then restores the position, because the adapter is still binding the
        // current row.
        if (position == 0 || !cursor.moveToPrevious()) {
            return true;
        }
        String previous = PersonCache.getInstance().buildBasicDetail(cursor).sortLetter;
        cursor.moveToPosition(position);
        return !letter.equals(previous);
    }

    @Override
    public Object getItem(int position) {
        Cursor cursor = getCursor();
        if (position < 0 || cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        return PersonCache.getInstance().buildBasicDetail(cursor);
    }

    @Override
    public Object[] getSections() {
        // For example, "AB#" gives the sections "A", "B" and "#".
        String[] sections = new String[sectionLetters.length()];
        for (int i = 0; i < sectionLetters.length(); i++) {
            sections[i] = String.valueOf(sectionLetters.charAt(i));
        }
        return sections;
    }

    /**
     * The first row whose sort letter is the section's, or of the nearest section before it that
     * has rows; -1 when none has.
     */
    @Override
    public int getPositionForSection(int section) {
        Cursor cursor = getCursor();
        if (cursor == null || sectionLetters.isEmpty()) {
            return -1;
        }
        // A section past the end is clamped to the last letter, then the loop walks backwards.
        // With letters "ABC" and rows sorted A, A, C: section 2 gives row 2, while section 1 has
        // no B rows and falls back to A at row 0. Each try scans from the first row, and the
        // cursor is left wherever the scan stopped.
        for (int s = Math.min(section, sectionLetters.length() - 1); s >= 0; s--) {
            String letter = String.valueOf(sectionLetters.charAt(s));
            for (int row = 0; cursor.moveToPosition(row); row++) {
                if (letter.equals(PersonCache.getInstance().buildBasicDetail(cursor).sortLetter)) {
                    return row;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        Object item = getItem(position);
        if (item == null) {
            // Positions out of range, or having no cursor, map to the first section.
            return 0;
        }
        // A letter that isn't in the section string gives -1, which is reported as section 0.
        int section = sectionLetters.indexOf(String.valueOf(((PersonDetail) item).sortLetter));
        return Math.max(section, 0);
    }
}
