/*
 * Shows the group's members as a grid of avatar tiles on the group settings screen and routes taps
 * on them. updatePersons rebuilds the shared persons list: the current user, then a capped mix of
 * managers and other participants, then updateActionButtons appends sentinel "add" and "remove"
 * entries. Every change to the list installs a fresh ParticipantAdapter that reads persons
 * directly, so initViews must run before any refresh. Taps open the member list (request 113), the
 * contact picker (request 1 or 2), the remove-member screen (request 112) or a person's details;
 * the hosting presenter handles the results.
 */
package com.galvonex.im.group.setting.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.foldablescreen.utils.FoldUIConfigUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.group.look.LookGroupMemberActivity;
import com.galvonex.group.remove.RemoveGroupMemberActivity;

import java.util.ArrayList;
import java.util.List;

public class GroupParticipantsPresenter implements View.OnClickListener {
    /**
     * Sentinel ids for the add and remove tiles; the adapter compares person.id against them, and
     * they must stay compile-time constants to work as switch case labels.
     */
    private static final String MORE = "+add";
    private static final String REDUCE = "-del";

    private GroupSettingActivity activity;
    private SimpleGridView participantsGrid;
    private TextView participantCount;
    /**
     * Shared between the update methods and the adapter; it is cleared and refilled on each
     * refresh.
     */
    private List<PersonDetail> persons = new ArrayList<>();
    private GroupSettingPresenter presenter;
    private boolean enabled = true;
    private View titleLayout;

    GroupParticipantsPresenter(GroupSettingActivity activity, GroupSettingPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    public void initViews() {
        participantsGrid = (SimpleGridView) activity.findViewById(R.id.simple_grid_participants);
        // Ten columns when the foldable screen is unfolded, seven otherwise; fillParticipants uses
        // matching caps of 12 and 14 tiles.
        participantsGrid.setNumColumns(FoldUIConfigUtils.isUnFoldStatus(activity) ? 10 : 7);
        participantCount = (TextView) activity.findViewById(R.id.group_participant_count);
        titleLayout = activity.findViewById(R.id.rl_group_layout_title);
        activity.findViewById(R.id.group_participant_layout).setOnClickListener(this);
    }

    public void refresh() {
        refreshParticipants();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.group_participant_layout) {
            if (presenter.getModel() == null) {
                return;
            }
            Group group = presenter.getGroup();
            if (group == null) {
                return;
            }
            Intent intent = null;
            if (group.isFake) {
                // The model's isDataLoaded() result is passed as the manager flag for the member
                // list screen.
                boolean isGroupManager = presenter.getModel().isDataLoaded();
                intent = LookGroupMemberActivity.createGroupIntent(activity, group, isGroupManager);
            } else {
                boolean isManager = group.isLinkSpaceGroup() || presenter.getModel().isDataLoaded();
                intent = LookGroupMemberActivity.createSpaceIntent(activity, group.groupId, presenter.getUserId(), isManager);
            }
            AnalyticsTracker.trackEvent("group chat", "Members_click");
            // Request 113 returns to GroupSettingPresenter.onActivityResult: result code -2 closes
            // settings and any other result reloads the members.
            activity.startActivityForResult(intent, 113);
        }
    }

    public void refreshParticipants() {
        updatePersons(presenter.getGroup());
        updateActionButtons();
        if (participantCount != null) {
            if (presenter.getGroup() != null && presenter.getGroup().paticipant != null) {
                // The count adds one for the current user's tile, which updatePersons adds on top
                // of the paticipant entries; for example, 4 participants show as 5.
                participantCount.setText(String.format(ResourceUtils.getString(R.string.ext_502), presenter.getGroup().paticipant.size() + 1));
            } else {
                participantCount.setText("");
            }
        }
        if (presenter.isSingleChat()) {
            titleLayout.setVisibility(View.GONE);
        }
    }

    private void updatePersons(Group group) {
        // The list was just cleared, so the containsMe check always passes and the current user is
        // always the first entry before filling. The group must be non-null because its paticipant
        // field is read without a check.
        persons.clear();
        if (!containsMe(persons)) {
            persons.add(getMe());
        }
        if (persons != null && persons.size() > 0 && group.paticipant != null && group.paticipant.size() > 0) {
            // fillParticipants changes persons in place; its return value is not used here.
            fillParticipants(group, group.paticipant, persons);
        }
        notifyDataSetChanged();
    }

    private PersonDetail getMe() {
        Me me = Me.get();
        PersonDetail detail = new PersonDetail();
        detail.id = me.id;
        detail.name = me.name;
        detail.photoId = me.photoId;
        detail.photoUrl = me.photoUrl;
        detail.hasOpened = 1;
        detail.status = 3;
        detail.logoBitmap = me.logoBitmap;
        return detail;
    }

    /**
     * Managers go to the front and non-managers follow in member order, and the list is then
     * trimmed to maxSize. The results list already holds the current user, so managers end up
     * ahead of that tile. It returns null when the group is null or there are no members.
     */
    private List<PersonDetail> fillParticipants(Group group, List<PersonDetail> member, List<PersonDetail> results) {
        if (group == null) {
            return null;
        }
        if (member != null && member.size() > 0) {
            int maxSize = 14;
            if (FoldUIConfigUtils.isUnFoldStatus(activity)) {
                maxSize = 12;
            }
            List<PersonDetail> list = new ArrayList<PersonDetail>();
            if (group.isGroupManagerIsMe()) {
                maxSize -= 3;
            } else if (group.isOnlyManagerCanAddMember()) {
                maxSize--;
            } else {
                maxSize -= 2;
            }
            maxSize++;
            // A snapshot of the entries present on entry, only the current user's tile here, which
            // the catch block restores.
            List<PersonDetail> initial = new ArrayList<PersonDetail>(results);
            try {
                for (PersonDetail ip : member) {
                    if (group.isManager(ip.id)) {
                        list.add(ip);
                    } else {
                        // A non-manager is taken only while there is room left after the managers
                        // collected so far; managers found later can still push the size past
                        // maxSize.
                        if (results.size() < maxSize - list.size()) {
                            results.add(results.size(), ip);
                        }
                    }
                }
                results.addAll(0, list);
                // Trims from the end, which drops the trailing non-managers first. It can also cut
                // managers or the current user when managers alone exceed the cap.
                while (results.size() > maxSize) {
                    results.remove(results.size() - 1);
                }
            } catch (Exception e) {
                // Fallback if the ordered fill throws: take members in their given order up to
                // maxSize, with no manager ordering. Anything added before the exception is
                // discarded first.
                results.clear();
                results.addAll(initial);
                if (member.size() <= maxSize) {
                    results.addAll(member);
                } else {
                    for (int i = 0; i < maxSize; i++) {
                        results.add(member.get(i));
                    }
                }
            }
            return results;
        }
        return null;
    }

    private boolean containsMe(List<PersonDetail> persons) {
        if (persons == null) {
            return false;
        }
        for (PersonDetail pd : persons) {
            // Entries that are null or have a null id are skipped rather than compared.
            if (pd != null && pd.id != null && Me.get().isCurrentMe(pd.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call also rebuilds the adapter, so adding both buttons rebuilds the grid twice more
     * after updatePersons.
     */
    private void addAddButton() {
        PersonDetail detail = new PersonDetail();
        detail.id = MORE;
        persons.add(detail);
        notifyDataSetChanged();
    }

    private void addRemoveButton() {
        PersonDetail detail = new PersonDetail();
        detail.id = REDUCE;
        persons.add(detail);
        notifyDataSetChanged();
    }

    private void updateActionButtons() {
        // The first two conditions cannot both be true, so at most one add tile appears. A manager
        // who is me always gets add and remove; a non-manager gets add only when adding is not
        // limited to managers.
        if (presenter.getGroup().isGroupManagerIsMe() && presenter.getGroup().isOnlyManagerCanAddMember()) {
            addAddButton();
        }
        if (!presenter.getGroup().isOnlyManagerCanAddMember()) {
            addAddButton();
        }
        if (presenter.getGroup().isGroupManagerIsMe()) {
            addRemoveButton();
        }
    }

    private void notifyDataSetChanged() {
        if (!activity.isFinishing()) {
            // A new adapter is set in place of a change notification; nothing is drawn once the
            // activity is finishing.
            participantsGrid.setAdapter(new ParticipantAdapter());
        }
    }

    private class ParticipantAdapter implements SimpleGridView.GridAdapter {
        @Override
        public int getCount() {
            return persons == null ? 0 : persons.size();
        }

        @Override
        public View getView(int i, ViewGroup viewGroup) {
            // A new item view is inflated for every position, with no reuse.
            View view = LayoutInflater.from(activity).inflate(R.layout.group_detail_participants_item2, participantsGrid, false);
            ImageView img = (ImageView) view.findViewById(R.id.image);
            ImageView imgSign = (ImageView) view.findViewById(R.id.image_sign);
            final PersonDetail person = persons.get(i);
            if (person == null) {
                return view;
            }
            // This changes the shared PersonDetail itself: an external person with status 0 is
            // switched to status 1.
            if (person.status == 0 && person.isExtPerson()) {
                person.status = 1;
            }
            if (MORE.equals(person.id)) {
                // Sentinel tiles only get an icon; the manager badge keeps its visibility from the
                // layout.
                img.setImageResource(R.drawable.detail_icon_more);
            } else if (REDUCE.equals(person.id)) {
                img.setImageResource(R.drawable.detail_icon_minus);
            } else {
                if (presenter.getGroup().isManager(person.id)) {
                    if (imgSign.getVisibility() != View.VISIBLE) {
                        imgSign.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (imgSign.getVisibility() != View.INVISIBLE) {
                        imgSign.setVisibility(View.INVISIBLE);
                    }
                }
                // Requests the avatar at size spec 180, with common_img_people as the placeholder.
                String avatar = ImageLoader.appendSpec(person.photoUrl, 180);
                ImageLoader.loadImage(activity, avatar, img, R.drawable.common_img_people);
            }
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (person.id) {
                        case MORE:
                            // Group type 2 opens the picker with request 2 and every other type
                            // with request 1. GroupSettingPresenter.openContactSelect configures
                            // the picker from this code, and onActivityResult hands OK results for
                            // both codes to the model.
                            if (presenter.getGroup().groupType == 2) {
                                presenter.openContactSelect(2);
                            } else {
                                presenter.openContactSelect(1);
                            }
                            TrackUtils.reportEvent("session_settings_adduser");
                            break;
                        case REDUCE:
                            // Request 112 is handled in GroupSettingPresenter.onActivityResult,
                            // which covers both quitting and deleting members.
                            RemoveGroupMemberActivity.startForResult(activity, presenter.getGroup().groupId, 112);
                            TrackUtils.reportEvent("session_settings_deleteuser");
                            break;
                        default:
                            boolean isOrgManager = presenter.getGroup().isLinkSpaceGroup() || presenter.getModel().isDataLoaded();
                            ActivityIntentTools.showPersonDetail(activity, person, isOrgManager);
                            break;
                    }

                }
            });
            return view;
        }
    }
}
