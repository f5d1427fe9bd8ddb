/*
 * Shows the member list of a group that has not been created yet, built from the people chosen on
 * the selection screen. Callers build the launch intent with createIntent, which stores the
 * selected person ids and an id-to-eid map. initTitleBar and createViewModel both read those
 * extras back. createViewModel resolves the ids through PersonCache into a Group that exists only
 * locally. Its processor then puts the current user at the head of the list, labelled as
 * administrator. Tapping a row opens that person's detail page.
 */
package com.galvonex.group.look;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.group.abs.AbsGroupMemberActivity;
import com.galvonex.group.abs.AbsGroupMemberAdapter;
import com.galvonex.group.abs.AbsGroupMemberViewModel;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreateGroupViewMemberActivity extends AbsGroupMemberActivity {

    /**
     * The extra keys "personIds" and "personEids" must match the keys read in initTitleBar and
     * createViewModel. The map is passed as a raw Serializable HashMap.
     */
    public static Intent createIntent(Context context, ArrayList<String> selectUids, HashMap uidEids) {
        Intent intent = new Intent(context, CreateGroupViewMemberActivity.class);
        intent.putExtra("personIds", selectUids);
        intent.putExtra("personEids", uidEids);
        return intent;
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        List<String> selectUids = getIntent().getStringArrayListExtra("personIds");
        if (selectUids == null) {
            selectUids = new ArrayList<>();
        }
        // The one extra slot is for the current user, whom finishMembers inserts but who is not
        // among the selected ids. For example, 3 selected ids give a title count of 4.
        int count = selectUids.size() + 1;
        mTitleBar.setTopTitle(ResourceUtils.getStringFormatted(R.string.group_member_format_count, count));
    }

    @Override
    protected AbsGroupMemberViewModel createViewModel() {
        List<String> selectUids = getIntent().getStringArrayListExtra("personIds");
        HashMap uidEids = (HashMap) getIntent().getSerializableExtra("personEids");
        if (selectUids == null)
            selectUids = new ArrayList<>();
        // A null result from PersonCache is replaced by an empty list, so the group's participant
        // list is never null.
        List<PersonDetail> extraPersons = PersonCache.getInstance().getDetailsWithEid(selectUids, uidEids);
        if (extraPersons == null) {
            extraPersons = new ArrayList<>();
        }
        boolean extGroup = false;
        // The loop stops at the first non-empty id that ends with AppConfig.EXT_SUFFIX. Empty ids
        // are skipped rather than tested.
        for (int i = 0; i < selectUids.size(); i++) {
            String item = selectUids.get(i);
            if (!TextUtils.isEmpty(item) && item.endsWith(AppConfig.EXT_SUFFIX)) {
                extGroup = true;
                break;
            }
        }
        // The Group is only built in memory; no request is made here. Its id is this class's name,
        // with "_ext" appended when an external id was found.
        Group createGroup = new Group();
        createGroup.paticipant = extraPersons;
        createGroup.groupId = getClass().getName();
        if (extGroup) {
            createGroup.groupId += "_ext";
        }
        CreateGroupViewModel viewModel = new CreateGroupViewModel(getApplication());
        viewModel.setGroup(createGroup);
        // The processor keeps every member, since shouldSkip is always false, and prepareMembers
        // does nothing. finishMembers sets the administrator label as the sortLetter on the object
        // from Me.get().getMe(), then inserts it at index 0.
        viewModel.setListener(new AbsGroupMemberViewModel.MemberProcessor() {
            @Override
            public void prepareMembers(Group group, List<PersonDetail> members) {

            }

            @Override
            public boolean shouldSkip(PersonDetail member) {
                return false;
            }

            @Override
            public void finishMembers(List<PersonDetail> members) {
                PersonDetail me = Me.get().getMe();
                me.sortLetter = getString(R.string.administrator);
                members.add(0, me);
            }
        });
        return viewModel;
    }

    /**
     * Returns the processor given to setListener from createDefaultProcessor. If the base class
     * asks for a processor before setListener has run, the superclass default is used instead.
     */
    static class CreateGroupViewModel extends AbsGroupMemberViewModel {
        private MemberProcessor listener;

        public CreateGroupViewModel(Application application) {
            super(application);
        }

        public void setListener(MemberProcessor listener) {
            this.listener = listener;
        }

        @Override
        protected MemberProcessor createDefaultProcessor() {
            if (listener == null)
                return super.createDefaultProcessor();
            else
                return listener;
        }
    }

    @Override
    protected AbsGroupMemberAdapter createAdapter(List<PersonDetail> personList) {
        Adapter adapter = new Adapter(this, personList);
        adapter.setOnItemClickListener(new AbsGroupMemberAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PersonDetail person, int section, int position) {
                // The third argument is false here; LookGroupMemberActivity passes its
                // LINK_SPACE_GROUP flag in this position.
                ActivityIntentTools.openPersonDetail(CreateGroupViewMemberActivity.this, person, false);
            }
        });
        return adapter;
    }

    /**
     * Both row hooks are empty, so rows show only what the base adapter draws.
     */
    static class Adapter extends AbsGroupMemberAdapter {

        public Adapter(Context context) {
            super(context);
        }

        public Adapter(Context context, List<PersonDetail> mData) {
            super(context, mData);
        }

        @Override
        protected void bindPerson(ViewHolder holder, CommonListItemHolder commonHolder, PersonDetail person, int position) {

        }

        @Override
        protected void setupCommonHolder(ViewHolder holder, CommonListItemHolder commonHolder) {

        }
    }

}
