/*
 * Lets the user pick people by way of linked spaces. A presenter loads and searches the space
 * list. Tapping a space opens either a partner page or a person list for it, and both are started
 * with request code 291. The current selection is handed between these screens through the shared
 * object slot of the ContactManager singleton, not through intent extras, so each side copies the
 * list out and empties the slot after reading it. Every exit returns RESULT_OK, and the flag
 * intent_is_confirm_to_end tells the caller whether the user confirmed or backed out.
 */
package com.galvonex.contact.cooperativespace.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonSelectedAdapter;
import com.melvenix.android.ui.view2.HorizontalListView;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.alnedex.im.R;
import com.galvonex.contact.commperson.CommonPersonListActivity;
import com.galvonex.contact.commperson.persondatas.PersonInitData;
import com.galvonex.contact.cooperativespace.adapter.SpaceInfoAdapter;
import com.galvonex.contact.cooperativespace.presenters.SpaceListContract;
import com.galvonex.contact.cooperativespace.presenters.LinkSpaceListPresenter;
import com.galvonex.contact.domain.SpaceInfo;
import com.galvonex.contact.personselected.bottombar.PersonSelectBottomBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LinkSpaceListActivity extends SwipeBackActivity implements SpaceListContract.ListView2{
    private LinearLayout searchHeader;
    private EditText searchEdit;
    private ImageView clearButton;
    private TextView searchButton;
    private TextView emptyView;
    private HorizontalListView selectedPersonList;
    private TextView confirmButton;
    private ListView spaceListView;

    /**
     * Group id is never read here. It is only passed on to the child screens.
     */
    private String groupId;
    private List<SpaceInfo> spaceInfos;
    private SpaceInfoAdapter spaceAdapter;
    private List<PersonDetail> selectedPersons;
    private PersonSelectedAdapter selectedAdapter;

    /**
     * Created in initPresenter, after the listeners are attached, so the search watcher relies on
     * it existing before the user can type.
     */
    SpaceListContract.ListPresenter presenter;
    private boolean showMe = false; // 是否显示我
    private boolean multipleChoice = true;// 多选或单选
    private boolean showSelectAll = true; // 是否显示全选按钮
    private boolean showEmptyBottomButton = false; // 无选中人时是否显示底部的按钮
    private String bottomText;
    private boolean forwardMultiMode = false;
    /**
     * Not enforced on this screen. It is only forwarded to the child screens, with -1 used when
     * the caller gives no limit.
     */
    private int maxSelect = -1;// 多选最大人数
    /**
     * Alternative bottom bar. It is used only when the admin check in initBottomView enables the
     * detail bottom layout, but refreshBottomState updates it in every case.
     */
    PersonSelectBottomBar selectHelper = new PersonSelectBottomBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_linkspace_list);

        // initIntentData must run before initData, because refreshBottomState builds the button
        // label from bottomText. initViews must run before initData, because the adapters are
        // bound to the looked-up views.
        initActionBar(this);
        initIntentData();

        initViews();
        initData();
        initListener();

        initPresenter();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setTopTitle(R.string.contact_linkspace_choose);
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Backing out still returns RESULT_OK with the current selection, only with the
                // confirm flag set to false.
                finishWithResult(false);
            }
        });
    }

    private void initIntentData() {
        if (getIntent() != null) {
            showMe = getIntent().getBooleanExtra("intent_is_showme", false);
            multipleChoice = getIntent().getBooleanExtra("is_multiple_choice", true);
            showSelectAll = getIntent().getBooleanExtra("intent_is_show_selectAll", true);
            showEmptyBottomButton = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
            bottomText = getIntent().getStringExtra("intent_personcontact_bottom_text");
            maxSelect = getIntent().getIntExtra("intent_maxselect_person_count", -1);
            forwardMultiMode = getIntent().getBooleanExtra("forward_multi_mode",
                    false);
            groupId = getIntent().getStringExtra("intent_extra_groupid");

            // A missing or empty caller text falls back to the default label, so the confirm
            // button never shows just "(n)".
            if (TextUtils.isEmpty(bottomText)) {
                bottomText = ResourceUtils.getString(R.string.personcontactselect_default_btnText);
            }
        }
    }

    private void initViews() {
        searchHeader = (LinearLayout) findViewById(R.id.search_common_header);
        searchEdit = (EditText) findViewById(R.id.txtSearchedit);
        clearButton = (ImageView) findViewById(R.id.search_header_clear);
        searchButton = (TextView) findViewById(R.id.searchBtn);
        // There is no explicit search action. Filtering is driven by the text watcher on every
        // edit.
        searchButton.setVisibility(View.GONE);
        emptyView = (TextView) findViewById(R.id.tv_empty_data);
        selectedPersonList = (HorizontalListView) findViewById(R.id.hlv_selected_person);
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        spaceListView = (ListView) findViewById(R.id.contact_linkspace_lv);

        initBottomView();
    }

    private void initBottomView() {
        // When the check fails, the default bottom layout with confirmButton stays visible and
        // nothing else is added.
        if(!AppAdminChecker.isDetailBottomEnabled()){
            return;
        }
        findViewById(R.id.person_select_bottom_layout).setVisibility(View.GONE);
        ((RelativeLayout)findViewById(R.id.layout_detail_bottom)).setVisibility(View.VISIBLE);

        View bottomView = selectHelper.createView(new PersonSelectBottomBar.Listener() {
            @Override
            public void onConfirmClick() {
                finishWithResult(true);
            }

            @Override
            public void onCountClick() {
                selectHelper.openSelectedPage(LinkSpaceListActivity.this);
            }
        });
        ((RelativeLayout)findViewById(R.id.layout_detail_bottom)).addView(bottomView);
    }

    private void initData() {
        spaceInfos = new ArrayList<>();
        spaceAdapter = new SpaceInfoAdapter(this, spaceInfos);
        spaceListView.setAdapter(spaceAdapter);

        selectedPersons = new ArrayList<>();
        selectedAdapter = new PersonSelectedAdapter(this, selectedPersons);
        selectedPersonList.setAdapter(selectedAdapter);


        // The caller leaves its current selection in the shared slot. It is copied into this
        // screen's own list before the slot is cleared. When the slot holds null or an empty list,
        // the slot is left untouched.
        List<PersonDetail> personDetailList = (List<PersonDetail>) ContactManager.getInstance().getObject();
        if (personDetailList != null && personDetailList.size() > 0) {
            selectedPersons.clear();
            selectedPersons.addAll(personDetailList);
            ContactManager.getInstance().clear(); // 做完必须清空
        }
        refreshBottomState();
    }

    private void initListener() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = searchEdit.getText().toString();
                // The clear icon is shown only while the field has text.
                if (text != null && text.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each change sends the trimmed keyword to the presenter, including an empty
                // string after clearing, for example when the field becomes "  ".
                String keyword = editable.toString().trim();
                presenter.search(keyword);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(true);
            }
        });
        spaceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Turns the adapter position into an index in spaceInfos by skipping any list
                // headers. Taps on a header give a negative index and are ignored.
                position = position - spaceListView.getHeaderViewsCount();
                if (position < 0 || spaceInfos == null || spaceInfos.isEmpty()) {
                    return;
                }

                SpaceInfo spaceInfo = spaceInfos.get(position);
                // A user type of "1" goes to the partner page with the full share context. Any
                // other value goes to the common person list.
                if ("1".equals(spaceInfo.getUserType())) {
                    openPartners(spaceInfo);
                } else {
                    openPersonList(spaceInfo);
                }
            }
        });
        selectedPersonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Tapping a person in the selected strip removes them, then refreshes the count
                // and the button state.
                if (selectedPersons != null && selectedPersons.size() > 0
                        && selectedPersons.get(position) != null) {
                    selectedPersons.remove(position);
                    selectedAdapter.notifyDataSetChanged();
                    refreshBottomState();
                }
            }
        });
    }

    /**
     * The presenter is created last because loadAllSpaces may call showSpaces, which needs the
     * adapter and views set up in initViews and initData.
     */
    private void initPresenter() {
        presenter = new LinkSpaceListPresenter(this);
        presenter.attachView(this);

        presenter.loadAllSpaces();
    }

    @Override
    public void showSpaces(List<SpaceInfo> spaces, boolean isSearch) {
        // After a search with no hits, the message is shown but spaceInfos is not cleared, so the
        // previous rows stay under it.
        if (isSearch) {
            if (spaces == null || spaces.isEmpty()) {
                emptyView.setText(ResourceUtils.getString(R.string.contact_role_search_empty));
                emptyView.setVisibility(View.VISIBLE);
            } else {
                spaceInfos.clear();
                spaceInfos.addAll(spaces);
                spaceAdapter.notifyDataSetChanged();

                emptyView.setVisibility(View.GONE);
            }
        } else {
            // When loading the full list, only null counts as missing. An empty list clears the
            // rows and hides the message.
            if (spaces == null) {
                emptyView.setText(ResourceUtils.getString(R.string.contact_dept_group_search_empty_tips));
                emptyView.setVisibility(View.VISIBLE);
            } else {
                spaceInfos.clear();
                spaceInfos.addAll(spaces);
                spaceAdapter.notifyDataSetChanged();

                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both child screens are started with 291, so this branch handles either one.
        if (requestCode == 291) {
            if (data != null && RESULT_OK == resultCode) {
                // The child confirmed the whole pick, so this screen closes too and passes the
                // confirm on to its own caller.
                if (data.getBooleanExtra("intent_is_confirm_to_end", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_is_confirm_to_end", true);
                    // Reads the same extra that filled forwardMultiMode, so the result matches the
                    // mode this screen was opened with.
                    if (getIntent().getBooleanExtra("forward_multi_mode", false)) {
                        intent.putExtra("forward_multi_send", true);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // The child's selection is copied into a fresh list before selectedPersons is
                    // cleared. The slot may still hold this screen's own list, which openPartners
                    // and openPersonList put there. Clearing selectedPersons first would then
                    // empty the source too.
                    List<PersonDetail> personDetailList = new ArrayList<>();
                    List<PersonDetail> temp = (List<PersonDetail>) ContactManager.getInstance().getObject();
                    if (temp != null) {
                        personDetailList.addAll(temp);
                    }
                    ContactManager.getInstance().setObject(null); // 做完必须清空
                    selectedPersons.clear();
                    selectedPersons.addAll(personDetailList);
                    refreshBottomState();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key behaves like the title bar back button: no confirm, selection still
        // handed back.
        finishWithResult(false);
    }

    /**
     * The confirm button is enabled only while someone is selected, and its label then carries the
     * count, for example "OK(3)" for three people. When showEmptyBottomButton is set it stays
     * enabled and clickable with no selection.
     */
    private void refreshBottomState() {
        if (selectedPersons != null && selectedPersons.size() > 0) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
            confirmButton.setText(bottomText + "(" + selectedPersons.size() + ")");
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setClickable(false);
            confirmButton.setText(bottomText);
        }

        if (showEmptyBottomButton) {
            confirmButton.setEnabled(true);
            confirmButton.setClickable(true);
        }

        // Keeps the alternative bottom bar in step with the same selection, empty-button rule and
        // label.
        selectHelper.updateSelection(selectedPersons, showEmptyBottomButton, bottomText);

        // Redraws the selected strip. This covers the paths that change selectedPersons without
        // notifying the adapter themselves, such as initData and onActivityResult.
        selectedAdapter.notifyDataSetChanged();
    }

    private void finishWithResult(boolean isConfirm) {
        Intent intent = new Intent();
        // The caller reads the selection from the shared slot, not from the intent. The slot
        // receives the live list, not a copy.
        ContactManager.getInstance().setObject(selectedPersons);
        intent.putExtra("intent_is_confirm_to_end", isConfirm);
        setResult(RESULT_OK, intent);
        // Calls the superclass finish directly once the result is set.
        super.finish();
    }

    private void openPartners(SpaceInfo space) {
        Intent intent = new Intent();
        // Hands the live selection to the partner page through the shared slot. It comes back in
        // onActivityResult.
        ContactManager.getInstance().setObject(selectedPersons);


        intent.setClass(this, LinkSpacePartnersActivity.class);
        intent.putExtra("intent_spaceinfo", space);
        intent.putExtra("intent_is_showme", showMe);
        intent.putExtra("is_multiple_choice", multipleChoice);
        intent.putExtra("intent_is_show_selectAll", showSelectAll);

        // Bundles the share payload of the incoming intent into a nested intent. Only the single
        // message and merged messages that are actually present are copied.
        Intent oldIntent = new Intent();
        SendMessageItem messageItem = (SendMessageItem) getIntent()
                .getSerializableExtra("ShareMsg");
        List<SendMessageItem> multiMsg = (List<SendMessageItem>) getIntent()
                .getSerializableExtra("ShareMergeMsgs");
        if (messageItem != null) {
            oldIntent.putExtra("ShareMsg", messageItem);
        }

        if (multiMsg != null) {
            oldIntent.putExtra("ShareMergeMsgs", (Serializable) multiMsg);
        }
        intent.putExtra("forward_intent", oldIntent);

        intent.putExtra("intent_maxselect_person_count", maxSelect);
        intent.putExtra("forward_multi_mode", forwardMultiMode);
        intent.putExtra("is_show_bottom_btn_selected_empty", showEmptyBottomButton);
        intent.putExtra("intent_personcontact_bottom_text", bottomText);
        intent.putExtra("intent_extra_groupid", groupId);

        // Child results are handled in onActivityResult under request code 291.
        startActivityForResult(intent, 291);
    }

    private void openPersonList(SpaceInfo space) {
        // A null space opens nothing.
        if (space == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, CommonPersonListActivity.class);
        // List type 1 in select mode. Multi-choice goes under intent_is_multi here, while the
        // partner page gets it as is_multiple_choice.
        intent.putExtra("intent_commonperson_list_type", 1);
        intent.putExtra("intent_is_select_model", true);

        intent.putExtra("intent_is_showme", showMe);
        intent.putExtra("intent_is_multi", multipleChoice);
        intent.putExtra("intent_is_show_selectAll", showSelectAll);

        intent.putExtra("is_show_bottom_btn_selected_empty", showEmptyBottomButton);
        intent.putExtra("intent_personcontact_bottom_text", bottomText);
        intent.putExtra("intent_maxselect_person_count", maxSelect);
        intent.putExtra("intent_extra_groupid", groupId);

        ContactManager.getInstance().setObject(selectedPersons); // 将选中的人传入

        // The person list gets a new SpaceInfo that carries only the tapped space's id, an empty
        // eid and user type "0", wrapped in PersonInitData, instead of the original object.
        SpaceInfo info = new SpaceInfo();
        info.setId(space.getId());
        info.setEid("");
        info.setUserType("0");
        PersonInitData initData = new PersonInitData();
        initData.setObject(info);
        intent.putExtra("intent_from_data", initData);

        startActivityForResult(intent, 291);
    }
}
