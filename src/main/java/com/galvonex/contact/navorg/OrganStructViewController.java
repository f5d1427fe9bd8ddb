/*
 * Builds the flat list of row objects for an organization-structure screen from one
 * OrgPeronsResponse and keeps child-org checkboxes in step with SelectedOrgsManager. loadItems
 * resets the per-load state and reads the "OrganizationalStructureSort" admin value and
 * isSubStructure to pick a row order. It then appends admin, header, member, child-org,
 * unassigned-department and show-more rows to mItems and passes that list to
 * callback.onItemsChanged. The setters and setCallback must be called before loadItems, because
 * the add methods read those flags and call the callback without a null check. toggleOrgItem and
 * setOrgSelected later change the OrgViewItems already in mItems, record the change and notify the
 * callback again.
 */
package com.galvonex.contact.navorg;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.message.openserver.OrgPeronsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.contact.navorg.inavorg.OrganStructPresenter;
import com.galvonex.contact.navorg.items.AdminSectionViewItem;
import com.galvonex.contact.navorg.items.OrganStructMembersViewItem;
import com.galvonex.contact.navorg.items.OrganStructDividerViewItem;
import com.galvonex.contact.navorg.items.OrganStructSectionViewItem;
import com.galvonex.contact.navorg.items.OrgViewItem;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgsManager;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgsStore;
import com.galvonex.contact.personselected.contract.PersonContactSelectPresenter;
import com.galvonex.contact.sync.PersonLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance drives one list. It can be reused across loads, because loadItems clears mItems,
 * allLoadedPersons and disabledCount each time while the configuration flags keep their values.
 */
public class OrganStructViewController {

    // 是否是子组织结构
    private boolean isSubStructure = false;
    // 是否是编辑模式
    private boolean editMode = false;
    // 是否显示自己
    private boolean isShowMe = false;
    // 是否可以排序
    private boolean sortEnabled = false;
    // 是否允许多选
    private boolean selectable = true;
    /**
     * Used only by addUnallotDept to resolve the unassigned department's name; every other string
     * is resolved through ResourceUtils.
     */
    private Context context;
    // 当前选中的人
    private List<PersonDetail> selectedPersons;
    // 不可选的人员ID
    private ArrayList<String> disabledOrgIds;

    // 成员列表
    private List<Object> mItems = new ArrayList<>();
    // 不可再选择的人（灰色不可点）
    private List<PersonDetail> disabledPersons = null;
    // 列表中所有的人（全选状态）
    private List<PersonDetail> allLoadedPersons = new ArrayList<>();
    // 不可点人员数量
    private int disabledCount = 0;
    // 子部门列表
    private List<OrgViewItem> childItems = null;
    /**
     * Holds the last admin section built; addAdminSection replaces it on each load that has
     * admins.
     */
    private AdminSectionViewItem adminItem;
    /**
     * Only the most recently added header is kept here, because addSectionHeader overwrites it on
     * every call; the headers themselves live in mItems.
     */
    private OrganStructDividerViewItem sectionItem;
    /**
     * Overwritten for each member row, so after a load it refers to the last member row created.
     */
    private OrganStructMembersViewItem memberItem;
    /**
     * Created once and then reused by every later load, with its text reset each time.
     */
    private OrganStructSectionViewItem showMoreItem;
    /**
     * Points at the last child-org row built by addChildOrgs; addUnallotDept uses a local of the
     * same name and leaves this field alone.
     */
    private OrgViewItem childOrgItem;
    // 待加载的ID
    private List<String> pendingIds = new ArrayList<>();
    // 回调接口
    private OrganStructCallback callback;

    // 构造方法
    public OrganStructViewController(Context context) {
        // Stored for string lookups only; nothing else in this class reads it.
        this.context = context;
    }

    // 设置回调
    public void setCallback(OrganStructCallback callback) {
        // Must be set before loadItems, which calls onItemsChanged unconditionally. The selection
        // methods check for null first.
        this.callback = callback;
    }

    // 设置是否是子组织结构
    public void setSubStructure(boolean subStructure) {
        // True makes loadItems build the select-oriented layout with all persons, and enables
        // child-org selection and the select-all check.
        isSubStructure = subStructure;
    }

    // 设置选中的人列表
    public void setSelectedPersons(List<PersonDetail> selectedPersons) {
        // Compared with PersonDetail.contains/equals to mark rows as selected and to count them
        // for the select-all state.
        this.selectedPersons = selectedPersons;
    }

    // 设置是否显示自己
    public void setShowMe(boolean showMe) {
        // When false, the current user's row is left out of person lists; the flag is also passed
        // to SelectedOrgsManager on every selection update.
        isShowMe = showMe;
    }

    // 设置不可点的人列表
    public void setDisabledPersons(List<PersonDetail> disabledPersons) {
        // Persons in this list get a DISABLE circle and are counted in disabledCount, unless they
        // are already selected.
        this.disabledPersons = disabledPersons;
    }

    // 设置不可点的人员ID列表
    public void setDisabledOrgIds(ArrayList<String> disabledOrgIds) {
        // Matched against person ids, not org ids. It is checked only after selectedPersons and
        // disabledPersons.
        this.disabledOrgIds = disabledOrgIds;
    }

    // 设置编辑模式
    public void setEditModel(boolean editModel) {
        // In edit mode the unassigned-department row is left out of the top-level layouts, but not
        // out of the sorted sub-structure layout.
        editMode = editModel;
    }

    // 设置是否可以选择
    public void setSelectable(boolean selectable) {
        // When false, child-org rows are never selectable and updateSelectAllState always hides
        // the select-all control.
        this.selectable = selectable;
    }

    // 清除待加载ID列表
    public void clearPendingIds() {
        // Empties the same list object that submitPendingIds later hands to PersonLoader.
        pendingIds.clear();
    }

    // 加载列表项
    public void loadItems(OrgPeronsResponse response, boolean hasMore) {
        // Per-load state is reset first. disabledCount in particular must start at zero, because
        // updateSelectAllState compares it against allLoadedPersons; a leftover count would report
        // "all selected" too early.
        mItems.clear();
        allLoadedPersons.clear();
        disabledCount = 0;

        // 检查排序设置
        String orgStructSortField = AppAdminChecker.getValue("OrganizationalStructureSort");
        // Only the exact value "1" turns on sorted layouts; null, blank or any other value takes
        // the unsorted branch. sortEnabled is set here because addAllPersons and addUnallotDept
        // read it later in the same load.
        if (!StringUtils2.isBlank(orgStructSortField) && "1".equals(orgStructSortField)) {
            sortEnabled = true;
            // Sorted top-level order is admins, child orgs, unassigned department (skipped in edit
            // mode), then all members. At the root (empty parentId) showItem is true, so the last
            // child org keeps its divider above the rows that follow.
            if (!isSubStructure) {
                addAdminSection(response);
                if (response != null && TextUtils.isEmpty(response.parentId)) {
                    // 企业根组织
                    addChildOrgs(response, true);
                } else {
                    addChildOrgs(response, false);
                }
                if (!editMode) {
                    addUnallotDept(response);
                }
                addMembers(response);
            } else {
                // Sorted sub-structure order is child orgs, unassigned department (added even in
                // edit mode), then all persons, followed by the select-all state.
                if (response != null && TextUtils.isEmpty(response.parentId)) {
                    // 企业根组织
                    addChildOrgs(response, true);
                } else {
                    addChildOrgs(response, false);
                }
                addUnallotDept(response);
                addAllPersons(response);
                updateSelectAllState(response);
            }
        } else {
            // Unsorted order puts persons first: admins and the paged member section at top level,
            // or all persons in a sub-structure. Child orgs come next, always with the last
            // divider hidden, then the unassigned department.
            sortEnabled = false;
            if (!isSubStructure) {
                addAdminSection(response);
                addMemberSection(response, hasMore);
            } else {
                addAllPersons(response);
            }
            addChildOrgs(response, false);
            // 非编辑模式下添加未分配部门
            if (!editMode) {
                addUnallotDept(response);
            }
            updateSelectAllState(response);
        }

        // 通知外部数据已更新
        callback.onItemsChanged(mItems);
    }

    // 切换组织项的选择状态
    public void toggleOrgItem(OrgViewItem orgViewItem) {
        // Finds the first OrgViewItem that equals the argument, flips its checked flag and records
        // the flipped value in SelectedOrgsManager. Only the first match changes. When nothing
        // matches, the list is still re-sent to the callback.
        if (orgViewItem == null || mItems == null || mItems.isEmpty()) {
            return;
        }

        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) instanceof OrgViewItem) {
                OrgViewItem viewItem = (OrgViewItem) mItems.get(i);
                if (viewItem != null && viewItem.equals(orgViewItem)) {
                    boolean checked = viewItem.isChecked();
                    ((OrgViewItem) mItems.get(i)).setChecked(!checked);
                    SelectedOrgsManager.updateOrgSelected(viewItem.getOrgInfo(), !checked, isShowMe);
                    break;
                }
            }
        }

        if (callback != null) {
            callback.onItemsChanged(mItems);
        }
    }

    // 设置组织选中状态
    public void setOrgSelected(String orgId, String parentId, boolean checked) {
        // Every OrgViewItem in the list that has an OrgInfo gets the same checked value. Checking
        // adds an id to SelectedOrgsStore only for rows not already checked, while unchecking
        // removes unconditionally. Afterwards the org named by orgId/parentId is recorded through
        // a new OrgInfo that carries only those two fields.
        if (mItems == null || mItems.isEmpty()) {
            return;
        }
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i) instanceof OrgViewItem) {
                OrgViewItem item = (OrgViewItem) mItems.get(i);
                if (item == null || item.getOrgInfo() == null) {
                    continue;
                }
                boolean currentChecked = item.isChecked();
                if (checked) {
                    if (!currentChecked) {
                        item.setChecked(true);
                        SelectedOrgsStore.getInstance().add(item.getOrgInfo().id);
                    }
                } else {
                    item.setChecked(false);
                    SelectedOrgsStore.getInstance().remove(item.getOrgInfo().id);
                }
            }
        }
        OrgInfo org = new OrgInfo();
        org.id = orgId;
        org.parentId = parentId;
        SelectedOrgsManager.updateOrgSelected(org, checked, isShowMe);

        if (callback != null) {
            callback.onItemsChanged(mItems);
        }
    }

    // 添加管理员部分
    private void addAdminSection(OrgPeronsResponse response) {
        // Admins with a blank personId are skipped. The section is still added when every admin
        // was skipped, and then it has an empty manager list. For example, 3 admins with one blank
        // id give 2 managers.
        if (response == null || response.adminPersons == null || response.adminPersons.isEmpty()) {
            return;
        }
        adminItem = new AdminSectionViewItem();
        List<PersonDetail> persons = new ArrayList<>();
        for (int i = 0; i < response.adminPersons.size(); i++) {
            if (StringUtils2.isBlank(response.adminPersons.get(i).personId)) {
                continue;
            }

            OrgInfo orgInfo = response.adminPersons.get(i);
            PersonDetail personDetail = new PersonDetail();
            personDetail.id = orgInfo.personId;
            personDetail.name = orgInfo.name;
            personDetail.photoUrl = orgInfo.photoUrl;
            personDetail.status = orgInfo.status;
            personDetail.manager = orgInfo.isAdmin;
            persons.add(personDetail);
        }
        adminItem.setManagers(persons);
        mItems.add(adminItem);
    }

    // 添加成员部分
    private void addMemberSection(OrgPeronsResponse response, boolean hasMore) {
        // When the org has child orgs, only members 0 to 2 go into mItems and the rest go into
        // moreItems for the callback. For example, with 5 members, indices 3 and 4 are handed over
        // as more items. Without child orgs, every member is listed and only the last row hides
        // its avatar divider.
        if (response == null || response.memberPersons == null || response.memberPersons.isEmpty()) {
            return;
        }
        // 成员列表标题
        addSectionHeader(ResourceUtils.getString(R.string.xt_nav_org_quick_person_tv_show_dept_people1_text));

        int maxItemCount = response.memberPersons.size();
        List<Object> moreItems = new ArrayList<>();
        for (int i = 0; i < maxItemCount; i++) {
            OrgInfo orgInfo = response.memberPersons.get(i);
            memberItem = new OrganStructMembersViewItem();

            // 填充成员信息
            PersonDetail person = new PersonDetail();
            person.id = orgInfo.personId;
            person.name = orgInfo.name;
            person.photoUrl = orgInfo.photoUrl;
            person.status = orgInfo.status;
            person.manager = orgInfo.isAdmin;
            person.orgFlagId = orgInfo.orgFlagId;
            memberItem.setPersonDetail(person);
            memberItem.setOrgInfo(orgInfo);
            if (response.children != null && !response.children.isEmpty()) {
                // 前3个
                if (i < 3) {
                    mItems.add(memberItem);
                } else {
                    moreItems.add(memberItem);
                }
                // With child orgs, only the third row (index 2) keeps whatever divider setting it
                // already had; every other row, including the paged ones, shows a divider.
                if (i != 2) {
                    memberItem.setAvatarDividerVisible(true);
                }
            } else {
                // 没有子组织结构
                mItems.add(memberItem);
                if (i == maxItemCount - 1) {
                    memberItem.setAvatarDividerVisible(false);
                } else {
                    memberItem.setAvatarDividerVisible(true);
                }
            }
        }
        // 分页更多数据
        callback.onMoreItemsLoaded(moreItems, response.cursor != null && !response.cursor.isEmpty() && !response.cursor.equals("null"));

        // 显示更多按钮
        if (response.cursor != null && !response.cursor.isEmpty()
                && !response.cursor.equals("null")) {
            addShowMore(response, hasMore);
        } else if (response.children == null || response.children.isEmpty()) {
            // 没有子级部门
        } else {
            if (maxItemCount > 3) {
                addShowMore(response, hasMore);
            }
        }
    }

    // 添加成员信息
    private void addMembers(OrgPeronsResponse response) {
        // Sorted top-level member list: every member is shown in order with no paging, and only
        // the last row hides its avatar divider.
        if (response == null || response.memberPersons == null || response.memberPersons.isEmpty()) {
            return;
        }

        // 成员列表标题
        addSectionHeader(ResourceUtils.getString(R.string.xt_nav_org_quick_person_tv_show_dept_people1_text));

        int maxItemCount = response.memberPersons.size();
        for (int i = 0; i < maxItemCount; i++) {
            OrgInfo orgInfo = response.memberPersons.get(i);
            memberItem = new OrganStructMembersViewItem();

            // 填充成员信息
            PersonDetail person = new PersonDetail();
            person.id = orgInfo.personId;
            person.name = orgInfo.name;
            person.photoUrl = orgInfo.photoUrl;
            person.status = orgInfo.status;
            person.manager = orgInfo.isAdmin;
            memberItem.setPersonDetail(person);
            memberItem.setOrgInfo(orgInfo);
            if (i == maxItemCount - 1) {
                memberItem.setAvatarDividerVisible(false);
            } else {
                memberItem.setAvatarDividerVisible(true);
            }
            mItems.add(memberItem);
        }
    }

    // 添加所有成员信息
    private void addAllPersons(OrgPeronsResponse response) {
        // When allPersons is missing or empty, unallotPersons is listed instead. That path adds no
        // header, no type title and no show-more row, and it returns right after onPersonsLoaded.
        if (response == null || response.allPersons == null || response.allPersons.isEmpty()) {
            // 没有全部人员时使用未分配人员
            if (response != null && response.unallotPersons != null && !response.unallotPersons.isEmpty()) {
                int length = response.unallotPersons.size();
                for (int i = 0; i < length; i++) {
                    OrgInfo orgInfo = response.unallotPersons.get(i);

                    // 填充成员信息
                    PersonDetail person = new PersonDetail();
                    person.id = orgInfo.personId;
                    person.name = orgInfo.name;
                    person.photoUrl = orgInfo.photoUrl;
                    person.status = orgInfo.status;
                    person.manager = orgInfo.isAdmin;
                    // Every person goes into allLoadedPersons before the self and blacklist
                    // filters, so hidden persons still count in the total that
                    // updateSelectAllState uses.
                    allLoadedPersons.add(person);
                    // A row is built only if the person is not the current user (or isShowMe is
                    // true) and passes both blacklist checks.
                    if ((isShowMe || !Me.get().isCurrentMe(person.id))
                            && !OrganStructPresenter.isBlacklisted(person)
                            && !PersonContactSelectPresenter.isBlackPerson(person)) {
                        OrganStructMembersViewItem viewItem = new OrganStructMembersViewItem();
                        // 是否已选
                        if (selectedPersons != null
                                && selectedPersons.contains(person)) {
                            viewItem.setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.SELECT);
                        } else {
                            // 是否不可点
                            if (disabledPersons != null
                                    && disabledPersons.contains(person)) {
                                viewItem.setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.DISABLE);
                                disabledCount++;
                            } else {
                                if (disabledOrgIds != null && disabledOrgIds.contains(person.id)) {
                                    viewItem.setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.DISABLE);
                                    disabledCount++;
                                } else {
                                    viewItem.setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.UN_SELECT);
                                }
                            }
                        }
                        viewItem.setOrgInfo(orgInfo);
                        viewItem.setPersonDetail(person);
                        if (i == length - 1) {
                            viewItem.setAvatarDividerVisible(false);
                        } else {
                            viewItem.setAvatarDividerVisible(true);
                        }
                        mItems.add(viewItem);
                    }
                }
                // 通知外部所有人员加载完成
                callback.onPersonsLoaded(allLoadedPersons);
                return;
            } else {
                return;
            }
        }

        // In sorted mode a section header comes first. In unsorted mode a type title is inserted
        // at index 0 after the loop instead.
        if (sortEnabled) {
            // 成员列表标题
            addSectionHeader(ResourceUtils.getString(R.string.xt_nav_org_quick_person_tv_show_dept_people1_text));
        }

        int length = response.allPersons.size();
        // Becomes true only when at least one person passes the filters, so an all-filtered list
        // gets no type title.
        boolean hasMember = false;
        for (int i = 0; i < length; i++) {
            OrgInfo orgInfo = response.allPersons.get(i);

            // 填充成员信息
            PersonDetail person = new PersonDetail();
            person.id = orgInfo.personId;
            person.name = orgInfo.name;
            person.photoUrl = orgInfo.photoUrl;
            person.status = orgInfo.status;
            person.manager = orgInfo.isAdmin;
            allLoadedPersons.add(person);

            // 不显示自己
            if (!isShowMe && Me.get().isCurrentMe(person.id)) {
                continue;
            }
            if (OrganStructPresenter.isBlacklisted(person)) {
                continue;
            }
            if (PersonContactSelectPresenter.isBlackPerson(person)) {
                continue;
            }
            hasMember = true;
            OrganStructMembersViewItem viewItem = new OrganStructMembersViewItem();
            // 是否已选
            if (selectedPersons != null
                    && selectedPersons.contains(person)) {
                // Circle precedence is selected, then disabledPersons, then disabledOrgIds, then
                // unselected; only the two disabled outcomes increase disabledCount.
                viewItem.setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.SELECT);
            } else {
                // 是否不可点
                if (disabledPersons != null
                        && disabledPersons.contains(person)) {
                    viewItem.setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.DISABLE);
                    disabledCount++;
                } else {
                    if (disabledOrgIds != null && disabledOrgIds.contains(person.id)) {
                        viewItem.setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.DISABLE);
                        disabledCount++;
                    } else {
                        viewItem.setSelectCircleType(OrganStructMembersViewItem.SelectCircleType.UN_SELECT);
                    }
                }
            }
            viewItem.setOrgInfo(orgInfo);
            viewItem.setPersonDetail(person);
            if (i == length - 1) {
                viewItem.setAvatarDividerVisible(false);
            } else {
                viewItem.setAvatarDividerVisible(true);
            }
            mItems.add(viewItem);
        }
        // 通知外部所有人员加载完成
        callback.onPersonsLoaded(allLoadedPersons);
        // 添加标题
        if (hasMember && !sortEnabled) {
            OrganStructDividerViewItem typeItem = new OrganStructDividerViewItem();
            typeItem.setType(ResourceUtils.getString(R.string.act_add_sondepartment_tv_manager_type_text));
            // Inserted at index 0 rather than appended, so the title sits above the person rows.
            // In the unsorted sub-structure layout this method is the first to add rows.
            mItems.add(0, typeItem);
        }
        // 显示更多标题
        if (response.cursor != null && !response.cursor.isEmpty()
                && !response.cursor.equals("null")) {
            addShowMore(response, false);
        }
    }

    // 显示更多
    private void addShowMore(OrgPeronsResponse response, boolean hasMore) {
        // The row is added only when the response has member persons. The shared showMoreItem is
        // appended with freshly resolved text.
        if (response == null || response.memberPersons == null || response.memberPersons.isEmpty()) {
            return;
        }
        if (showMoreItem == null) {
            showMoreItem = new OrganStructSectionViewItem();
        }
        showMoreItem.setLoadMoreText(ResourceUtils.getString(R.string.contact_navorg_show_more));
        mItems.add(showMoreItem);
    }

    // 添加未分配部门
    private void addUnallotDept(OrgPeronsResponse response) {
        // The unassigned department is offered only when its count is positive, only at the root
        // (empty parentId), and only when the current org is not already that department.
        if (response == null || response.unallotPersonCount <= 0) {
            return;
        }
        if (!TextUtils.isEmpty(response.getParentId())) {
            return;
        }
        // 当前已是未分配部门时不再添加
        if (TextUtils.equals(response.name, "未分配部门")) {
            return;
        }
        // In unsorted mode an empty-titled header goes before the row as a spacer; sorted layouts
        // append the row directly.
        if (!sortEnabled) {
            // 空标题分隔
            addSectionHeader("");
        }
        // 未分配人员
        OrgInfo unallot = new OrgInfo();
        unallot.setId("unallotpersonid_20170118");
        unallot.setName(context.getString(R.string.org_unallot_department));
        // The count is shown unless the virtual count is exactly "0" and the current user is not
        // an admin. For example, with count 12 and virtual "0", a non-admin sees "" and an admin
        // sees "12"; with virtual blank or "5", everyone sees "12".
        if (StringUtils2.isBlank(response.unallotPersonCountVirtual)) {
            unallot.setPersonCount("" + response.unallotPersonCount);
        } else {
            if (!response.unallotPersonCountVirtual.equals("0")) {
                unallot.setPersonCount("" + response.unallotPersonCount);
            } else {
                if (Me.get().isAdmin()) {
                    unallot.setPersonCount("" + response.unallotPersonCount);
                } else {
                    unallot.setPersonCount("");
                }
            }
        }

        OrgViewItem childOrgItem;
        childOrgItem = new OrgViewItem();
        // This row can be opened but never checked, and it hides its divider.
        childOrgItem.setSelectable(false);
        childOrgItem.setOrgInfo(unallot);
        childOrgItem.setShowDivider(false);
        mItems.add(childOrgItem);
    }

    // 添加子级部门
    private void addChildOrgs(OrgPeronsResponse response, boolean showItem) {
        // Adds a header, then one row per child org. In selectable mode a row can be checked only
        // inside a sub-structure, while its checked state always comes from SelectedOrgsManager by
        // parentId and id. The last row hides its divider unless showItem is true.
        if (response == null || response.children == null || response.children.isEmpty()) {
            return;
        }
        // 子级部门的标题显示
        addSectionHeader(ResourceUtils.getString(R.string.xt_nav_org_activity_tv_show_dept_son_text));

        for (int i = 0; i < response.children.size(); i++) {
            OrgInfo subOrg = response.children.get(i);
            childOrgItem = new OrgViewItem();
            childOrgItem.setOrgInfo(subOrg);

            // 多选模式
            if (selectable) {
                childOrgItem.setSelectable(isSubStructure);
                if (SelectedOrgsManager.isOrgSelected(subOrg.parentId, subOrg.id)) {
                    childOrgItem.setChecked(true);
                } else {
                    childOrgItem.setChecked(false);
                }
            } else {
                childOrgItem.setSelectable(false);
            }

            if (i == response.children.size() - 1 && !showItem) {
                childOrgItem.setShowDivider(false);
            } else {
                childOrgItem.setShowDivider(true);
            }
            mItems.add(childOrgItem);
        }

        // 当前组织已选中时同步选中状态
        if (selectable && SelectedOrgsManager.isOrgSelected(response.parentId, response.id)) {
            SelectedOrgsManager.updateOrgSelected(response, true, isShowMe);
        }
    }

    // 添加分组标题
    private void addSectionHeader(String title) {
        // Each call creates a new divider row, so repeated titles produce separate rows.
        sectionItem = new OrganStructDividerViewItem();
        sectionItem.setType(title);
        mItems.add(sectionItem);
    }


    // 更新全选状态
    public void updateSelectAllState(OrgPeronsResponse response) {
        // 判断是否处于组织模式，是否是可选的，是否有响应数据，响应数据是否包含父组织ID，是否有子组织结构，是否有全部人员
        if (isSubStructure && selectable && response != null && !StringUtils2.isBlank(response.getParentId()) && (response.children == null || response.children.isEmpty()) && response.allPersons != null && !response.allPersons.isEmpty()) {
            // 判断是否有全部数据
            if (allLoadedPersons != null && !allLoadedPersons.isEmpty()) {
                // 判断是否有选中的人
                if (selectedPersons != null && !selectedPersons.isEmpty()) {
                    // 全选状态
                    int allSize = allLoadedPersons.size();
                    // Select-all is offered only in a selectable sub-structure leaf org (non-blank
                    // parentId, no child orgs) with allPersons. It counts as fully selected when
                    // selected plus disabled equals all loaded; for example, 10 loaded, 6 selected
                    // and 4 disabled gives true.
                    int selectedSize = 0;
                    for (int i = 0; i < allSize; i++) {
                        if (selectedPersons.contains(allLoadedPersons.get(i))) {
                            selectedSize++;
                        }
                    }
                    // disabledCount is the value accumulated by addAllPersons in this same load,
                    // so this must run after the persons are added.
                    if (selectedSize + disabledCount == allSize) {
                        callback.onSelectStateChanged(true, true, response.getName());
                    } else {
                        callback.onSelectStateChanged(true, false, response.getName());
                    }
                } else {
                    // 未选正常状态
                    callback.onSelectStateChanged(true, false, response.getName());
                }
            } else {
                // 不显示全选
                callback.onSelectStateChanged(false, false, "");
            }
        } else {
            // 不显示全选
            callback.onSelectStateChanged(false, false, "");
        }
    }

    // 提交待加载的ID
    public void submitPendingIds() {
        // Hands the current pendingIds list to PersonLoader's default load.
        PersonLoader.getInstance().loadPersonsDefault(pendingIds);
    }

    // 定义回调接口
    public interface OrganStructCallback {
        /**
         * Receives mItems itself after each rebuild and after each selection change.
         */
        void onItemsChanged(List<Object> items);

        /**
         * The first flag says whether to show the select-all control and the second whether
         * everything is selected; orgName is empty when the control is hidden.
         */
        void onSelectStateChanged(boolean isSubStructure, boolean isAllSelected, String orgName);

        /**
         * Receives allLoadedPersons, which also contains persons filtered out of the visible rows.
         */
        void onPersonsLoaded(List<PersonDetail> persons);

        /**
         * Called only from addMemberSection, with the members beyond the first three and the
         * cursor-based flag.
         */
        void onMoreItemsLoaded(List<Object> moreItems, boolean hasMore);
    }
}
