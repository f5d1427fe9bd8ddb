/*
 * Provides a full-screen editor for composing one chat message for a group. Callers build its
 * intent with createIntent, and it returns the text, the mark blocks and any reply message as an
 * activity result. On creation it loads the group's saved draft and reply state on a background
 * pool, then inserts the @-mention for the replied-to person and applies spans on the UI thread.
 * MarkBlockHelper's watcher calls back through the MarkBlockHost and ReplyBlockCallback methods,
 * which share markBlocks, draftMarkBlock, replyMarkBlock and replyActive with the reply and send
 * code. Close, slide dismissal, background tap and send all end in saveDraft, which writes the
 * draft off the UI thread and then exits.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.gson.Gson;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.oppo.im.autosize.fold.FoldUIConfigUtils;
import com.alnedex.im.R;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.log.Logger2;
import com.galvonex.utils.EmojiAliasTable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 全屏空白编辑框
 */
public class FullScreenInputActivity extends ChatSlideUpDownActivity implements
        MarkBlockHelper.MarkBlockHost, MarkBlockHelper.ReplyBlockCallback {

    private LinearLayout replyLayout;
    private ImageView replyCancelView;
    private TextView replyContentView;
    /**
     * Set true whenever a reply is loaded and false by onReplyBlockCut; when false, sendMsg blanks
     * the reply's replyPersonId before returning it.
     */
    private boolean replyActive;
    // @所有人功能开关
    private boolean canAtAll;

    /**
     * Set by onBeforeExit; once true, saveDraft does nothing, so no further draft write or exit is
     * started.
     */
    private boolean closing;
    private String groupId;
    /**
     * Only the value 2 turns on the @ features: the @ button, the @-typed picker and the
     * participant name map.
     */
    private int groupType;
    private Gson gson;
    /**
     * Shared with MarkBlockHelper through getMarkBlocks and setMarkBlocks, so the helper can
     * replace the list; it may be null when no draft blocks exist.
     */
    private List<MarkBlock> markBlocks;
    /**
     * Written by a background task in onCreate and read through getNameToUserIdMap; it stays null
     * until that task finishes, and for any group whose type is not 2.
     */
    private Map<String, String> atNameMap;
    private List<PersonDetail> atPersons;
    /**
     * draftMarkBlock is the reply block the watcher has accepted into the text via setReplyBlock;
     * replyMarkBlock is the candidate restored from the stored draft and is cleared once a block
     * is accepted.
     */
    private MarkBlock draftMarkBlock;
    private MarkBlock replyMarkBlock;
    private SendMessageItem replyMsg;

    /**
     * The four extras are read back in onCreate under the same keys; an empty or null hint keeps
     * the layout's own hint.
     */
    public static Intent createIntent(Context context,
                                      String groupId,
                                      int groupType,
                                      boolean isCanAtAll,
                                      String pDefaultHint/** 输入框提示文字 */) {
        Intent intent = new Intent(context, FullScreenInputActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupType", groupType);
        intent.putExtra("canAtAll", isCanAtAll);
        intent.putExtra("defaultHint", pDefaultHint);
        return intent;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_fullscreen_input_real_content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Uses the theme's action bar height, falling back to 48 dp when the attribute is missing
        // or resolves to zero.
        TypedValue tv = new TypedValue();
        int mTopBarHeight = getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)
                ? TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics())
                : 0;
        if (mTopBarHeight == 0) {
            mTopBarHeight = dpToPx(this, 48);
        }
        final int topBarHeight = mTopBarHeight;
        // The drag layout sits below the system bars plus one bar height, e.g. a 63 px top inset
        // and a 147 px bar give a 210 px top margin; it is recomputed on every insets dispatch.
        ViewCompat.setOnApplyWindowInsetsListener(dragLayout, new OnApplyWindowInsetsListener() {
            @Override public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                int offsetTop = insets.getSystemWindowInsetTop();
                int totalTop = offsetTop + topBarHeight;
                dragLayout.setTopMargin(totalTop);
                return insets;
            }
        });

        gson = new Gson();
        groupId = getIntent().getStringExtra("groupId");
        // Defaults to -1 when the extra is absent, which leaves the @ features off.
        groupType = getIntent().getIntExtra("groupType", -1);
        canAtAll = getIntent().getBooleanExtra("canAtAll", false);

        replyLayout = findViewById(R.id.reply_msg_item);
        replyCancelView = findViewById(R.id.reply_msg_cancel);
        replyContentView = findViewById(R.id.reply_msg_content);
        replyCancelView.setVisibility(View.GONE);
        findViewById(R.id.tip_line).setVisibility(View.GONE);
        View vSend = findViewById(R.id.v_send);
        findViewById(R.id.fl_at).setVisibility(groupType == 2 ? View.VISIBLE : View.GONE);
        // Send stays disabled until the text watcher sees at least one character.
        vSend.setEnabled(false);
        String defaultHint = getIntent().getStringExtra("defaultHint");
        if (!TextUtils.isEmpty(defaultHint)) {
            inputEditText.setHint(defaultHint);
        }
        replyCancelView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                resetReplyMode();
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // A count of 1 means one character was inserted at start; substring(start) runs from
            // there to the end. Typing @ into "ab|cd" gives start 2 and "@cd", which opens the
            // member picker with request code 1.
            @Override public void onTextChanged(CharSequence charSequence, int start, int i1, int count) {
                vSend.setEnabled(charSequence.length() > 0);
                if (count == 1) {
                    String subStr = charSequence.toString().substring(start);
                    if (subStr.startsWith("@") && groupType == 2) {
                        Intent intent = AtMemberActivity.createIntent(FullScreenInputActivity.this, groupId);
                        intent.putExtra("isEnterAtByHand", true);
                        startActivityForResult(intent, 1);
                    }
                }
            }

            @Override public void afterTextChanged(Editable editable) {
                // Emoji spans are reapplied to the whole text after every edit, including
                // programmatic setText calls.
                EmojiAliasTable.setEmojiSpans(FullScreenInputActivity.this, editable, null);

            }
        });

        // 初始化文本监视
        MarkBlockHelper.attachWatcherWithCallback(inputEditText, this, this);

        // Drafts are keyed by group id, so nothing is loaded without one.
        if (!TextUtils.isEmpty(groupId)) {
            // 从数据库里载入群草稿
            ConcernExecutor.getGeneralThreadPool().submit(new Runnable() {
                @Override public void run() {
                    // Element 0 holds the draft text and element 1 the mark block JSON that
                    // parseJsonString reads on the UI thread.
                    final String[] draftInfo = XTMessageDataHelper.loadDraftInfo(groupId);
                    String replyContent = XTMessageDataHelper.loadReplyMsgJson(groupId);
                    // Gson returns null for a null or empty JSON string, so replyMsg is null when
                    // no reply was stored.
                    final SendMessageItem replyMsg = gson.fromJson(replyContent, SendMessageItem.class);

                    MarkBlock replyMarkBlock = null;
                    Logger2.dumpSilently("FullScreenInputActivity", "FullScreenInputActivity " + " " + replyContent);
                    if (replyMsg != null) {
                        String replyMarkBlockText = XTMessageDataHelper.loadReplyMarkBlockJson(groupId);
                        replyMarkBlock = gson.fromJson(replyMarkBlockText, MarkBlock.class);
                    }
                    Logger2.dumpSilently("FullScreenInputActivity", "run: replyMarkBlock = " + replyMarkBlock + ", replyMsg = " + replyMsg);
                    // The UI thread is only touched when there is draft text or a reply to
                    // restore.
                    if (!TextUtils.isEmpty(draftInfo[0]) || replyMsg != null) {

                        final MarkBlock finalReplyMarkBlock = replyMarkBlock;
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                String draft = draftInfo[0];
                                List<MarkBlock> blocks = MarkBlockHelper.parseJsonString(draftInfo[1]);
                                Logger2.dumpSilently("FullScreenInputActivity", "run: addReplyInfo before markBlocks = "
                                        + blocks + ", draftText = " + draft
                                        + ", draftText is null = " + (draft == null));
                                // A stored literal "null" is treated as no draft, so it never
                                // appears in the input.
                                if (draft == null || "null".equals(draft)) {
                                    draft = "";
                                }
                                String draftWithReply = addReplyInfo(draft, finalReplyMarkBlock, replyMsg, blocks);
                                Logger2.dumpSilently("FullScreenInputActivity", "run: addReplyInfo after markBlocks = "
                                        + blocks + ", draftText = " + draft);
                                // blocks has already been shifted by addReplyInfo, so the spans
                                // line up with the text that includes the mention.
                                setDraftText(draftWithReply, blocks);
                            }
                        });
                    }
                }
            });

            // The participant load runs independently of the draft load, so the name map can
            // arrive before or after the draft.
            if (groupType == 2) {
                ConcernExecutor.getGeneralThreadPool().execute(new Runnable() {
                    @Override public void run() {
                        List<PersonDetail> persons = XTMessageDataHelper.loadPaticipant(groupId);
                        atNameMap = MarkBlockHelper.buildNameMap(null, persons, null);
                    }
                });
            }
        }
    }

    /**
     * For a reply to someone else, inserts the mention text at the stored block position. For
     * example, with draft "hello" and a stored start of 10, the start is clamped to 5 and the text
     * is appended; a negative start prepends it, and a start in range splices it in. Own messages
     * get no mention, but the reply state and banner are still set.
     */
    private String addReplyInfo(String draft, MarkBlock replyMarkBlock, SendMessageItem replyMsg, List<MarkBlock> markBlocks) {
        if (replyMsg != null) {
            if (!replyMsg.isMe()) {
                String text = getString(R.string.text_at) + replyMsg.replyPersonName + " ";
                if (replyMarkBlock != null) {
                    if (replyMarkBlock.getStart() >= draft.length()) {
                        replyMarkBlock.setStart(draft.length());
                        replyMarkBlock.setLength(text.length());
                        draft = draft + text;
                    } else if (replyMarkBlock.getStart() < 0) {
                        replyMarkBlock.setStart(0);
                        replyMarkBlock.setLength(text.length());
                        draft = text + draft;
                    } else {
                        draft = draft.substring(0, replyMarkBlock.getStart()) + text + draft.substring(replyMarkBlock.getStart());
                        replyMarkBlock.setLength(text.length());
                    }
                } else {
                    // Without a stored block, the mention goes at the front of the draft.
                    replyMarkBlock = new MarkBlock();
                    replyMarkBlock.setStart(0);
                    replyMarkBlock.setLength(text.length());

                    draft = text + draft;
                }
                if (markBlocks != null && markBlocks.size() > 0) {
                    // Every block at or after the mention's start moves right by the mention
                    // length. For example, a 5-character mention at 0 moves a block from start 3
                    // to 8.
                    Collections.sort(markBlocks);
                    for (int i = 0; i < markBlocks.size(); i++) {
                        MarkBlock markBlock = markBlocks.get(i);
                        if (markBlock.getStart() >= replyMarkBlock.getStart()) {
                            markBlock.setStart(markBlock.getStart() + replyMarkBlock.getLength());
                        }
                    }
                }
            }
            // Stored even for the user's own messages, so sendMsg still returns the reply.
            this.replyMsg = replyMsg;
            this.replyActive = true;
            this.replyMarkBlock = replyMarkBlock;
            showReplyInfo();
        }
        return draft;
    }

    /**
     * Fills the reply banner from replyMsg, so it must only be called once replyMsg is set.
     */
    private void showReplyInfo() {
        replyLayout.setVisibility(View.VISIBLE);
        String replyContent = replyMsg.replySummary;
        // 去除换行等回车
        replyContent = replyContent.replaceAll("\r\n", " ");
        replyContent = replyContent.replaceAll("\r", " ");
        replyContent = replyContent.replaceAll("\n", " ");
        if (!TextUtils.isEmpty(replyMsg.replyTitle)) {
            replyContent = replyMsg.replyTitle + replyContent;
        }

        // Shown as the reply label, a space, the person's name, a colon and the summary, with the
        // title prefixed when present.
        SpannableString span = new SpannableString(getResources().getString(R.string.reply) + " " + replyMsg.replyPersonName + ": " + replyContent);
        EmojiAliasTable.setEmojiSpans(this, span, null);
        replyContentView.setText(span);
    }

    private void hideReplyInfo() {
        replyContentView.setText("");
        replyLayout.setVisibility(View.GONE);
    }

    /**
     * Removes the mention covered by draftMarkBlock and moves the cursor to match. With a block at
     * start 3 and length 5, a cursor at 10 moves to 5, a cursor at 6 moves to 3, and a cursor at 2
     * stays put.
     */
    private void resetReplyMode() {
        if (replyMsg != null) {
            // 清除replyMsg
            String originText = inputEditText.getText().toString();
            int selectionStart = inputEditText.getSelectionStart();
            String newText = ChatFragment.removeReplyText(originText, draftMarkBlock, markBlocks);
            if (!newText.equals(originText)) {
                Logger2.dumpSilently("FullScreenInputActivity", "ChatActivity, resetReplyMode: replyMarkBlock = " + draftMarkBlock);

                // 设置光标
                if (selectionStart > draftMarkBlock.getStart() + draftMarkBlock.getLength()) {
                    selectionStart -= draftMarkBlock.getLength();
                } else if (selectionStart > draftMarkBlock.getStart()) {
                    selectionStart = draftMarkBlock.getStart();
                }

                // replyMsg is cleared before setText, so the text watchers triggered by setText
                // already see no reply message.
                replyMsg = null;
                inputEditText.setText(newText);
                inputEditText.setSelection(selectionStart);
            }
        }
        hideReplyInfo();
        replyMsg = null;
        draftMarkBlock = null;
        // Clears the stored reply for the group whether or not any text was removed.
        XTMessageDataHelper.updateReplyMsg(groupId, "");
    }

    @Override protected int getScrollViewId() {
        return R.id.et;
    }

    /**
     * The keyboard is raised only after the enter animation has finished.
     */
    @Override protected void onEnterAnimationEnd() {
        showKeyboard();
    }

    /**
     * closing is set before the keyboard hides, so later saveDraft calls return immediately.
     */
    @Override protected void onBeforeExit() {
        closing = true;
        hideKeyboard();
    }

    /**
     * Sliding the panel away saves the draft and then exits.
     */
    @Override public void onSlideDismissed() {
        saveDraft(true);
    }

    @Override protected void onResume() {
        super.onResume();
    }

    /**
     * Keeps the raw text and a copy of the block list; the reply state is not put in the bundle.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (inputEditText != null) {
            outState.putString("draft", inputEditText.getText().toString());
            if (markBlocks != null) {
                outState.putParcelableArrayList("markblocks", new ArrayList<>(markBlocks));
            }
        }
    }

    /**
     * The text and spans are reapplied only when a draft string was saved.
     */
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        String draft = savedInstanceState.getString("draft");
        if (draft != null && inputEditText != null) {
            ArrayList<MarkBlock> markBlocks = savedInstanceState.getParcelableArrayList("markblocks");
            setDraftText(draft, markBlocks);
        }
    }

    /**
     * The text must be set before applySpans, because the spans attach to the new Editable.
     */
    private void setDraftText(String draft, List<MarkBlock> markBlocks) {
        ChatFragment.setInputText(inputEditText, draft);
        this.markBlocks = markBlocks;
        MarkBlockHelper.applySpans(getResources(), inputEditText.getText(), markBlocks);
    }

    /**
     * Without a group id nothing is written and the activity just exits if asked. Otherwise the
     * text is stripped of the reply mention on the pool, with the blocks adjusted on a clone. The
     * stored draft therefore never holds the mention, and addReplyInfo adds it back on the next
     * load.
     */
    private void saveDraft(boolean finishOnComplete) {
        if (!closing) {
            if (TextUtils.isEmpty(groupId)) {
                if (finishOnComplete) {
                    exit();
                }
            } else {
                ConcernExecutor.getGeneralThreadPool().submit(new Runnable() {
                    @Override public void run() {
                        String draftText = inputEditText.getText().toString();
                        List<MarkBlock> markBlocksCopy = null;
                        try {
                            // If cloning fails, markBlocksCopy stays null and the draft is saved
                            // without blocks.
                            markBlocksCopy = MarkBlockHelper.cloneBlocks(markBlocks);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        draftText = ChatFragment.removeReplyText(draftText, draftMarkBlock, markBlocksCopy);
                        // The reply block JSON holds the accepted block, or an empty MarkBlock
                        // when a reply exists without one, or "" when there is no reply.
                        MarkBlock finalReplyMarkBlockCopy = draftMarkBlock;
                        if(finalReplyMarkBlockCopy == null) {
                            if(replyMsg != null) {
                                finalReplyMarkBlockCopy = new MarkBlock();
                            }
                        }
                        String replyMarkBlockCopyText = "";
                        if(finalReplyMarkBlockCopy != null) {
                            replyMarkBlockCopyText = gson.toJson(finalReplyMarkBlockCopy);
                        }
                        XTMessageDataHelper.saveDraft(groupId, draftText, markBlocksCopy, replyMarkBlockCopyText);

                        // Exit is posted back only after the write, so the activity closes once
                        // the draft is stored.
                        if (finishOnComplete) {
                            runOnUiThread(new Runnable() {
                                @Override public void run() {
                                    exit();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Disables the close transition because the slide animation already handled it.
     */
    @Override public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Both @ paths use request code 1; the keyboard is shown again 50 ms later whether or not a
     * member was picked.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                MarkBlockHelper.applyReplyIntent(inputEditText, this, data);
            }
            inputEditText.postDelayed(new Runnable() {
                @Override public void run() {
                    showKeyboard();
                }
            }, 50);
        }
    }

    /**
     * When the keyboard is up, the save and exit wait 100 ms so the keyboard can hide first.
     */
    public void onClickClose(View v) {
        if (keyboardVisible) {
            hideKeyboard();
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    saveDraft(true);
                }
            }, 100);
        } else {
            saveDraft(true);
        }
    }

    public void onClickBg(View v) {
        saveDraft(true);
    }

    public void onClickSend(View v) {
        sendMsg();
    }

    /**
     * The 2000-character limit is checked on the raw text, including the reply mention. The
     * mention is then stripped, and input that held only the mention becomes empty and is rejected
     * with a toast.
     */
    private void sendMsg() {
        if (!TextUtils.isEmpty(inputEditText.getText())) {
            CharSequence content = inputEditText.getText();
            if (content.length() > 2000) {
                Toast.makeText(this, R.string.single_text_cannot_exceed_2000_chars, Toast.LENGTH_SHORT).show();
            } else {

                Intent intent = new Intent();
                List<MarkBlock> markBlocksCopy = null;
                try {
                    markBlocksCopy = MarkBlockHelper.cloneBlocks(markBlocks);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                String text = ChatFragment.removeReplyText(content.toString(), draftMarkBlock, markBlocksCopy);
                if (TextUtils.isEmpty(text)) {
                    ResourceUtils.showToast(getString(R.string.ext_497));
                    return;
                }
                intent.putExtra("text", text);
                if (markBlocksCopy != null) {
                    intent.putParcelableArrayListExtra("mark_blocks", new ArrayList<>(markBlocksCopy));
                }
                if (replyMsg != null) {
                    if (!replyActive) {
                        replyMsg.replyPersonId = "";
                    }
                    intent.putExtra("replyMsg", replyMsg);
                }

                // The stored reply is cleared before resetReplyMode, so the next draft load starts
                // without one.
                XTMessageDataHelper.updateReplyMsg(groupId, "");

                setResult(RESULT_OK, intent);
                resetReplyMode();
                // Emptying the input first makes saveDraft overwrite the stored draft with empty
                // text before exiting.
                inputEditText.setText("");
                //强制清草稿
                saveDraft(true);
            }
        }
    }

    /**
     * Only fold phones save here, and they do not finish; if exit had already begun, closing makes
     * this a no-op.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        if (FoldUIConfigUtils.isFoldPhone(this)) {
            saveDraft(false);
        }
    }

    public void onClickAt(View v) {
        // 跳转至at页面
        if (groupType == 2) {
            // Unlike the typed @ path, no isEnterAtByHand extra is set here.
            Intent intent = AtMemberActivity.createIntent(FullScreenInputActivity.this, groupId);
            startActivityForResult(intent, 1);
        }
    }

    @Override public List<MarkBlock> getMarkBlocks() {
        return markBlocks;
    }

    @Override public void setMarkBlocks(List<MarkBlock> markBlocks) {
        this.markBlocks = markBlocks;
    }

    @Override public List<PersonDetail> getAtPersons() {
        return atPersons;
    }

    @Override public void setAtPersons(List<PersonDetail> atPersons) {
        this.atPersons = atPersons;
    }

    @Override public Resources getResources2() {
        return getResources();
    }

    @Override public boolean isAtAllEnabled() {
        return canAtAll;
    }

    @Override public Map<String, String> getNameToUserIdMap() {
        return atNameMap;
    }

    /**
     * Returns the block restored from the stored draft until setReplyBlock accepts one and clears
     * it.
     */
    @Override public MarkBlock getReplyBlockCandidate() {
        return replyMarkBlock;
    }

    @Override public MarkBlock getReplyBlock() {
        return draftMarkBlock;
    }

    /**
     * Accepting a block also drops the candidate, so getReplyBlockCandidate returns null
     * afterwards.
     */
    @Override public void setReplyBlock(MarkBlock replyBlock) {
        this.draftMarkBlock = replyBlock;
        this.replyMarkBlock = null;
    }

    /**
     * Called when the mention is cut from the text; the banner and replyMsg stay, but sendMsg then
     * blanks the reply's replyPersonId.
     */
    @Override public void onReplyBlockCut() {
        this.replyActive = false;
    }
}
