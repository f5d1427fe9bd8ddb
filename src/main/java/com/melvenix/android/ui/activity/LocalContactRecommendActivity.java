/*
 * Lists colleagues recommended by the server, each with an invite action whose progress is tracked
 * per person. The screen can also act as one step in a person picker. In picker mode
 * (intent_is_from_selectmodel), the existing selection is read from the ContactManager singleton
 * at start and shown in a bottom strip, where tapping a person removes them. The selection is
 * handed back through the same singleton with RESULT_OK when the user presses back, taps the title
 * bar back button, or confirms. The recommendation request runs through AsyncTaskHelper: run sends
 * it, and success either builds the list adapter or shows the empty view.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.domain.ShareWebParams;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.ContactInviteAdapter;
import com.melvenix.android.ui.adapter.PersonSelectedAdapter;
import com.melvenix.android.ui.view2.HorizontalListView;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.track.UsageTracker;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.emp.net.message.mcloud.RecommendRequest;
import com.dornemex.emp.net.message.mcloud.RecommendResponse;
import com.dornemex.emp.storage.prefs.EmpSettings;
import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录推荐列表
 *
 */
public class LocalContactRecommendActivity extends SwipeBackActivity {
    private ListView recommendListView;
    private TextView emptyView;

    /**
     * Holds the recommended people. It is replaced by the server list on success and scanned by
     * updateInviteStatus to mark matching entries.
     */
    private List<PhonePeople> phonePeoples = null;
    private int requestId = -1;
    private ContactInviteAdapter recommendAdapter;

    private RelativeLayout selectedBottomLayout;//底部已选成员容器

    private TextView confirmButton;//确认按钮

    /**
     * The people chosen so far. This list is edited in place (cleared and refilled, or items
     * removed), and the bottom adapter is notified after each change.
     */
    public List<PersonDetail> selectedPersons = new ArrayList<PersonDetail>();//以选择的人

    /**
     * Selected entries whose pinyin equals AppConfig.EXT_SUFFIX. removeSelectedPerson collects
     * them and refreshSelectedList appends them back.
     */
    private List<PersonDetail> pendingPersons = new ArrayList<PersonDetail>();//待确认的人

    private PersonSelectedAdapter selectedAdapter;//所有选择的人

    private HorizontalListView selectedListView;//已选择的人

    private boolean isFromSelectModel = false;//是否从选人模式进入

    private String fromWhere = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_localcontactrecommend);
        isFromSelectModel = getIntent().getBooleanExtra("intent_is_from_selectmodel", false);

        if (isFromSelectModel) {
            // The singleton is cleared right after reading, so the list is handed over once. The
            // same slot carries the result back when this screen closes.
            selectedPersons = (List<PersonDetail>) ContactManager.getInstance().getObject();
            ContactManager.getInstance().setObject(null);
        }
        fromWhere = getIntent().getStringExtra("fromwhere");

        // Order matters: initView needs selectedPersons set above, and loadRecommendData updates
        // views that initView has found.
        initTitleBar();
        initView();
        loadRecommendData();
    }

    @Override
    protected void initTitleBar() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        mTitleBar.setBtnStyleDark(true);

        //返回
        String title = getString(R.string.nav_back);
        if (getIntent() != null) {
            title = getIntent().getStringExtra("BUNDLE_TITLEBAR_TITLE");
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.nav_back);
            }
        }
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        //通讯录同事推荐
        mTitleBar.setTopTitle(R.string.contact_colleague_recommend);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFromSelectModel) {
                    Intent intent = new Intent();
                    ContactManager.getInstance().setObject(selectedPersons);
                    LocalContactRecommendActivity.this.setResult(Activity.RESULT_OK, intent);
                }
                LocalContactRecommendActivity.this.finish();
            }
        });
    }

    private void initView() {
        recommendListView = (ListView) findViewById(R.id.lv_local_recommend);
        emptyView = (TextView) findViewById(R.id.tv_show_recommend_null);
        recommendListView.setDivider(null);
        recommendListView.setDividerHeight(0);

        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        confirmButton.setVisibility(View.VISIBLE);
        // The button starts disabled. refreshSelectedList and removeSelectedPerson enable it only
        // while at least one person is selected.
        confirmButton.setEnabled(false);
        confirmButton.setOnClickListener(confirmClickListener);

        selectedBottomLayout = (RelativeLayout) findViewById(R.id.person_select_bottom_layout);
        // The bottom strip of selected people appears only in picker mode.
        selectedBottomLayout.setVisibility(isFromSelectModel ? View.VISIBLE : View.GONE);
        selectedListView = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        selectedAdapter = new PersonSelectedAdapter(this, selectedPersons);
        selectedListView.setAdapter(selectedAdapter);

        refreshSelectedList();

        selectedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Taps at positions past the end of selectedPersons are ignored.
                if (position < selectedPersons.size()) {
                    PersonDetail person = selectedPersons.get(position);
                    if (person != null)
                        removeSelectedPerson(person);
                }
            }
        });
    }

    private void loadRecommendData() {
        // Starting from an empty list means phonePeoples is not null before the server answers.
        phonePeoples = new ArrayList<PhonePeople>();

        requestRecommendPeople();
    }

    private void requestRecommendPeople() {

        LoadingDialogHelper.getInstance().showLoading(this, getString(R.string.contact_please_wait));

        requestId = AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<String>() {

            private RecommendResponse recommendResult = null;

            @Override
            public void run(String dataBus) throws AbsException {
                RecommendRequest recommendReq = new RecommendRequest();
                recommendResult = new RecommendResponse();
                NetClient.send(recommendReq, recommendResult);
            }

            @Override
            public void success(String dataBus) {
                if (recommendResult != null) {
                    // Only a response flagged success fills the list. An unsuccessful response
                    // shows the empty-state text instead.
                    if (recommendResult.success) {
                        phonePeoples = PhonePeople.getHottestPeoples(recommendResult.users);

                        // The list is built from recommendResult.users. If it comes back null or
                        // empty, the empty view is shown and no adapter is attached.
                        if (phonePeoples == null || phonePeoples.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {

                            recommendAdapter = new ContactInviteAdapter(
                                    LocalContactRecommendActivity.this,
                                    phonePeoples);
                            recommendAdapter.setMatchMode(true);
                            recommendAdapter.setShowTitles(false);

                            recommendAdapter
                                    .setInviteListener(new ContactInviteAdapter.InviteListener() {
                                        @Override
                                        public void onInviteResult(
                                                PhonePeople invitePeople,
                                                String errorString, boolean successShow,
                                                ShareWebParams shareWebParams) {
                                            // The listener uses these status codes: 1 when an
                                            // invite starts, 2 when it succeeds, and 3 when it
                                            // fails. A successful invite is also reported to
                                            // UsageTracker with the admin flag, the
                                            // invite-approval setting, fromWhere and the recommend
                                            // invite-way key.
                                            updateInviteStatus(invitePeople, 2);
                                            UsageTracker.reportInviteSendNew(Me.get().isAdmin(), EmpSettings.getInstance().getIsInviteApprove(), fromWhere, LocalContactRecommendActivity.this.getResources().getString(R.string.invite_way_key_recommend));
                                        }

                                        @Override
                                        public void onInviteStart(
                                                PhonePeople invitePeople) {
                                            updateInviteStatus(invitePeople, 1);
                                        }

                                        @Override
                                        public void onInviteFailed(
                                                PhonePeople invitePeople) {
                                            updateInviteStatus(invitePeople, 3);
                                        }
                                    });
                            recommendListView.setAdapter(recommendAdapter);
                        }

                        LoadingDialogHelper.getInstance().dismissLoading();
                    } else {
                        emptyView.setVisibility(View.VISIBLE);

                        LoadingDialogHelper.getInstance().dismissLoading();
                    }
                }
            }

            @Override
            public void fail(String dataBus, AbsException e) {
                LoadingDialogHelper.getInstance().dismissLoading();
            }
        });
    }

    private void updateInviteStatus(PhonePeople invitedPerson, int status) {
        // The passed object is updated first, then every list entry with the same getMapKey. For
        // example, starting an invite for a person whose key matches two entries sets both entries
        // to 1.
        invitedPerson.inviteStauts = status;
        for (PhonePeople p : phonePeoples) {
            if (p.getMapKey().equals(invitedPerson.getMapKey())) {
                p.inviteStauts = status;
            }
        }

        // recommendAdapter is non-null here, because the invite listener is only attached after
        // the adapter is created.
        recommendAdapter.notifyDataSetChanged();
    }

    View.OnClickListener confirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            confirmSelection();
        }
    };

    /**
     * 刷新选择人列表
     */
    private void refreshSelectedList() {
        // Rebuilds the selection by dropping entries whose pinyin equals AppConfig.EXT_SUFFIX,
        // then appending pendingPersons. Example: selected [A, X], with X marked EXT_SUFFIX and
        // pending [X], gives [A, X]; with pending empty it gives [A].
        List<PersonDetail> realSelectedPersons = new ArrayList<PersonDetail>();
        for (PersonDetail detail : selectedPersons) {
            if (!(AppConfig.EXT_SUFFIX.equals(detail.pinyin))) {
                realSelectedPersons.add(detail);
            }
        }

        if (selectedPersons != null) {
            selectedPersons.clear();
            selectedPersons.addAll(realSelectedPersons);
        }

        if (pendingPersons != null && pendingPersons.isEmpty() == false) {
            selectedPersons.addAll(pendingPersons);
        }

        selectedAdapter.notifyDataSetChanged();
        // The button text shows the count, so two selected people give the with-size text
        // formatted with 2. With nothing selected, the button shows the default text and is
        // disabled.
        if (selectedPersons.size() > 0) {
            confirmButton.setText(getString(R.string.personcontactselect_btn_text_with_size,
                    selectedPersons.size()));
            confirmButton.setEnabled(true);
            selectedBottomLayout.postInvalidate();
        } else {
            confirmButton.setText(getString(R.string.personcontactselect_default_btnText));
            confirmButton.setEnabled(false);
        }
    }

    /**
     * 移除需要删除选中人
     */
    private void removeSelectedPerson(PersonDetail person) {
        // Removes only the first equal entry, so a person listed twice stays in the list once.
        if (selectedPersons.contains(person)) {
            int index = selectedPersons.indexOf(person);
            selectedPersons.remove(index);
        }
        if (selectedPersons.size() > 0) {

            confirmButton.setText(getString(R.string.personcontactselect_btn_text_with_size,
                    selectedPersons.size()));
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setText(getString(R.string.personcontactselect_default_btnText));
            confirmButton.setEnabled(false);
        }

        selectedAdapter.notifyDataSetChanged();
        // pendingPersons is rebuilt from what remains, keeping only EXT_SUFFIX entries, so a later
        // refreshSelectedList adds them back after its filter.
        pendingPersons.clear();
        if (selectedPersons != null && selectedPersons.isEmpty() == false) {
            for (PersonDetail person2 : selectedPersons) {
                if (AppConfig.EXT_SUFFIX.equals(person2.pinyin)) {
                    pendingPersons.add(person2);
                }
            }
        }

        // recommendAdapter stays null until the server list loads, hence the check.
        if (recommendAdapter != null) {
            recommendAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 确认选择返回相应处理
     */
    private void confirmSelection() {
        Intent intent = new Intent();
        // The selection goes back through the ContactManager singleton. The two extras let the
        // caller tell a confirm apart from a back press, which returns an intent with no extras.
        ContactManager.getInstance().setObject(selectedPersons);
        intent.putExtra("intent_is_confirm_to_end", true);
        intent.putExtra("Finish", true);
        LocalContactRecommendActivity.this.setResult(Activity.RESULT_OK, intent);
        LocalContactRecommendActivity.this.finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // In picker mode, the back key returns the current selection with RESULT_OK and consumes
        // the event. Other keys, and all keys outside picker mode, fall through to the default
        // handling.
        if (isFromSelectModel) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Intent intent = new Intent();
                ContactManager.getInstance().setObject(selectedPersons);
                LocalContactRecommendActivity.this.setResult(Activity.RESULT_OK, intent);
                LocalContactRecommendActivity.this.finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
