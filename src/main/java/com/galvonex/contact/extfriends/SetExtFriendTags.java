/*
 * Lets the user name or choose tags for an external contact, in one of three modes set by launch
 * intent flags: renaming an existing tag, picking tags for a remark edit and returning them to the
 * caller, or creating a new tag on the server. onCreate reads the flags and any preselected list,
 * draws the selected-tag flow, then requests suggested tags whose chips feed the same selectedTags
 * list. The title bar's right button ends the screen according to the mode, either by sending a
 * rename or add request through NetManager or by finishing with a result intent. selectedTags is
 * shared state, and each change to it from a chip or the input is followed by a full redraw of the
 * selected flow plus a fresh input chip.
 */
package com.galvonex.contact.extfriends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.alnedex.im.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.AddexttagRequest;
import com.galvonex.request.GetextdefaulttagsRequest;
import com.galvonex.request.RenameexttagRequest;
import com.galvonex.ui.view.TagsFlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SetExtFriendTags extends SwipeBackActivity
{
    /** 普通标签样式 **/
    private List<String> defaultTags;
    /** 已经选中的标签 **/
    private List<String> selectedTags;
    /** 由详情页跳转进来时，标签的原名 **/
    private String previousValue;
    /** 用来标识从标签详情页跳转到输入页面 **/
    private boolean fromTagsDetail = false;
    /** true:标签功能在编辑标签页面开放 **/
    private boolean fromRemarkEdit = false;
    /** 正在编辑备注名时，当备注名不为空，设置标签页面可以添加多个标签 **/
    private boolean remarkNotNull = false;

    LinearLayout rootLayout;
    /**
     * Flow of suggestion chips, filled by showDefaultTags once the request returns.
     */
    TagsFlowLayout defaultTagsLayout;
    /**
     * Holds one read-only chip per selected tag, followed by the editable input chip, which is
     * always appended last.
     */
    TagsFlowLayout selectedTagsLayout;
    /** 标签设置主页 **/
    LinearLayout inputLayout;
    /** 当备注名不为空时，选择标签要添加的标签名显示的条目 **/
    LinearLayout selectedGroupLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setextfriend_tags);
        initActionBar(this);

        // 从详情页跳转而来时，会携带当前标签的信息
        if (null != getIntent())
        {
            // All extras are optional, and a missing boolean reads as false, so a launch with no
            // flags lands in the add-tag mode.
            previousValue = getIntent().getStringExtra("intent_previous_values");
            fromTagsDetail = getIntent().getBooleanExtra("intent_is_from_tagsdetail", false);
            // 从编辑备注页面跳转而来时，获取具体标签
            fromRemarkEdit = getIntent().getBooleanExtra("intent_is_from_editextfriend_remark", false);
            remarkNotNull = getIntent().getBooleanExtra("intent_is_from_remark_no_null", false);
            // Unchecked cast of whatever list the caller stored under this key; a missing extra
            // leaves the field null, and it is replaced below.
            selectedTags = (List<String>) getIntent().getSerializableExtra("intent_tags_list");
        }
        // Keeps selectedTags non-null for every listener that later reads or mutates it.
        if (null == selectedTags)
        {
            selectedTags = new ArrayList<String>();
        }
        rootLayout = (LinearLayout) findViewById(R.id.ll_tags_view_root);
        defaultTagsLayout = (TagsFlowLayout) findViewById(R.id.myTagGroup);
        tagInput = (EditText) findViewById(R.id.input_jobname);
        inputLayout = (LinearLayout) findViewById(R.id.set_tags_lay);
        selectedGroupLayout = (LinearLayout) findViewById(R.id.ll_selected_groups);
        selectedTagsLayout = (TagsFlowLayout) findViewById(R.id.myTagGroupSelect);

        if (!StringUtils2.isEmpty(previousValue))
        {
            // Prefills the top input with the old name, so a rename starts from the current text.
            tagInput.setText(previousValue);
        }
        if (fromRemarkEdit) {
            TrackUtils.traceEvent("exfriend_tag_menu",getString(R.string.extfriend_tags_open_setting));
        }
        // 备注为空时，直接显示编辑布局，备注不为空时，显示下方的已选标签
        if (remarkNotNull) {
            selectedGroupLayout.setVisibility(View.VISIBLE);
            inputLayout.setVisibility(View.GONE);
        } else {
            selectedGroupLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.VISIBLE);
        }
        // The input chip must be added after showSelectedTags, because that method clears the
        // whole layout, including any earlier input chip.
        showSelectedTags(selectedTags);
        addInputTagView();
        // Suggestions arrive asynchronously, so their chips can appear after the selected flow is
        // already drawn.
        loadDefaultTags();
    }
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getString(R.string.extfriend_set_tags));
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnText(getString(R.string.extfriend_save_remark));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 当来源为标签详情页，更改标签的名称
                if (fromTagsDetail)
                {
                    // A name that is blank after trimming leaves the screen open and sends
                    // nothing.
                    if (StringUtils2.isEmpty(tagInput.getText().toString().trim())) {
                        return;
                    }
                    renameTag(previousValue, tagInput.getText().toString());
                }
                else if (fromRemarkEdit) {
                    TrackUtils.traceEvent("exfriend_tag_menu",getString(R.string.extfriend_tags_save_success));
                    // No server call in this mode: the caller receives the raw top input text and
                    // the tag list.
                    Intent it = new Intent();
                    it.putExtra("intent_new_tags_back", tagInput.getText().toString());
                    // With an empty remark only one tag is allowed, so the list is replaced by the
                    // input text, e.g. list [A, B] and input C return [C].
                    if (!remarkNotNull) {
                        selectedTags.clear();
                        selectedTags.add(tagInput.getText().toString());
                    }
                    // The list is passed as a Serializable extra, so its runtime class must be
                    // serializable for this to work.
                    it.putExtra("intent_tags_list_back",(Serializable) selectedTags);
                    setResult(RESULT_OK, it);
                    finish();
                }
                else
                {
                    // Default mode: creates the tag on the server from the top input.
                    addTag();
                }
            }
        });
    }

    EditText tagInput;
    String currentInput;

    /**
     * 获取普通的标签样式
     */
    private void loadDefaultTags()
    {
        // Failures are ignored, leaving the suggestion flow empty; a null or empty result also
        // draws nothing, so any earlier chips stay.
        Response.ResponseCallback<List<String>> l = new Response.ResponseCallback<List<String>>()
        {

            @Override
            protected void onSuccess(List<String> data)
            {
                if (null != data && !data.isEmpty())
                {
                    // Copies the data into a new list, so defaultTags does not share the
                    // callback's list.
                    defaultTags = new ArrayList<String>();
                    defaultTags.addAll(data);
                    showDefaultTags(defaultTags);
                }
            }

            @Override
            protected void onFail(NetworkException e)
            {
            }
        };
        GetextdefaulttagsRequest request = new GetextdefaulttagsRequest(l);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * 给客户端添加标签，直接跳转详情界面
     */
    private void addTag()
    {
        // The trimmed name is both checked and sent, so input like "  x " is created as "x".
        final String tagName = tagInput.getText().toString().trim();
        if (StringUtils2.isEmpty(tagName)) {
            return;
        }
        Response.ResponseCallback<Void> l = new Response.ResponseCallback<Void>()
        {

            @Override
            protected void onSuccess(Void data)
            {
                // On success this screen is replaced by the detail page for the new tag, and
                // finish keeps it out of the back stack.
                Intent it = new Intent();
                it.putExtra("intent_set_extfriendtags_values", tagName);
                it.setClass(SetExtFriendTags.this, ExtfriendTagsDetailActivity.class);
                startActivity(it);
                finish();
            }

            @Override
            protected void onFail(NetworkException e)
            {
                // Shows the server's error message and keeps the screen and its input for another
                // try.
                SafeToast.showShortToast(SetExtFriendTags.this, e.getErrorMessage());
            }
        };

        AddexttagRequest request = new AddexttagRequest(l);
        request.setTagName(tagName);
        NetManager.getInstance().enqueue(request);

    }

    /**
     * 更改标签名
     */
    private void renameTag(final String oldName, final String newName)
    {
        Response.ResponseCallback<Void> l = new Response.ResponseCallback<Void>()
        {

            @Override
            protected void onSuccess(Void data)
            {
                Intent it = new Intent();
                // Returns the new name under the same key the remark-edit mode uses for its raw
                // input.
                it.putExtra("intent_new_tags_back", newName);
                setResult(RESULT_OK, it);
                finish();
            }

            @Override
            protected void onFail(NetworkException e)
            {
                SafeToast.showShortToast(SetExtFriendTags.this, e.getErrorMessage());
            }
        };
        RenameexttagRequest response = new RenameexttagRequest(l);
        response.setFromTagName(oldName);
        response.setToTagName(newName);
        NetManager.getInstance().enqueue(response);
    }

    /**
     * 显示已经选中的标签
     */
    private void showSelectedTags(final List<String> tags)
    {
        if (null == tags)
        {
            selectedTagsLayout.removeAllViews();
            return;
        }
        // Redraws the flow from scratch, which also drops the input chip, so each caller re-adds
        // it with addInputTagView.
        selectedTagsLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++)
        {
            View selectedTagv = createSelectedTagView();
            final EditText editText = (EditText) selectedTagv.findViewById(R.id.et_tags);
            editText.setText(tags.get(i));
            // Selected chips are display-only, with no touch focus and no cursor, so typing
            // happens only in the input chip.
            editText.setFocusableInTouchMode(false);
            editText.setCursorVisible(false);
            ImageView deleteIconIv = (ImageView) selectedTagv.findViewById(R.id.iv_tags_delete);
            deleteIconIv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Removes by the chip's text, and List.remove(Object) drops only the first
                    // equal entry, so with duplicates each tap removes one copy.
                    if (null != selectedTags && selectedTags.contains(editText.getText().toString()))
                    {
                        selectedTags.remove(editText.getText().toString());
                        showSelectedTags(selectedTags);
                        addInputTagView();
                    }
                }
            });
            selectedTagsLayout.addView(selectedTagv);
        }
    }

    /**
     * 作为备选的普通的标签
     */
    private void showDefaultTags(final List<String> tags)
    {
        if (null == tags)
        {
            defaultTagsLayout.removeAllViews();
            return;
        }
        defaultTagsLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++)
        {
            View normalTagv = createNormalTagView();
            final TextView textView = (TextView) normalTagv.findViewById(R.id.tv_tags_valus);
            textView.setText(tags.get(i));
            textView.setClickable(false);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null == selectedTags){
                        selectedTags = new ArrayList<String>();
                    }
                    // Single-tag mode (empty remark): the tapped chip replaces the whole list and
                    // fills the top input, without redrawing the selected flow, which is hidden in
                    // this mode.
                    if (!remarkNotNull) {
                        tagInput.setText(textView.getText().toString());
                        // Moves the cursor to the end of the newly set text.
                        tagInput.setSelection(textView.getText().toString().length());
                        selectedTags.clear();
                        selectedTags.add(textView.getText().toString());
                    } else {
                        // Multi-tag mode: a tag already in the list is ignored, e.g. tapping A
                        // with [A, B] changes nothing; a new tag is appended and the flow redrawn.
                        if (!selectedTags.contains(textView.getText().toString())) {
                            selectedTags.add(textView.getText().toString());
                            showSelectedTags(selectedTags);
                            addInputTagView();
                        }
                    }
                }
            });
            defaultTagsLayout.addView(normalTagv);
        }
    }

    /**
     * 添加标签输入窗口
     */
    private void addInputTagView()
    {
        // Builds the same chip layout as a selected tag but editable, with no delete icon and an
        // input background.
        View selectedTagv = createSelectedTagView();
        final EditText editText = (EditText) selectedTagv.findViewById(R.id.et_tags);
        editText.setHint(getString(R.string.extfriend_tags_input_hint));
        ImageView deleteIconIv = (ImageView) selectedTagv.findViewById(R.id.iv_tags_delete);
        deleteIconIv.setVisibility(View.GONE);
        LinearLayout tags_main = (LinearLayout) selectedTagv.findViewById(R.id.tags_edit_root);
        tags_main.setBackgroundResource(R.drawable.bg_tags_input_status);
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // currentInput is null while an edit is in progress and holds the full text once
                // it completes.
                currentInput = null;
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                currentInput = s.toString();
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the press half of Enter is handled, and it is consumed even when the text
                // is empty, so the key never reaches other handlers; all other keys pass through.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    // Adds the text of this input view if it is not empty, then rebuilds the flow
                    // with a fresh, empty input view at the end.
                    if (!StringUtils2.isEmpty(editText.getText().toString()))
                    {
                        // E.g. [A] plus typed B gives [A, B], drawn as two chips followed by a new
                        // empty input.
                        selectedTags.add(editText.getText().toString());
                        showSelectedTags(selectedTags);
                        addInputTagView();
                    }
                    return true;
                }
                return false;
            }
        });
        selectedTagsLayout.addView(selectedTagv);
    }

    private View createSelectedTagView()
    {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the view stays detached until the caller adds it to a flow.
        return layoutInflater.inflate(R.layout.extfriend_tags_item_selected, null);
    }

    private View createNormalTagView()
    {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Suggestion chip layout, also inflated detached and added by showDefaultTags.
        return layoutInflater.inflate(R.layout.extfriend_tags_item_normal, null);
    }
}
