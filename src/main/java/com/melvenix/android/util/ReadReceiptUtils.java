/*
 * Reports message reads and menu clicks to the server through
 * EcliteRequestSender.executeWithCallback. markItemRead takes the message id and public-account id
 * from a received item and passes them to markMessageRead, which builds and sends the request.
 */
package com.melvenix.android.util;

import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openserver.OrderResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.emp.net.message.mcloud.AppWarnClickRequest;
import com.dornemex.emp.net.message.mcloud.MenuClickRequest;

public class ReadReceiptUtils {

    public static void markItemRead(String publicId, PersonDetail person, RecMessageItem item) {
        // Only messages with a public-account person are reported. publicId falls back to that
        // person's id when it is empty.
        if (person == null || !person.isPublicAccount())
            return;
        if (TextUtils.isEmpty(publicId)) {
            publicId = person.id;
        }
        if (item == null) {
            return;
        }
        String msgId = item.msgId;
        // Items from this sender report their sourceMsgId instead, and publicId is cleared so the
        // request carries no pubId.
        if ("XT-10001".equals(item.fromUserId)) {
            msgId = item.sourceMsgId;
            publicId = null;
        }
        markMessageRead(publicId, msgId);
    }

    public static void markMessageRead(String publicId, String msgId) {
        // No request is sent without a message id. pubId is left unset when publicId is null.
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        AppWarnClickRequest request = new AppWarnClickRequest();
        request.msgId = msgId;
        if (publicId != null)
            request.pubId = publicId;
        EcliteRequestSender.executeWithCallback(request, new OrderResponse(), new ResultCallback() {
            @Override
            public void onResult(Object object) {
                handleResponse((InviteResult) object);
            }

            public void handleResponse(InviteResult res) {
                res.isOk();
            }
        });
    }

    public static void markConversationRead(String gid, String menuId) {
        // Both ids are required. gid is sent as the request's pubId, alongside the menu id.
        if(TextUtils.isEmpty(gid)||TextUtils.isEmpty(menuId)){
            return;
        }
        MenuClickRequest request = new MenuClickRequest();
        request.menuId = menuId;
        request.pubId = gid;
        EcliteRequestSender.executeWithCallback(request, new OrderResponse(), new ResultCallback() {
            @Override
            public void onResult(Object object) {
                handleResponse((InviteResult) object);
            }

            public void handleResponse(InviteResult res) {
                res.isOk();
            }
        });
    }

}
