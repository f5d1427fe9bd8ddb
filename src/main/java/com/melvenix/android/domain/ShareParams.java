package com.melvenix.android.domain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.StringUtils3;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.alnedex.im.R;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import org.json.JSONObject;

/**
 * Share request model. Fields that stay at -1 (shareTarget, shareType, shareCustomStyle,
 * shareStatisticsType) mean no value was chosen.
 */
public class ShareParams {
    //消息类型
    public static final int SHARE_TYPE_TEXT = 1;
    public static final int SHARE_TYPE_IMAGE = 2;
    public static final int SHARE_TYPE_MEDIA = 3;
    public static final int SHARE_TYPE_MULTI_IMAGE_TEXT = 4;

    //来自小程序分享
    public String shareAppName;
    public String shareLightAppId;
    public byte[] thumbData;
    public String thumbDataBase64;

    public boolean isShareToFriendCircle;
    public RecMessageItem shareMsg;
    public String shareMsgTitle;
    public String sharePhotoUrl;
    public String shareStatisticsTraceTag;// 用于自有某些组件的统计上传
    public int shareStatisticsType = -1;

    // 分享目标平台
    public static final int SHARE_TARGET_QQ = 1;
    public static final int SHARE_TARGET_WX = 2;
    public static final int SHARE_TARGET_WB = 3;
    public static final int SHARE_TARGET_SMS = 4;
    public static final int SHARE_TARGET_COLLEAGUE = 5;
    public static final int SHARE_TARGET_MSG = 6;
    public static final int SHARE_TARGET_WXCIRCLE = 7;

    // 分享其他情况
    public static final int SHARE_OTHER_LINKURL = 1;
    public static final int SHARE_OTHER_FACETOFACE = 2;
    public static final int SHARE_OTHER_OPEN = 3;

    public int shareTarget = -1;

    public String shareUrl;
    public String shareContent;
    public String shareIconUrl;
    public String shareTitle;

    public int shareType = -1;
    public int shareCustomStyle = -1;

    public Bitmap bitmap;
    //转发支持用户uid
    public String extUserId;

    public String transaction;

    public ShareParams() {

    }

    /**
     * The body is empty, so the JSON is ignored and the result is the same as calling new
     * ShareParams().
     */
    public ShareParams(JSONObject json) {

    }

    //从web页面调起分享
    public static ShareParams genMediaMsgFromWeb(String url, String title, String content, String imgUrl, String appName) {
        // A null url returns null, but an empty url still goes on to build a share.
        if (url == null) {
            return null;
        }
        // When content is empty it becomes the link label, a newline and the url, so the text
        // shown is never blank.
        if (StringUtils2.isEmpty(content)) {
            content = MelvenixApplication.getContext().getString(R.string.link_address) + " \n" + url;
        }

        if (StringUtils2.isEmpty(appName)) {
            appName = MelvenixApplication.getContext().getResources().getString(com.tencent.R.string.app_name);
        }

        ShareParams shareParams = new ShareParams();

        shareParams.shareType = SHARE_TYPE_MEDIA;
        shareParams.shareUrl = url;
        shareParams.shareTitle = title;
        if (StringUtils2.isEmpty(title)) {
            shareParams.shareTitle = ResourceUtils.getString(R.string.from_yzj);
        }

        shareParams.shareContent = content;

        // Without an image, a fixed icon URL is used and the square app icon is decoded as the
        // thumbnail bytes.
        if (StringUtils2.isEmpty(imgUrl)) {
            shareParams.shareIconUrl = "https://static.example/home/logo.png";

            Context ctx = ResourceUtils.getContext();
            Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.app_icon_square);
            shareParams.thumbData = ResourceUtils.BitmapUtils.bitmapToBytes(bitmap);

        } else {
            // Here imgUrl is treated as Base64 image data, not as a URL. If decoding throws,
            // thumbData stays null, but thumbDataBase64 is still set to the raw string.
            try {
                shareParams.thumbData = Base64.decode(imgUrl, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            shareParams.thumbDataBase64 = imgUrl;
        }

        shareParams.shareAppName = appName;

        return shareParams;
    }

    //处理自定义消息
    public static ShareParams getMediaMsgFromRecMsg(RecMessageItem recMessageItem, int childIndex, Group group) {
        ShareParams shareParams;
        // Types 6 and 7 are shared as media; every other type falls through to plain text.
        if (recMessageItem.msgType == 6
                || (recMessageItem.msgType == 7)) {
            shareParams = new ShareParams();
            shareParams.shareType = SHARE_TYPE_MEDIA;
            // 图文消息
            String title = null;
            String content = null;
            String webpageUrl = null;
            String thumbUrl = null;
            if (recMessageItem.msgType == 6) {
                ImageTextMsgEntity imgTextmsg = new ImageTextMsgEntity(recMessageItem);
                // An out-of-range index falls back to the first attach. This still throws if
                // attaches is empty or the index is negative.
                if (childIndex > imgTextmsg.attaches.size() - 1) {//防越界
                    childIndex = 0;
                }
                // This writes the group header URL into the attach object itself, so the imageUrl
                // check below then picks it up.
                if (StringUtils3.isEmpty(imgTextmsg.attaches.get(childIndex).imageUrl)) {
                    imgTextmsg.attaches.get(childIndex).imageUrl = YzjRemoteUrlAssembler.getGroupHeaderUrl(group);
                }
                title = imgTextmsg.attaches.get(childIndex).title;
                content = imgTextmsg.attaches.get(childIndex).text;
                webpageUrl = imgTextmsg.attaches.get(childIndex).url;
                if (!StringUtils2.isEmpty(imgTextmsg.attaches.get(childIndex).imageUrl)) {
                    thumbUrl = imgTextmsg.attaches.get(childIndex).imageUrl;
                } else if (!StringUtils2.isEmpty(imgTextmsg.attaches.get(childIndex).picUrl)) {
                    thumbUrl = imgTextmsg.attaches.get(childIndex).picUrl;
                }

            } else {
                AppShareMsgEntity shareMsgEntity = new AppShareMsgEntity(recMessageItem);
                if (StringUtils3.isEmpty(shareMsgEntity.thumbUrl)) {
                    shareMsgEntity.thumbUrl = YzjRemoteUrlAssembler.getGroupHeaderUrl(group);;
                }
                title = shareMsgEntity.title;
                content = shareMsgEntity.content;
                webpageUrl = shareMsgEntity.webpageUrl;
                thumbUrl = shareMsgEntity.thumbUrl;
                shareParams.shareAppName = shareMsgEntity.appName;
            }

            shareParams.shareIconUrl = thumbUrl;
            // For a public account, a non-empty group header replaces whatever thumbnail was
            // chosen above.
            if (group != null && group.isPublicAccount()) {//公共号的直接取群头像分享
                if (!StringUtils2.isEmpty(YzjRemoteUrlAssembler.getGroupHeaderUrl(group))) {
                    shareParams.shareIconUrl = YzjRemoteUrlAssembler.getGroupHeaderUrl(group);
                }
            }

            shareParams.shareTitle = title;
            shareParams.shareContent = content;
            shareParams.shareUrl = webpageUrl;
        } else {//纯文本分享
            shareParams = new ShareParams();

            shareParams.shareType = SHARE_TYPE_TEXT;
            shareParams.shareIconUrl = "https://static.example/home/logo.png";
            shareParams.shareTitle = MelvenixApplication.getContext().getString(R.string.from_yzj);
            shareParams.shareContent = recMessageItem.content;
            // Text shares carry no link, so getContentWithUrl returns the message content
            // unchanged.
            shareParams.shareUrl = null;
        }

        shareParams.shareMsg = recMessageItem;

        return shareParams;
    }

    //从h5分享
    public static String getContentWithUrl(ShareParams shareParams) {
        if (shareParams == null) {
            return null;
        }

        String content = null;
        if (shareParams.shareContent != null) {
            if (shareParams.shareUrl == null || !shareParams.shareContent.contains(shareParams.shareUrl)) {
                content = shareParams.shareContent + (StringUtils3.isEmpty(shareParams.shareUrl) ? "" : " " + shareParams.shareUrl);
            } else {
                content = shareParams.shareContent;
            }
        }

        return content;
    }
}
