/*
 * Renders a system message card into a container supplied by the caller. The card shows an avatar,
 * the content text with clickable keyword spans, optional body rows split on newlines, and a row
 * of buttons under a divider. Keyword ids collected during highlighting are appended to each
 * button's uri. A button click posts those ids to the first comma-separated part of that uri, then
 * opens the button's goto target. After a successful request whose action is "delete", the message
 * is removed from the chat fragment when the activity is a chat context.
 */
package com.galvonex.im.chat.adapter.viewholder.systemMsg;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.view2.ClickableLinkSpan;
import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.CommonUtils;
import com.alnedex.im.R;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.chat.entity.richtext.KeywordEntity;
import com.galvonex.im.chat.entity.richtext.LinkEntity;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.im.chat.view.YZJTextView;
import com.galvonex.networksdk.NetworkSdkContext;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JsJsonRequest;
import com.galvonex.web.ui.WebLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import org.json.JSONArray;
import org.json.JSONObject;

public class NameRecognitionMsgHolder {
    private View rootView;
    private ViewGroup parent;
    private Activity activity;
    private ImageView iconView;
    private YZJTextView nameContentView;
    private LinearLayout bodyLayout;
    private LinearLayout buttonLayout;
    private LayoutInflater mLayoutInflater;
    private View mLine;
    private SystemMsgEntity entity;
    /**
     * 17 dp converted to pixels once per holder; every button gets it as left padding, and all
     * buttons except the last also get it as right padding.
     */
    private int margin = CommonUtils.dip2px(MelvenixApplication.getContext(), 17);

    /**
     * Inflated without attaching, so the card joins the parent only when show is called; the
     * inflater is kept for building body rows and buttons.
     */
    public NameRecognitionMsgHolder(Activity c, ViewGroup p) {
        rootView = LayoutInflater.from(c).inflate(R.layout.message_name_recognition_system_msg, p, false);
        parent = p;
        activity = c;
        iconView = rootView.findViewById(R.id.name_icon);
        nameContentView = rootView.findViewById(R.id.name_content);
        buttonLayout = rootView.findViewById(R.id.button_layout);
        bodyLayout = rootView.findViewById(R.id.name_body);
        mLine = rootView.findViewById(R.id.line);
        mLayoutInflater = LayoutInflater.from(c);
    }

    /**
     * Call once per holder: a second call would add rootView again, and ViewGroup rejects a child
     * that already has a parent.
     */
    public void show(SystemMsgEntity entity) {
        this.entity = entity;
        parent.addView(rootView);
        parent.requestLayout();
        bindEntity(entity);
    }

    /**
     * The avatar loads outside the try; any exception after it is printed and leaves the card
     * partly bound.
     */
    private void bindEntity(final SystemMsgEntity entity) {
        ImageLoader.loadActivityAvatar(activity, entity.logo, iconView);

        try {
            nameContentView.setText(entity.content);

            // The body and button areas are cleared and hidden first, and reopened only when there
            // is content, so a rebind never keeps old rows.
            bodyLayout.removeAllViews();
            bodyLayout.setVisibility(View.GONE);
            addBodyLines(entity.body);

            buttonLayout.removeAllViews();
            buttonLayout.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);

            // The plain text set above stays when there is nothing to highlight; otherwise
            // highlightKeywords replaces it with the spanned text and returns null or the ids,
            // which addButtons treats alike.
            List<String> ids = highlightKeywords(entity.sysKeywords, entity.content);
            addButtons(entity.sysButtons, ids);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addBodyLines(String body) {
        if (TextUtils.isEmpty(body)) {
            return;
        }

        bodyLayout.setVisibility(View.VISIBLE);

        // Each line becomes its own row, e.g. "a\n\nb" gives three rows with an empty middle one,
        // while trailing empty lines are dropped by split.
        String[] lines = body.split("\n");
        for (String str : lines) {
            View itemView = mLayoutInflater.inflate(R.layout.name_rec_body_item, buttonLayout, false);
            ((YZJTextView) itemView.findViewById(R.id.name_rec_body_item_tv)).setText(str);

            bodyLayout.addView(itemView);
        }
    }

    private List<String> highlightKeywords(List<KeywordEntity> kEntities, String sourceContent) throws Exception {
        if (TextUtils.isEmpty(sourceContent) || kEntities == null || kEntities.size() == 0) {
            return null;
        }

        List<String> ids = new ArrayList<>();

        SpannableStringBuilder sBuilder = new SpannableStringBuilder(sourceContent);
        for (KeywordEntity entity : kEntities) {
            if (entity == null || TextUtils.isEmpty(entity.keyword)) {
                continue;
            }

            // The id is recorded before the text is searched, so a keyword absent from the content
            // still adds its id to the button uris.
            ids.add(entity.id);

            // Only the first occurrence is spanned, e.g. keyword "Ann" in "Is Ann Ann?" covers
            // indices 3 to 6.
            int startIndex = sourceContent.indexOf(entity.keyword);
            if (startIndex < 0) {
                continue;
            }
            // An empty color leaves 0; a malformed color makes parseColor throw, which ends
            // binding in bindEntity's catch before any buttons are built.
            int color = 0;
            if (!TextUtils.isEmpty(entity.color)) {
                color = Color.parseColor(entity.color);
            }
            ClickableLinkSpan span = new ClickableLinkSpan(entity.uri, color, keywordListener, false);

            sBuilder.setSpan(span, startIndex, startIndex + entity.keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        nameContentView.setText(sBuilder);
        // Without this movement method, taps would not reach the clickable spans.
        nameContentView.setYZJMovementMethod(YZJTextView.LinkMovement.getInstance());

        return ids;
    }

    private void addButtons(List<LinkEntity> bEntities, List<String> extensionIds) throws Exception {
        if (bEntities == null || bEntities.size() == 0) {
            return;
        }

        if (extensionIds == null) {
            extensionIds = new ArrayList<>();
        }

        buttonLayout.setVisibility(View.VISIBLE);
        mLine.setVisibility(View.VISIBLE);

        // The first pass counts the buttons that will be shown, so the last one is found even when
        // null or unnamed entries follow it.
        int shownCount = 0;
        for (LinkEntity bEntity : bEntities) {
            if (bEntity != null && !TextUtils.isEmpty(bEntity.name)) {
                shownCount++;
            }
        }

        int index = 0;
        for (LinkEntity entity : bEntities) {
            if (entity == null || TextUtils.isEmpty(entity.name)) {
                continue;
            }

            View itemView = mLayoutInflater.inflate(R.layout.name_rec_item, buttonLayout, false);
            YZJTextView nameView = itemView.findViewById(R.id.name_button);

            // With entries [A, null, B], shownCount is 2: A at index 0 gets both margins and fc2,
            // and B at index 1 keeps the layout's right padding and gets fc5.
            if (index == shownCount - 1) { // 最后一个按钮
                itemView.setPadding(margin, itemView.getPaddingTop(), itemView.getPaddingRight(), itemView.getPaddingBottom());
                nameView.setTextColor(activity.getResources().getColor(R.color.fc5));
            } else {
                itemView.setPadding(margin, itemView.getPaddingTop(), margin, itemView.getPaddingBottom());
                nameView.setTextColor(activity.getResources().getColor(R.color.fc2));
            }

            nameView.setText(TextUtils.isEmpty(entity.name) ? "" : entity.name);

            String uri = entity.uri;
            for (String id : extensionIds) {
                uri += "," + id;
            }
            // The untagged slot holds the uri and the keyed slots hold action and goto target;
            // clickListener reads them back under the same keys.
            nameView.setTag(uri);
            nameView.setTag(R.id.sys_button_action, entity.action);
            nameView.setTag(R.id.sys_button_goto, entity.gotoTarget);
            nameView.setOnClickListener(clickListener);

            buttonLayout.addView(itemView);

            index++;
        }
    }

    /**
     * Keyword taps pass a null action, so they never trigger the delete removal, and their uri
     * carries no ids, so the request sends an empty array.
     */
    private ClickableLinkSpan.LinkClickListener keywordListener = new ClickableLinkSpan.LinkClickListener() {
        @Override
        public void onClick(String urlStr) {
            handleItemClick(urlStr, null);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }

            String uri = (String) v.getTag();
            String action = v.getTag(R.id.sys_button_action) != null ? (String) v.getTag(R.id.sys_button_action) : null;
            String openUrl = v.getTag(R.id.sys_button_goto) != null ? (String) v.getTag(R.id.sys_button_goto) : null;

            // Both steps run on each click: the request or scheme for the uri first, then the goto
            // target, either skipped when empty.
            handleItemClick(uri, action);
            openLink(openUrl);
        }
    };

    /**
     * Only http(s) URLs and cloudhub schemes are opened; any other scheme is ignored.
     */
    private void openLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.startsWith("http://") || url.startsWith("https://")) {
            WebLauncher.openUrl(activity, url);
        } else if (AppSchemeHandler.isCloudhubScheme(url)) {
            AppSchemeHandler.handleSchemeWithCallback(activity, url, null);
        }
    }

    private void handleItemClick(String urlStr, String action) {
        if (TextUtils.isEmpty(urlStr)) {
            return;
        }

        // Unlike openLink, an http(s) address here is sent as a request instead of being opened in
        // a page.
        if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) {
            requestAction(urlStr, action);
        } else if (AppSchemeHandler.isCloudhubScheme(urlStr)) {
            AppSchemeHandler.handleSchemeWithCallback(activity, urlStr, null);
        }
    }

    private void requestAction(final String url, final String action) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        try {
            String[] ids = url.split(",");

            JsJsonRequest jr = new JsJsonRequest(ids[0], null);
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int i = 1; i < ids.length; ++i) {
                jsonArray.put(ids[i]);
            }
            jsonObject.put("id", jsonArray.toString());
            jr.setPureJSON(jsonObject.toString());

            Map<String, String> headers = new HashMap<>();
            String openToken = NetworkSdkContext.getInstance().getOpenToken();
            // The header map is attached only when an open token exists; otherwise the request
            // goes without custom headers.
            if (openToken != null && !openToken.isEmpty()) {
                headers.put("openToken", openToken);
                jr.setHeaders(headers);
            }
            // Results are delivered on the main thread because the consumer touches the chat
            // fragment.
            NetManager.getInstance().executeRx(jr)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<Object>>() {
                        @Override
                        public void accept(Response<Object> objectResponse) throws Exception {
                            // TextUtils.equals tolerates a null action, so keyword taps simply
                            // fall through.
                            if (objectResponse.isSuccess() && TextUtils.equals(action, "delete")) {
                                // Removal happens only inside a chat context, using the entity
                                // stored by show.
                                if (FoldUtils.isChatContext(activity)) {
                                    ChatFragment fragment = FoldJumpUtils.getChatFragment(activity);
                                    fragment.removeSystemMsg(entity);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
