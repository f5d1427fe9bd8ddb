/*
 * Builds the preview text for a forward view from a list of outgoing message items. bindView must
 * run first, because it inflates the layout and caches the text, arrow and content views that
 * showItems uses. setGroupInfo and setListener store state that showItems and its click handler
 * read later. showItems picks a summary line: a chat-record line when group info with a non-empty
 * id is set, and otherwise a single-message or multi-item summary built from each item's JSON
 * param. The text is applied on layout changes so that ellipsizing uses the view's current width.
 */
package com.galvonex.im.forward.content;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.view2.EllipsizedMultilineTextView;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.alnedex.im.R;
import com.galvonex.im.chat.entity.MsgContentConstants;
import com.galvonex.im.forward.contract.ForwardActionListener;
import com.galvonex.im.forward.contract.ForwardContentView;
import com.galvonex.utils.EmojiAliasTable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForwardTextContent implements ForwardContentView {

    private EllipsizedMultilineTextView contentText;
    private View arrowView;
    private View contentLayout;
    /**
     * Together with groupId, this selects the chat-record branch in showItems only when it is true
     * and the id is non-empty.
     */
    private boolean groupChat;
    private String groupId;
    /**
     * May stay null; the click handler checks for null before calling it.
     */
    private ForwardActionListener listener;

    @Override
    public void bindView(final Context context, final FrameLayout fl) {
        // With attachToRoot true, inflate returns fl itself, so the lookups below search the whole
        // container.
        View rootView = LayoutInflater.from(context).inflate(R.layout.forward_text_content, fl, true);
        contentText = rootView.findViewById(R.id.forward_content_item);
        arrowView = rootView.findViewById(R.id.arrow);
        contentLayout = rootView.findViewById(R.id.content_text_layout);
    }

    @Override
    public void setGroupInfo(boolean groupType, String groupId) {
        this.groupChat = groupType;
        this.groupId = groupId;
    }

    @Override
    public void setListener(ForwardActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void showItems(List<SendMessageItem> items) {
        // A null or empty list returns early and leaves the views unchanged.
        if (items == null || items.size() == 0) {
            return;
        }

        String summaryText;
        SendMessageItem sendMessageItem = items.get(0);
        if (groupChat && !TextUtils.isEmpty(groupId)) {
            contentText.setMaxLines(1);

            // forwarded one by one
            if (sendMessageItem.forwardType == 100) {
                // The tip is wrapped in brackets and followed by the count string, so three items
                // give the bracketed tip followed by the total_x_msgs text for 3.
                String oneByOneTip = '[' + contentText.getContext().getString(R.string.one_by_one_forward) + ']';
                summaryText = oneByOneTip + contentText.getContext().getString(R.string.total_x_msgs, items.size());
            } else {
                summaryText = MsgContentConstants.CHAT_RECORD_CONTENT;
                // If the group is not in the cache, the summary stays as the bare chat-record
                // constant.
                Group group = Cache.loadGroup(groupId);
                if (group != null) {
                    // Type 1 formats the tip with the group name and the current user's name; any
                    // other type appends only the group name.
                    if (group.groupType == 1) {
                        String singleChatTip = MelvenixApplication.getContext().getString(R.string.forward_from_single_chat);
                        summaryText += String.format(singleChatTip, group.groupName, Me.get().name);
                    } else {
                        summaryText += group.groupName;
                    }
                }
            }

        } else {
            // Every list with more than one item goes to buildMultiSummary, whatever the message
            // types are.
            if (items.size() > 1) {
                summaryText = buildMultiSummary(items);
            } else {
                summaryText = buildSummary(sendMessageItem);
            }
        }

        // buildSummary returns null when its JSON fails to parse, and in that case nothing is
        // displayed.
        if (!TextUtils.isEmpty(summaryText)) {

            // Only a single item of type 2 may wrap; everything else is kept to one line.
            if (items.size() > 1 || sendMessageItem.msgType != 2) {
                contentText.setMaxLines(1);
            } else {
                // long single text: show the arrow and let the layout open the details
                contentText.post(new Runnable() {
                    @Override
                    public void run() {
                        // Running this as a posted task lets the text be laid out first, so
                        // getLineCount is meaningful; below three lines, no arrow or click handler
                        // is added.
                        if (contentText.getLineCount() < 3) {
                            return;
                        }
                        arrowView.setVisibility(View.VISIBLE);
                        contentLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null) {
                                    listener.onBackClicked();
                                }
                            }
                        });
                    }
                });
            }

            // The anonymous listener needs a final copy, because summaryText is assigned in
            // several branches.
            final String displayText = summaryText;
            contentText.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Spans are rebuilt on every layout change, and the text is ellipsized to the
                    // width the view has at that moment.
                    SpannableString forwardText = new SpannableString(displayText);
                    EmojiAliasTable.setEmojiSpans(MelvenixApplication.getContext(), forwardText, null);
                    contentText.setEllipsizedText(forwardText, contentText.getWidth());
                    contentText.setEllipsize(TextUtils.TruncateAt.END);
                }
            });
        }
    }

    private String buildSummary(SendMessageItem item) {
        String summary = null;
        try {
            JSONObject jsonParam;
            // An empty param or the literal "null" becomes an empty object, so the optString calls
            // return empty strings instead of throwing.
            if (TextUtils.isEmpty(item.param) || TextUtils.equals("null", item.param)) {
                jsonParam = new JSONObject();
            } else {
                jsonParam = new JSONObject(item.param);
            }
            switch (item.msgType) {
                case 8:
                    summary = MsgContentConstants.FILE_NORMAL_CONTENT + jsonParam.optString("name");
                    String ext = jsonParam.optString("ext");
                    // For a GIF extension the file line is replaced entirely, dropping the file
                    // name.
                    if (ImageUitls.isGifExtension(ext)) {
                        summary = MsgContentConstants.GIF_NORMAL_CONTENT;
                    }
                    break;
                case 7:
                    String customAppName;
                    if (TextUtils.isEmpty(jsonParam.optString("appName"))) {
                        customAppName = ResourceUtils.getStringById(R.string.forward_link);
                    } else {
                        customAppName = jsonParam.optString("appName");
                    }
                    // A personal-card item shows localPath after the bracketed name; other app
                    // items show content.
                    if (TextUtils.equals(customAppName, ResourceUtils.getStringById(R.string.user_info_personal_card))) {
                        summary = "[" + customAppName + "]" + item.localPath;
                    } else {
                        summary = "[" + customAppName + "]" + item.content;
                    }
                    break;
                case 16:
                    // The content and the title are joined with no separator.
                    summary = item.content + jsonParam.optString("title");
                    break;
                default:
                    // For example, a forwardPersonName and a content give the name, a colon, then
                    // the content.
                    if (!TextUtils.isEmpty(item.forwardPersonName)) {
                        summary = item.forwardPersonName + ":" + item.content;
                    } else {
                        summary = item.content;
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return summary;
    }


    private String buildMultiSummary(List<SendMessageItem> items) {
        int fileCount = 0;
        if (items == null || items.size() == 0) {
            return "";
        }
        String multiTip = ResourceUtils.getStringById(R.string.forward_multi_alone);
        // The count of all items goes into the format, including items that are not files.
        String summary = String.format(multiTip, items.size());

        for (SendMessageItem item : items) {
            if (item.msgType != 8) {
                continue;
            }
            // A file item with an empty param is skipped, and files after it are still listed.
            if (TextUtils.isEmpty(item.param)) {
                continue;
            }
            try {
                JSONObject jsonParam = new JSONObject(item.param);
                int ftype = jsonParam.optInt("ftype");
                String name = jsonParam.optString("name");
                // Only ftype 0 files with a non-empty name are listed, so for two such files a.pdf
                // and b.doc the tip is followed by "a.pdf,b.doc".
                if (ftype == 0 && !TextUtils.isEmpty(name)) {
                    if (fileCount == 0) {
                        summary += name;
                    } else {
                        summary += "," + name;
                    }
                    fileCount++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return summary;
    }
}
