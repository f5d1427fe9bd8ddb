/*
 * Lists external-friend tags, either for managing them or, when the select-mode extra is set, as a
 * step in picking people. The activity registers with a ShowExtFriendTagsPresenter and calls
 * dismissAction on creation and, outside select mode, on every resume. The presenter's callbacks
 * show or hide a loading dialog, toggle the empty view and fill the list. Tapping a tag opens its
 * detail page for a result and forwards the selection options received here. A confirm-to-end
 * result from that page closes this screen with the same flag, and the add buttons open
 * SetExtFriendTags.
 */
package com.galvonex.contact.extfriends;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.TrackUtils;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.ui.adapter.ExtFriendTagAdapter;
import com.galvonex.ui.contract.SimpleActionView;
import com.galvonex.ui.contract2.SimpleActionPresenter;
import com.galvonex.ui.presenter.ShowExtFriendTagsPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示外部联系人标签
 * 
 */
public class ShowExtFriendTagsActivity extends SwipeBackActivity implements SimpleActionPresenter {
    private ListView tagListView;

    ExtFriendTagAdapter tagAdapter;
    private List<ExtFriendTagInfo> tagList;

    private LinearLayout emptyView;
    private View headerView;
    private LinearLayout headerAddLayout;
    private LinearLayout addTagButton;
    /**
     * Request code for the detail page; onActivityResult ignores results carrying any other code.
     */
    public final int requestCode = 1;
    /**
     * 当前页面是否为选择人员页面,默认为false
     */
    private boolean selectMode = false;
    /**
     * 选人页空数据时是否展示底部的确定按钮
     */
    private boolean showBottomButtonWhenEmpty = false;
    /**
     * 选人可选最大人数
     */
    private int maxSelectCount;
    /**
     * 选人页底部按钮显示文字
     */
    private String bottomButtonText;
    private SimpleActionView presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_extfriend_tags);
        initActionBar(this);
        // Order matters: initData sets selectMode before the header reads it, bindViews finds the
        // list before the header is added, and the listeners need the header's add layout.
        initData();
        bindViews();
        initHeaderAndAdapter();
        initListener();
        initPresenter();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getResources().getString(R.string.extfriend_tags_title));
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In select mode the caller gets RESULT_OK with confirm-to-end false, so it can
                // tell a back press apart from a confirmed finish.
                if (selectMode) {
                    Intent intent = new Intent();
                    intent.putExtra("intent_is_confirm_to_end", false);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    finish();
                }

            }
        });
    }

    private void initData() {
        tagList = new ArrayList<ExtFriendTagInfo>();
        if (null != this.getIntent()) {
            selectMode = getIntent().getBooleanExtra("intent_is_selectmodel", false);
            showBottomButtonWhenEmpty = getIntent().getBooleanExtra("is_show_bottom_btn_selected_empty", false);
            bottomButtonText = getIntent().getStringExtra("intent_personcontact_bottom_text");
            // Defaults to -1 when the extra is absent; the value is passed on unchanged to the
            // detail page.
            maxSelectCount = getIntent().getIntExtra("intent_maxselect_person_count", -1);
            if (TextUtils.isEmpty(bottomButtonText)) {
                // Falls back to the default button text when the extra is missing or empty.
                bottomButtonText = ResourceUtils.getStringById(R.string.personcontactselect_default_btnText);
            }
        }
    }

    private void bindViews() {
        emptyView = (LinearLayout) findViewById(R.id.ll_extfriend_tags_null_main);
        tagListView = (ListView) findViewById(R.id.lv_tags);
        addTagButton = (LinearLayout) findViewById(R.id.tv_add_extfriend_tags);
    }

    /**
     * 当为选人页时,不显示headerView
     */
    private void initHeaderAndAdapter() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        headerView = layoutInflater.inflate(R.layout.extfriend_tags_header, null);
        headerAddLayout = (LinearLayout) headerView.findViewById(R.id.ll_header_main);
        // The header is added before setAdapter, which older ListView versions require. It stays
        // even in select mode, where only its add layout is hidden, so it still counts in
        // getHeaderViewsCount.
        tagListView.addHeaderView(headerView);
        tagAdapter = new ExtFriendTagAdapter(this, tagList);
        tagListView.setAdapter(tagAdapter);
        if (selectMode) {
            headerAddLayout.setVisibility(View.GONE);
        } else {
            headerAddLayout.setVisibility(View.VISIBLE);
        }
        // The list stays hidden until showTags or setEmptyVisible(false) reveals it.
        tagListView.setVisibility(View.GONE);
    }

    private void initListener() {
        tagListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (parent == headerView) {
                    return;
                }
                if (null == tagList || 0 >= tagList.size())
                {
                    return;
                }
                // Row positions include the header: with one header, row 1 maps to tagList index
                // 0, and the header row gives -1 and is ignored.
                position = position - tagListView.getHeaderViewsCount();
                if (position < 0)
                {
                    return;
                }
                ExtFriendTagInfo selectTag = tagList.get(position);
                if (null == selectTag) {
                    return;
                }
                Intent back = new Intent();
                // Forwards the selection settings so the detail page receives the same mode, limit
                // and button text.
                back.putExtra("intent_from_preview_taginfo", selectTag);
                back.putExtra("intent_set_extfriendtags_values", selectTag.getTag());
                back.putExtra("intent_is_select_model", selectMode);
                back.putExtra("is_show_bottom_btn_selected_empty", showBottomButtonWhenEmpty);
                back.putExtra("intent_personcontact_bottom_text", bottomButtonText);
                back.putExtra("intent_maxselect_person_count", maxSelectCount);
                back.setClass(ShowExtFriendTagsActivity.this, ExtfriendTagsDetailActivity.class);
                startActivityForResult(back, requestCode);
            }
        });
        addTagButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ShowExtFriendTagsActivity.this, SetExtFriendTags.class);
                startActivity(intent);
                TrackUtils.reportEvent("exfriend_tag_add");
            }
        });
        headerAddLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ShowExtFriendTagsActivity.this, SetExtFriendTags.class);
                startActivity(intent);
                TrackUtils.reportEvent("exfriend_tag_add");
            }
        });
    }

    /** 
     * 标签详情页确认结束时，带结果关闭当前页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues only for an OK result with data from the detail page; any other outcome leaves
        // this screen open.
        if (requestCode != ShowExtFriendTagsActivity.this.requestCode || null == data || Activity.RESULT_OK != resultCode) {
            return;
        }
        // A confirm-to-end flag from the detail page is passed up unchanged and this screen closes
        // too, unwinding the chain back to the caller.
        if (data.getBooleanExtra("intent_is_confirm_to_end", false)) {
            Intent back = new Intent();
            back.putExtra("intent_is_confirm_to_end", true);
            setResult(Activity.RESULT_OK, back);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Outside select mode, dismissAction runs on every resume, so the list is requested again
        // whenever this screen returns to the foreground.
        if (null != presenter && !selectMode) {
            presenter.dismissAction();
        }
    }

    private void initPresenter() {
        presenter = new ShowExtFriendTagsPresenter(this);
        presenter.setPresenter(this);
        presenter.dismissAction();
    }

    @Override
    public void startLoading() {
        LoadingDialogHelper.getInstance().showLoading(this, getString(R.string.contact_please_wait));
    }

    @Override
    public void hideTagList() {
        // Closes the loading dialog only if it is showing; list visibility is left to
        // setEmptyVisible and showTags.
        if (LoadingDialogHelper.getInstance().isShowing()) {
            LoadingDialogHelper.getInstance().dismissLoading();
        }
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        if (visible) {

            // The empty view itself is made visible inside adjustEmptyViewPadding, after its top
            // padding is set.
            adjustEmptyViewPadding();
            tagListView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            tagListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTags(List<ExtFriendTagInfo> tags) {
        // A null list is ignored; otherwise tagList, the list the adapter was constructed with, is
        // refilled in place and the adapter is notified.
        if (tags != null) {
            tagListView.setVisibility(View.VISIBLE);
            if (null != tagList) {
                tagListView.setVisibility(View.VISIBLE);
                tagList.clear();
                tagList.addAll(tags);
                tagAdapter.notifyDataSetChanged();
            }
        }
    }

    private void adjustEmptyViewPadding() {
        try {
            WindowManager wm = getWindowManager();
            // Usable height is the display height minus 44dp converted to pixels.
            int screenHeight = wm.getDefaultDisplay().getHeight() - CommonUtils.dip2px(this, 44.0F);
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            emptyView.measure(w, h);
            int height = emptyView.getMeasuredHeight();
            // Top padding is 32px per whole 120px of free space, because the int cast applies to
            // rate before the multiply. Example: if 44dp is 132px on a 1920px display and the view
            // measures 588px, free space is 1200, rate is 10.0 and top is 320; free space of 1250
            // gives rate 10.41, still top 320.
            double rate = 1.0 * (screenHeight - height) / 120;
            int top = (int) rate * 32;
            emptyView.setPadding(0, top, 0, 0);
            emptyView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Any failure while measuring still shows the empty view, keeping its previous
            // padding.
            emptyView.setVisibility(View.VISIBLE);
        }
    }

}
