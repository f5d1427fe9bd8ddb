/*
 * Binds a list of phone-book contacts into rows, with alphabetical group headers, optional
 * selection checkboxes and an optional per-row add/invite button, and acts as a fast-scroll
 * section index. Callers set the flags, selection lists, section letters and click listener, then
 * rely on getView to read them on every bind. getView works out each row's header and divider
 * visibility from the neighbouring contacts' sort keys. getSections and getPositionForSection both
 * read sectionLetters, so that string must match the sort keys the contacts carry.
 */
package com.galvonex.contact.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;
import com.galvonex.group.common.GroupConstants;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.List;

public class PhoneContactAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Reassigned on every getView call to the holder of the row being bound, so it only refers to
     * the right row during that call.
     */
    ViewHolder2 currentHolder = null;
    List<PhonePeople> contacts;
    Context context;
    private LayoutInflater mInflater;
    /**
     * Each character is one fast-scroll section: getSections splits it into one-character strings
     * and getPositionForSection indexes into it, so section indexes passed in must be smaller than
     * its length.
     */
    private String sectionLetters = "";

    /**
     * Matched against each row by id, with the "_yzjend" suffix added to the row's id before
     * comparing (see containsContact).
     */
    private List<PhonePeople> selectedList;
    /**
     * Matched by fixed phone number; when it is non-empty its result replaces the checkbox image
     * chosen from selectedList.
     */
    private List<PhonePeople> secondarySelectedList;

    private boolean showCheckbox = false;

    private boolean showAddButton = true;//是否显示添加按钮

    public interface OnAddClickListener {
        void onAddClick(int position);
    }

    private OnAddClickListener addClickListener;

    /**
     * 是否显示添加按钮
     */
    public void setShowAddButton(boolean isShowAddButton) {
        this.showAddButton = isShowAddButton;
    }

    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
    }


    public void setSectionLetters(String sectionLetters) {
        this.sectionLetters = sectionLetters;
    }

    public void setSelectedList(List<PhonePeople> selectedList) {
        this.selectedList = selectedList;
    }

    public void setAddClickListener(OnAddClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }


    /**
     * The adapter keeps the caller's list rather than a copy, so edits to that list appear once
     * notifyDataSetChanged is called.
     */
    public PhoneContactAdapter(Context context, List<PhonePeople> list) {
        this.context = context;
        this.contacts = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder2 as a tag, so inflation and view lookups
        // happen only for new rows.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.localmobile_contact_item,
                    null);
            currentHolder = new ViewHolder2(convertView);
            convertView.setTag(currentHolder);
        } else {
            currentHolder = (ViewHolder2) convertView.getTag();
        }

        PhonePeople contact = contacts.get(position);

        currentHolder.contactInfoHolder.setPhoneText(contact.getNumberFixed());
        currentHolder.contactInfoHolder.setNameText(contact.getName());


        currentHolder.divider.setVisibility(View.VISIBLE);


        // Hidden first because a recycled row may still show the header of the contact it held
        // before; the rules below only switch it back on.
        currentHolder.titleLayout.setVisibility(View.GONE);

        // A header is shown on the first row and on any row whose sort key differs from the
        // previous row's. Example with keys A, A, B: rows 0 and 2 show headers "A" and "B", and
        // row 1 stays hidden. A list of one contact always shows its header.
        if (contacts.size() > 1) {
            if (position == 0) {
                currentHolder.titleLayout.setVisibility(View.VISIBLE);
                currentHolder.title.setText(contact.getSort_key());
            } else if (position > 0 && position < contacts.size() - 1) {
                String preSection = contacts.get(position - 1).getSort_key();
                if (!contact.getSort_key().equals(preSection)) {
                    currentHolder.titleLayout.setVisibility(View.VISIBLE);
                    currentHolder.title.setText(contact.getSort_key());
                } else {
                    currentHolder.titleLayout.setVisibility(View.GONE);
                }
            } else if (position == contacts.size() - 1) {
                String preSection = contacts.get(position - 1).getSort_key();
                if (!contact.getSort_key().equals(preSection)) {
                    currentHolder.titleLayout.setVisibility(View.VISIBLE);
                    currentHolder.title.setText(contact.getSort_key());
                }
            }
        } else if (contacts.size() == 1) {
            currentHolder.titleLayout.setVisibility(View.VISIBLE);
            currentHolder.title.setText(contact.getSort_key());
        }

        // The last row has no divider below it; every other row gets one.
        if (position == contacts.size() - 1) {
            currentHolder.divider.setVisibility(View.GONE);
        } else {
            currentHolder.divider.setVisibility(View.VISIBLE);
        }

        if (showCheckbox) {
            currentHolder.contactInfoHolder.setCheckboxVisibility(View.VISIBLE);
            // With no primary selection every row shows unchecked; otherwise a row is checked when
            // its id, with the suffix added, is in the list.
            if (selectedList != null && selectedList.size() > 0) {
                if (containsContact(contact, selectedList)) {
                    currentHolder.contactInfoHolder.setCheckboxImage(R.drawable.common_select_check);
                } else {
                    currentHolder.contactInfoHolder.setCheckboxImage(R.drawable.common_select_uncheck);
                }
            } else {
                currentHolder.contactInfoHolder.setCheckboxImage(R.drawable.common_select_uncheck);
            }
            // Runs after the primary check, so when the secondary list is non-empty its number
            // match alone decides the final image.
            if (secondarySelectedList != null && secondarySelectedList.size() > 0) {
                if (containsNumber(contact, secondarySelectedList)) {
                    currentHolder.contactInfoHolder.setCheckboxImage(R.drawable.common_select_check);
                } else {
                    currentHolder.contactInfoHolder.setCheckboxImage(R.drawable.common_select_uncheck);
                }
            }

        } else {
            currentHolder.contactInfoHolder.setCheckboxVisibility(View.GONE);
        }
        if (showAddButton) {
            currentHolder.contactInfoHolder.setActionButtonVisibility(View.VISIBLE);
            // Three button states: unconfirmed contacts get a disabled, transparent label;
            // contacts that need no invite get a disabled "added" label; all others get an enabled
            // add button with the button background.
            if (contact.isNotConfirm()) {
                currentHolder.contactInfoHolder.setActionButtonText(context.getString(R.string.extfriend_recommend_unconfirm));
                currentHolder.contactInfoHolder.getActionButton().setEnabled(false);
                currentHolder.contactInfoHolder.getActionButton().setTextColor(context.getResources().getColor(R.color.fc2));
                currentHolder.contactInfoHolder.getActionButton().setBackgroundResource(R.drawable.transparent_background);
            } else {
                currentHolder.contactInfoHolder.setActionButtonText(contact.isNotNeedInvite() ? context.getString(R.string.extfriend_recommend_have_add) : context.getString(R.string.extfriend_recommend_add));
                currentHolder.contactInfoHolder.getActionButton().setEnabled(!contact.isNotNeedInvite());
                currentHolder.contactInfoHolder.getActionButton().setTextColor(contact.isNotNeedInvite() ? context.getResources().getColor(R.color.fc2) : context.getResources().getColor(R.color.fc6));
                currentHolder.contactInfoHolder.getActionButton().setBackgroundResource(contact.isNotNeedInvite() ? R.drawable.transparent_background : R.drawable.v10_btn2_selector);
            }
        } else {
            currentHolder.contactInfoHolder.setActionButtonVisibility(View.GONE);
        }

        // A fresh listener is attached on every bind so a recycled row reports the position it
        // currently shows; setAddClickListener must have been called before the button is tapped.
        currentHolder.contactInfoHolder.getActionButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addClickListener.onAddClick(position);
            }
        });

        return convertView;
    }


    @Override
    public void notifyDataSetChanged() {
        this.getSections();
        super.notifyDataSetChanged();
    }

    @Override
    public Object[] getSections() {
        // Example: sectionLetters "#AB" gives ["#", "A", "B"]; an empty string gives an empty
        // array.
        String[] sections = new String[sectionLetters.length()];
        for (int i = 0; i < sectionLetters.length(); i++)
            sections[i] = String.valueOf(sectionLetters.charAt(i));
        return sections;
    }


    @Override
    public int getPositionForSection(int section) {
        // Starts at the requested section and only steps to earlier letters when no contact
        // matches. Example: letters "#ABC", sort keys A, A, C, section 2 ('B') returns 2, the
        // first key at or after 'B'. It returns -1 when nothing matches down to section 0.
        for (; section >= 0; section--) {
            for (int j = 0; j < getCount(); j++) {
                PhonePeople contact = contacts.get(j);

                // Contacts whose sort key equals the special key are never a jump target.
                if (GroupConstants.SortKey.SPECIAL_KEY.equals(contact.getSort_key())) {
                    continue;
                }

                // The '#' section matches only a sort key that starts with '#'. Letter sections
                // match the first non-special key whose first character is at or after the letter,
                // so a letter with no contacts of its own jumps to the next letter present.
                if (sectionLetters.charAt(section) == '#') {
                    if (contact.getSort_key().charAt(0) == sectionLetters
                            .charAt(section)) {
                        return j;
                    }
                } else {
                    if (!StringUtils2.isSpecialChar(contact.getSort_key().charAt(0))) {
                        if (PhoneContactAdapter.isCharGreaterOrEqual(contact
                                .getSort_key().charAt(0), sectionLetters.charAt(section))) {
                            return j;
                        }
                    }

                }

            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position maps to section 0.
        return 0;
    }


    /**
     * Caches the row's views so each one is looked up only once, when the row is inflated.
     */
    private class ViewHolder2 {
        public ImageView divider;
        public LinearLayout titleLayout;
        public TextView title;
        public CommonListItemHolder contactInfoHolder;

        public ViewHolder2(View view) {
            CommonListItem commonListItem = (CommonListItem) view.findViewById(R.id.common_list_item);
            contactInfoHolder = commonListItem.getContactInfoHolder();
            title = (TextView) view.findViewById(R.id.title);
            titleLayout = (LinearLayout) view.findViewById(R.id.titleLayout);
            divider = (ImageView) view.findViewById(R.id.iv_listview_divider);
        }
    }

    /**
     * Returns false for a null person, an empty or null list, or a contact without an id.
     */
    private boolean containsContact(PhonePeople people, List<PhonePeople> selectedList) {

        if (people == null || selectedList == null || selectedList.size() <= 0) {
            return false;
        }
        if (StringUtils2.isEmpty(people.getId())) {
            return false;
        }
        // 比较前统一补上_yzjend尾巴
        String pepId = people.getId();
        // Example: id "123" becomes "123_yzjend" while "123_yzjend" stays the same. Selected ids
        // are compared as they are, so they must already carry the suffix to match.
        if (!pepId.endsWith("_yzjend")) {
            pepId += "_yzjend";
        }


        for (int i = 0; i < selectedList.size(); i++) {
            String selectedId = selectedList.get(i).getId();
            if (StringUtils2.isEmpty(selectedId)) {
                continue;
            }
            if (selectedId.equals(pepId)) {
                return true;
            }

        }
        return false;
    }


    /**
     * Compares fixed phone numbers with exact string equality; it stops at the first match.
     */
    private boolean containsNumber(PhonePeople people, List<PhonePeople> selectedList) {
        if (people == null || selectedList == null || selectedList.size() <= 0) {
            return false;
        }
        String phoneNumber = people.getNumberFixed();
        for (int i = 0; i < selectedList.size(); i++) {
            String phone = selectedList.get(i).getNumberFixed();
            if (phoneNumber.equals(phone)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares raw char codes, so ordering follows Unicode values; for example, any lowercase
     * letter counts as at or after any uppercase letter.
     */
    public static boolean isCharGreaterOrEqual(char c1, char c2) {
        return c1 >= c2;
    }


    /**
     * Stored as the list that, when non-empty, decides the checkbox image by phone number.
     */
    public void setSecondarySelectedList(List<PhonePeople> selectedList) {
        this.secondarySelectedList = selectedList;
    }
}
