/*
 * Renders mixed search results, both people and external organisations, as rows of a list and
 * sends taps back through a listener. bindItem hands each row to bindSearchItem, which draws a
 * section title wherever the result type changes and fills a person row or an organisation row. It
 * then calls bindFooter to show or hide a "more" footer on the last row of a type. Which check
 * icon a person row shows, and whether a tap on it is forwarded, depends on the shared multiSelect
 * flag and on the id lists held here: checkedIds, excludeIds and selectedIds. Callers set these,
 * and the keyword, before rows are rebound.
 */
package com.dornemex.eas.eclite.commons.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.StringUtils3;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.cooperation.CooperationHelper;
import com.galvonex.log.Logger2;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;
import com.galvonex.ui.common.IndexTextHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * List adapter whose rows are SearchInfo items; rows are sorted as they are appended.
 */
public  class SearchContactAdapter extends CommonListAdapter {
    SearchActionListener listener;
    /**
     * Person ids whose rows draw the checked icon, unless the row is disabled.
     */
    List<String> checkedIds;

    /**
     * In single-select mode, persons whose id or ext id is in this list get the disabled icon and
     * ignore taps.
     */
    List<String> excludeIds;

    @Override
    protected void bindItem(Object item, View convertView, int position) {
        // Items come from getItem, which returns SearchInfo, so this cast matches what the list
        // holds.
        bindSearchItem((SearchInfo) item, convertView, position);
    }

    @Override
    public Object getItem(int position) {
        return getSearchInfo(position);
    }

    /**
     * Search text that is highlighted in names, departments and organisation names; a job title is
     * shown only if it contains this text.
     */
    private String keyword;
    public boolean multiSelect = false;
    /**
     * In multi-select mode, persons already added here get the disabled icon and ignore taps.
     */
    private List<String> selectedIds = new ArrayList<>();

    public SearchContactAdapter(Context context, List<String> checkedIds, SearchActionListener listener) {
        super(context, R.layout.fag_xtperson_contacts_select_item);
        this.checkedIds = checkedIds;
        this.listener = listener;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Only records ids while multiSelect is true, so setMultiSelect(true) must come first or the
     * call does nothing. Duplicate ids are appended again; this is harmless because the list is
     * only checked with contains.
     */
    public void addSelectedPersons(List<PersonDetail> persons) {
        if (multiSelect) {
            if (null == persons) {
                return;
            }
            if (persons.size() > 0) {
                for (PersonDetail personDetail : persons) {
                    selectedIds.add(personDetail.id);
                }
            }
        }
    }

    public List<String> getSelectedIds() {
        // Returns a copy, so callers cannot change the adapter's own list.
        return new ArrayList<>(selectedIds);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setExcludeIds(List<String> excludeIds) {
        this.excludeIds = excludeIds;
    }

    /**
     * Adds and sorts under mLock, so rows already shown may change position. With notify false,
     * the caller can make several appends and refresh once.
     */
    public void appendData(List<SearchInfo> items, boolean notify) {
        synchronized (mLock) {
            dataList.addAll(items);
            Collections.sort(dataList);
            if (notify) {
                notifyDataSetChanged();
            }
        }
    }

    public SearchInfo getSearchInfo(int position) {
        return (SearchInfo) super.getItem(position);
    }

    protected void bindSearchItem(final SearchInfo item, View convertView,
                                  int position) {
        if (item == null || (item.person == null && item.getExtOrgInfo() == null)) {
            return;
        }
        Logger2.dumpSilently("render", "item.getSearchType() = " + item.getSearchType());
        // The neighbours decide the header: a title is shown where the type differs from the row
        // above, and the footer where it differs from the row below.
        SearchInfo prevItem = position > 0 ? getSearchInfo(position - 1) : null;
        SearchInfo nextItem = position < getCount() - 1 ? getSearchInfo(position + 1) : null;
        // Views are recycled, so the looked-up child views are cached in the row's tag and reused
        // on later binds.
        ViewHolder2 holder = (ViewHolder2) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder2();
            holder.itemView = (CommonListItem) convertView
                    .findViewById(R.id.common_list_item);
            holder.contactHolder = holder.itemView.getContactInfoHolder();

            holder.titleItem = (CommonListItem) convertView
                    .findViewById(R.id.title_item);
            holder.titleHolder = holder.titleItem.getSmallTitleHolder();
            holder.titleDivider = convertView.findViewById(R.id.title_divideline);
            holder.itemRoot = (LinearLayout) convertView.findViewById(R.id.item_root);
            convertView.setTag(holder);
        }
        // Resets state left on a recycled view; the branches below only set these values in some
        // cases.
        holder.contactHolder.setOrgFlag(null);
        holder.titleDivider.setVisibility(View.GONE);
        // The first row always gets a title and never the divider. Later rows get a title plus
        // divider only where searchType changes, so each type gets one header only if sorting
        // keeps its items adjacent.
        if (prevItem == null) {
            holder.titleItem.setVisibility(View.VISIBLE);
            switch (item.searchType) {
                case 140:{
                    holder.titleHolder.setTitle(context.getString(R.string.ext_460));
                    break;
                }
                case 120:{
                    holder.titleHolder.setTitle(context.getString(R.string.ext_459));
                    break;
                }
                case 130:{
                    holder.titleHolder.setTitle(context.getString(R.string.search_cooperation_text));
                    break;
                }
                case 510: {
                    holder.titleHolder.setTitle(context.getString(R.string.search_ext_org_text));
                    break;
                }
            }
        } else if (prevItem.searchType != item.searchType) {
            switch (item.searchType) {
                case 140:{
                    holder.titleHolder.setTitle(context.getString(R.string.ext_460));
                    break;
                }
                case 120:{
                    holder.titleHolder.setTitle(context.getString(R.string.ext_459));
                    break;
                }
                case 130:{
                    holder.titleHolder.setTitle(context.getString(R.string.search_cooperation_text));
                    break;
                }
                case 510: {
                    holder.titleHolder.setTitle(context.getString(R.string.search_ext_org_text));
                    break;
                }
            }
            holder.titleItem.setVisibility(View.VISIBLE);
            holder.titleDivider.setVisibility(View.VISIBLE);
        } else {
            holder.titleItem.setVisibility(View.GONE);
        }
        //最终点击事件绑定
        if (item.searchType == 140 || item.searchType == 120 || item.searchType == 130) {
            String photoUrl = ImageLoader.appendSpecParam(item.person.photoUrl, 180);
            holder.contactHolder.loadAvatar(photoUrl, item.person.workStatus);
            // The tap is checked again against the current lists when it happens. In multi-select,
            // a person matching selectedIds by id or ext id is ignored; in single-select,
            // excludeIds is used instead. Any other tap calls onPersonClick with the fixed
            // arguments 2, true and 0.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        if (multiSelect) {
                            boolean disable = false;
                            if (selectedIds != null && selectedIds.size() > 0) {
                                if (selectedIds.contains(item.person.id) || selectedIds.contains(item.person.getPersonExtId(item.person))) {
                                    disable = true;
                                }
                            }
                            if (disable) {
                                return;
                            }
                        } else {
                            boolean disable = false;
                            if (excludeIds != null && excludeIds.size() > 0) {
                                if (excludeIds.contains(item.person.id) || excludeIds.contains(item.person.getPersonExtId(item.person))) {
                                    disable = true;
                                }
                            }
                            if (disable) {
                                return;
                            }
                        }

                        listener.onPersonClick(item.person.id, item.person, 2, true, 0);
                    }
                }
            });
            holder.contactHolder.setThirdTextVisibility(View.GONE);
            // For external persons, each non-blank field replaces the previous text, so company
            // name wins over job title, which wins over department. For example, department
            // "Sales" and company "Acme" with a blank title shows "Acme". If all three are blank,
            // the fallback string is shown.
            if (item.person.isExtPerson()) {
                if (!StringUtils2.isBlank(item.person.department)) {
                    holder.contactHolder.setSecondLineText(item.person.department);
                }
                if (!StringUtils2.isBlank(item.person.jobTitle)) {
                    holder.contactHolder.setSecondLineText(item.person.jobTitle);
                }
                if (!StringUtils2.isBlank(item.person.company_name)) {
                    holder.contactHolder.setSecondLineText(item.person.company_name);
                }
                if (StringUtils2.isBlank(item.person.department) && StringUtils2.isBlank(item.person.jobTitle) && StringUtils2.isBlank(item.person.company_name)) {
                    holder.contactHolder.setSecondLineText(context.getString(R.string.ext_210));
                }
            } else {
                // For internal persons, the line is the department plus "/jobTitle", but the title
                // is added only when it contains the keyword. For example, department "R&D", title
                // "Engineer" and keyword "Eng" gives "R&D/Engineer", while keyword "Ann" gives
                // just "R&D". If both parts are empty, the fallback string is used; the keyword is
                // then highlighted in the result.
                String jobTitle = item.person.jobTitle;
                String department = item.person.department;
                StringBuilder level = new StringBuilder();
                if (!TextUtils.isEmpty(department)) {
                    level.append(department);
                }
                if (!TextUtils.isEmpty(jobTitle) && jobTitle.contains(keyword)) {
                    level.append(level.length() == 0 ? jobTitle : "/" + jobTitle);
                }
                if (level.length() == 0) {
                    level.append(ResourceUtils.getStringById(R.string.ext_210));
                }
                holder.contactHolder.setSecondLineSpanned(StringUtils3.highlight(level.toString(), keyword, context.getResources().getColor(R.color.mr3)));
            }
            holder.contactHolder.setFirstLineText(StringUtils3.highlight(item.person.name, keyword, context.getResources().getColor(R.color.mr3)));
            if (item.person.isExtPerson()) {
                holder.contactHolder.setFirstLineDrawableRight(R.drawable.bg_ext_group_icon);
            } else {
                holder.contactHolder.clearFirstLineDrawables();
            }
            holder.contactHolder.applyPersonStatus(holder.contactHolder.badge, item.person, 164);
            holder.contactHolder.setLeftCheckVisibility(View.VISIBLE);

            // The flag text is styled first. It keeps the cooperation label only if the person is
            // a cooperation user and bindEidLabel reports success; otherwise the person's own org
            // flag is set.
            CooperationHelper.applyFlagStyle(holder.contactHolder.getOrgFlagText());
            if(!item.person.isCooperationUser() || !CooperationHelper.bindEidLabel(holder.contactHolder.getOrgFlagText(), item.person.eid)){
                holder.contactHolder.setOrgFlag(item.person.getOrgFlagForOPPO());
            }

            if (multiSelect) {
                //多选时，已经添加或选中的不能点击
                holder.contactHolder.setLeftCheckVisibility(View.VISIBLE);
                boolean disable = false;
                if (selectedIds != null && selectedIds.size() > 0) {
                    if (selectedIds.contains(item.person.id) || selectedIds.contains(item.person.getPersonExtId(item.person))) {
                        holder.contactHolder.setLeftCheckImage(R.drawable.common_btn_check_disable);
                        disable = true;
                    }
                }

                if (!disable) {
                    if (checkedIds.contains(item.person.id)) {
                        holder.contactHolder.setLeftCheckImage(R.drawable.common_select_check);
                    } else {
                        holder.contactHolder.setLeftCheckImage(R.drawable.common_select_uncheck);
                    }
                }
            } else {
                // Single-select mirrors the multi-select branch, but uses excludeIds as the
                // disabled list. A row not disabled shows checked or unchecked according to
                // checkedIds.
                boolean disable = false;
                if (excludeIds != null && excludeIds.size() > 0) {
                    if (excludeIds.contains(item.person.id) || excludeIds.contains(item.person.getPersonExtId(item.person))) {
                        holder.contactHolder.setLeftCheckImage(R.drawable.common_btn_check_disable);
                        disable = true;
                    }
                }

                if (!disable) {
                    if (checkedIds.contains(item.person.id)) {
                        holder.contactHolder.setLeftCheckImage(R.drawable.common_select_check);
                    } else {
                        holder.contactHolder.setLeftCheckImage(R.drawable.common_select_uncheck);
                    }
                }
            }
        } else if (item.searchType == 510) {
            // Organisation rows have a fixed avatar and no check icon. They clear the person's end
            // drawable left by recycling, and a tap goes to onExtOrgClick rather than
            // onPersonClick.
            final ExtOrgInfo extOrgInfo = item.getExtOrgInfo();
            holder.contactHolder.setAvatarResource(R.drawable.search_ext_org_icon);
            holder.contactHolder.setFirstLineText(StringUtils3.highlight(extOrgInfo.getName(), keyword, context.getResources().getColor(R.color.mr3)));
            holder.contactHolder.clearFirstLineDrawables();
            holder.contactHolder.setSecondLineText(extOrgInfo.getLongName());
            holder.contactHolder.setLeftCheckVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onExtOrgClick(extOrgInfo);
                    }
                }
            });
        }
        // The footer is shown only on a row flagged ifNextUpToLimit that is also the last of its
        // type, that is, the next row is missing or of another type. Every other row hides it.
        if (item.ifNextUpToLimit) {
            if (nextItem == null) {
                bindFooter(holder.itemRoot, item, false, R.string.search_common_tips_footer);
            } else {
                if (nextItem.searchType != item.searchType) {
                    bindFooter(holder.itemRoot, item, false, R.string.search_common_tips_footer);
                } else {
                    bindFooter(holder.itemRoot, item, true, R.string.search_common_tips_footer);
                }
            }
        } else {
            bindFooter(holder.itemRoot, item, true, R.string.search_common_tips_footer);
        }
    }

    /**
     * The footer is expected to be the last child of rootView. If it is, it is reused and made
     * visible. If not, one is inflated and appended, so a recycled row keeps its footer and later
     * binds only toggle its visibility. Hiding does nothing when no footer has been added yet.
     */
    private void bindFooter(LinearLayout rootView, final SearchInfo item, boolean ifHide, int moreTips) {
        if (!ifHide) {
            View footerView = rootView.getChildAt(rootView.getChildCount() - 1);
            if (footerView.getId() == R.id.common_item_footer_more) {
                TextView tipsTv = (TextView) footerView.findViewById(R.id.common_item_footer_more_tips);
                tipsTv.setText(moreTips);
                footerView.setVisibility(View.VISIBLE);
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click handler captures the item from this bind, so a reused footer
                        // gets a new handler on every bind.
                        onMoreClick(item);
                    }
                });
            } else {
                View moreView = LayoutInflater.from(context).inflate(R.layout.fag_common_item_footer_more, null);
                TextView tipsTv = (TextView) moreView.findViewById(R.id.common_item_footer_more_tips);
                tipsTv.setText(moreTips);
                rootView.addView(moreView);
                moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMoreClick(item);
                    }
                });
            }
        } else {
            View footerView = rootView.getChildAt(rootView.getChildCount() - 1);
            if (footerView.getId() == R.id.common_item_footer_more) {
                footerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports only the searchType, so the listener asks for more results of that whole section,
     * not of one row.
     */
    private void onMoreClick(SearchInfo item) {
        if (item == null) {
            return;
        }
        listener.onMoreRequested(item.searchType);
    }

    /**
     * Views cached in a row's tag: the content row and its contact holder, the title row and its
     * title holder, the divider, and the root layout that holds the footer.
     */
    class ViewHolder2 {
        CommonListItem itemView;
        CommonListItemHolder contactHolder;
        CommonListItem titleItem;
        IndexTextHolder titleHolder;
        View titleDivider;
        LinearLayout itemRoot;
    }

    /**
     * Callbacks for row taps: person rows, organisation rows and section "more" footers.
     */
    public interface SearchActionListener {

        void onPersonClick(String targetId,
                           PersonDetail targetPerson, int fromType, boolean isFromSearch, int requesCode);

        void onMoreRequested(int searchType);

        void onExtOrgClick(ExtOrgInfo extOrgInfo);
    }
}
