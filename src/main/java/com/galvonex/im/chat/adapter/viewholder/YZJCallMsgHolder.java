/*
 * Turns a text message into a call card. It reuses TextMsgHolder's binding, then replaces the text
 * with the "desc" field of the message's paramJson and shows a call icon beside it. The icon is a
 * built-in left or right drawable when the "uri" field's host is createCallMeeting or
 * createVoiceMeeting; otherwise Glide loads it from the "logo" field. Taps on either the text or
 * the icon run handleCallClick on the entity stored in the text view's tag.
 */
package com.galvonex.im.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.melvenix.android.util.AppSchemeHandler;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.galvonex.im.chat.adapter.actions.ChatMessageListener;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.facade.MeetingFacade;

import org.json.JSONException;
import org.json.JSONObject;

public class YZJCallMsgHolder extends TextMsgHolder {
    private boolean isLeft;
    private ImageView callIcon;

    public YZJCallMsgHolder(Activity activity, View view, ChatMessageListener.TextMsgCallback listener,
                            boolean isLeft) {
        super(activity, view, listener);
        this.isLeft = isLeft;
        callIcon = (ImageView) this.itemView.findViewById(R.id.iv_yzj_call);
    }

    @Override
    public void bind(final TextMsgEntity textMsgEntity, ChatDataStore dataHolder,
                     boolean isInTransparent) {
        // isInTransparent is ignored, and false is always passed to the parent bind.
        super.bind(textMsgEntity, dataHolder, false);
        contentText.setDoubleClickCallBack(null);

        contentText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleCallClick(activity, (TextMsgEntity) v.getTag());
            }
        });

        callIcon.setVisibility(View.VISIBLE);
        // The icon copies the tag the parent bind left on the text view, so both listeners read
        // the same entity.
        callIcon.setTag(contentText.getTag());
        callIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleCallClick(activity, (TextMsgEntity) v.getTag());
            }
        });
        // A malformed paramJson is only logged; the text and icon then keep what the parent bind
        // and the lines above set.
        try {
            JSONObject callJason = new JSONObject(textMsgEntity.paramJson);
            String content = callJason.optString("desc");
            String iconPath = callJason.optString("logo");

            Logger2.debug("textMsgEntity.paramJson:" + textMsgEntity.paramJson);
            contentText.setText(content);
            Uri uri = Uri.parse(callJason.optString("uri"));

            if (TextUtils.equals(uri.getHost(), "createCallMeeting")
                    || TextUtils.equals(uri.getHost(), "createVoiceMeeting")) {
                callIcon.setImageResource(isLeft ? R.drawable.meeting_im_call_left
                        : R.drawable.meeting_im_call_right);
            } else {
                Glide.with(activity).load(iconPath).into(callIcon);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * For a createVoiceMeeting URI this opens a meeting room with the first userIds entry that is
     * not the current user; for example, userIds "a,b" with current user "a" opens it with "b",
     * and if every id is the current user nothing happens. The context must then be a
     * FragmentActivity. Any other URI is handed to AppSchemeHandler.
     */
    private void handleCallClick(Context context, TextMsgEntity textMsgEntity) {
        try {
            JSONObject json = new JSONObject(textMsgEntity.paramJson);
            String uri = json.optString("uri");
            Logger2.debug("onClickCallMsg#json:" + json);
            Uri u = Uri.parse(uri);

            //会议消息
            if (u != null && "createVoiceMeeting".equals(u.getHost())) {
                String groupId = textMsgEntity.groupId;
                String userIds = u.getQueryParameter("userIds");
                //目前只支持通话双方
                for (String userId : userIds.split(",")) {
                    if (!userId.equals(Me.get().userId)) {
                        MeetingFacade.openMeetingRoom((FragmentActivity) context, groupId, userId);
                        return;
                    }
                }
            } else {
                AppSchemeHandler.handleSchemeWithCallback(context, uri, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
