/*
 * Groups static helpers for the chat file screens. They build the two-tab header and place it
 * horizontally, check whether every page of a pager is empty, and render search highlights as
 * styled text. They also check whether an operation is allowed on a file and open one person's
 * full file list. Text widths are measured with a new Paint at 16sp. Ownership is compared with
 * the current user from Me, and the chat type comes from the local group Cache.
 */
package com.galvonex.chatfile.convert;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.DensityUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.alnedex.im.R;
import com.galvonex.chatfile.data.FileTab;
import com.galvonex.chatfile.data.MediaTab;
import com.galvonex.chatfile.data.response.GFSearchResult;
import com.galvonex.chatfile.history.myallfile.MyAllFilesActivity;
import com.galvonex.chatfile.ui.adapter2.GroupFilePageAdapter;
import com.galvonex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatFileHelper {

    /**
     * Order matters: layoutTabs reads index 0 as the file tab and index 1 as the media tab.
     */
    public static ArrayList<CustomTabEntity> createTabs() {
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        tabs.add(new FileTab());
        tabs.add(new MediaTab());
        return tabs;
    }

    public static void refreshTab(CommonTabLayout tabLayout) {
        tabLayout.getCurrentTab();
    }

    //重新布局，使两个text始终点居中
    public static void layoutTabs(CommonTabLayout tabLayout, ArrayList<CustomTabEntity> tabs) {
        // Treats each tab as 100dp wide with its title centered inside it, then sets the left
        // margin so the span from the start of the first title to the end of the second sits
        // mid-screen. Example at 3px per dp on a 1080px screen with titles of 96px and 128px: tab
        // 300, insets 102 and 86, span 198+214=412, margin (1080-412)/2-102=232.
        int fileTextLen = measureTextWidth(tabs.get(0).getTabTitle());
        int fileMediaTextLen = measureTextWidth(tabs.get(1).getTabTitle());
        int tabWidth = DensityUtils.dip2px(MelvenixApplication.getContext(), 100);
        int startCenter = tabWidth - fileTextLen;
        int startCenterExe = Math.round(startCenter * 1.0f / 2.0f);
        int endCenter = tabWidth - fileMediaTextLen;
        int endCenterExe = Math.round(endCenter * 1.0f / 2.0f);
        int totalWeight = tabWidth - startCenterExe + tabWidth - endCenterExe;

        int marginLeft = (ScreenUtils.getScreenWidth(MelvenixApplication.getContext()) - totalWeight) / 2 - startCenterExe;
        // The cast requires the tab layout's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) tabLayout.getLayoutParams();
        llp.leftMargin = marginLeft;
        tabLayout.setLayoutParams(llp);
    }

    public static int measureTextWidth(String text) {
        // Measures at 16sp converted to pixels. An empty string gives 0, and the float width is
        // rounded to the nearest pixel.
        float fontSize = DensityUtils.sp2px(MelvenixApplication.getContext(), 16);
        Paint textPaint = new Paint();
        textPaint.setTextSize(fontSize);
        float textWidth = textPaint.measureText(text, 0, text.length());
        return Math.round(textWidth);
    }

    public static boolean isAllLoaded(GroupFilePageAdapter adapter) {
        // Returns false as soon as any page fragment still has list items. A null or empty adapter
        // counts as all loaded.
        if (adapter != null && adapter.getCount() > 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (!adapter.getFragment(i).isListEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    public static CharSequence highlightText(List<String> highlights, String content, TextView view, int width) {
        // GFSearchResult builds an HTML string from the highlight terms, the view, the width and
        // the theme_fc18 color, and Html.fromHtml turns that markup into styled text.
        String text = GFSearchResult.getHighLightToShowForHtml(highlights, content, view, width,
                ResourcesCompat.getColor(MelvenixApplication.getContext().getResources(), R.color.theme_fc18, null));
        CharSequence highlight = Html.fromHtml(text);
        return highlight;
    }

    public static boolean canOperate(KdFileInfo fileInfo,String groupId){
        // Both conditions must hold: the current user owns the file, and the group id maps to a
        // cached single chat.
        return isOwner(fileInfo) && isSingleChat(groupId);
    }

    public static boolean isOwner(KdFileInfo fileInfo){
        // A null file or a blank owner id is never treated as owned, even if the current user id
        // is also blank.
        if(fileInfo == null || TextUtils.isEmpty(fileInfo.getOwnerId())) return false;
        return TextUtils.equals(fileInfo.getOwnerId(), Me.get().getUserId());
    }

    public static boolean isSingleChat(String id) {
        // Reads only the local group cache, so a group that is not cached returns false.
        final Group barInfoById = Cache.loadGroup(id);
        return barInfoById != null && barInfoById.isSingleChat();
    }

    public static boolean isImageFile(KdFileInfo info) {
        // Whether a file is an image comes from the icon mapping: the extension counts as an image
        // only when ImageUitls picks the image icon for it.
        return ImageUitls.scanImage(info.getFileExt(), false) == R.drawable.v10_file_icon_image;
    }

    public static void openAllFiles(Activity ctx, KdFileInfo fileInfo,String groupId) {
        Intent intent = new Intent(ctx, MyAllFilesActivity.class);
        intent.putExtra("extra_groupid", groupId);
        // The owner's name and id are read from fileInfo, so fileInfo must be non-null.
        intent.putExtra("extra_user_name", fileInfo.getOwnerName());
        intent.putExtra("extra_user_id", fileInfo.getOwnerId());
        ctx.startActivity(intent);
    }
}
