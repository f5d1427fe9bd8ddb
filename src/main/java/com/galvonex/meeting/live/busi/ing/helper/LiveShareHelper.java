/*
 * Shares a live room according to the share type in the model. Type 0 shares a link through the
 * feedback share provider, type 1 downloads an image and then shares it as a file, and type 5
 * copies the web page URL to the clipboard and shows a toast. isSupportedType reports exactly the
 * three types the switch handles, and any other type makes share do nothing.
 */
package com.galvonex.meeting.live.busi.ing.helper;

import android.app.Activity;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.DisplayHelper;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.galvonex.common.AppContext;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.live.LiveResources;
import com.galvonex.meeting.live.request.model.LiveShareCtoModel;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * 分享辅助工具
 */
public class LiveShareHelper {

    /**
     * Must match the cases in share, so that callers can filter types before calling it.
     */
    private static Set<Integer> supportedTypes = new HashSet<>();

    static {
        supportedTypes.add(0);
        supportedTypes.add(1);
        supportedTypes.add(5);
    }

    public static boolean isSupportedType(int type) {
        return supportedTypes.contains(type);
    }

    public static void share(final Activity activity, final LiveShareCtoModel model, int target) {
        switch (model.getType()) {
            case 0:
                // The link is built by appending the room id to a fixed scheme URI, and the title
                // is passed for two of the provider's parameters.
                FeedbackHelper.getInstance().getShareProvider()
                        .shareLink(activity, model.getTitle(), model.getAppName(), model.getTitle(), model.getContent(), "cloudhub://live?yzjRoomId=" + model.getYzjRoomId(), model.getCreatorPhotoUrl(), target);
                break;
            case 1:
                // Sharing waits for the image file to load, so the share happens in the load
                // callback after share has already returned.
                ImageLoader.loadFileWithProgress(activity, model.getImgUrl(), new ImageLoader.NoOpFileProgressListener() {
                    @Override
                    public void onResourceReady(File resource, com.bumptech.glide.request.transition.Transition<? super File> target) {
                        super.onResourceReady(resource, target);
                        // The orientation is set before the provider is asked to share the file.
                        DisplayHelper.setOrientationManually(activity, 1);
                        FeedbackHelper.getInstance().getShareProvider().shareFile(activity, model.getWebPageUrl(),
                                model.getMiniWeChatType(), model.getUserName(), model.getPath(),
                                model.getTitle(), model.getContent(), resource);
                    }
                });
                break;
            case 5:
                // Uses the application context, so this case does not depend on the activity.
                ResourceUtils.copyToClipboard(AppContext.getApplication(), model.getWebPageUrl());
                SafeToast.showShortToast(AppContext.getApplication(), LiveResources.LiveStrings.meeting_tip_copy_success);
                break;
        }
    }

}
