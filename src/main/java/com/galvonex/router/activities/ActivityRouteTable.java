/*
 * Supplies the fixed table of route URLs that open particular screens. getActivityRoutes builds
 * the list on its first call and caches it in a static field. While the list is being built, the
 * private helper appends entries to that field. Each ActivityRouteHandler instance reads this list
 * when it is constructed and turns it into a lookup map.
 */
package com.galvonex.router.activities;

import android.app.Activity;

import com.melvenix.android.ui.activity.DredgeAppSelectRoleActivity;
import com.melvenix.android.ui.activity.MyCompanyActivity;
import com.melvenix.android.ui.activity.NewMsgActivity;
import com.dornemex.eas.eclite.ui.AppDetailActivity;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.galvonex.cast2.CastPrivacyActivity;
import com.galvonex.chatfile.ui.GroupFileMainActivity;
import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.contact.MobileContactSelectorActivity;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.ecosystem.ui.linkspace.EcoLinkSpaceActivity;
import com.galvonex.ecosystem.ui.main.EcoMainActivity;
import com.galvonex.filemanager.ui.activity.FileExplorerUI;
import com.galvonex.group.add_manager.AddManagerActivity;
import com.galvonex.group.select.DefaultSelectGroupMemberActivity;
import com.galvonex.group.select.SelectOneGroupMemberActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.meeting.audio.ui.voiceMeeting.AgoraVoiceActivity;
import com.galvonex.search.home.SearchMainActivity;
import com.galvonex.search.ingroup.SearchInGroupActivity;
import com.galvonex.ui.activity.app.WorkTableActivity;
import com.galvonex.web.ui.WebActivity;

import java.util.ArrayList;

public final class ActivityRouteTable {

    /**
     * Null until the first getActivityRoutes call. Afterwards it holds every registered entry in
     * insertion order.
     */
    private static ArrayList<ActivityRouteEntry> activityRoutes;

    /**
     * Returns the cached list itself, not a copy. Anything a caller adds or removes is seen by
     * every later caller and by any handler built afterwards.
     */
    public static ArrayList<ActivityRouteEntry> getActivityRoutes() {
        // The null check means the table is built only once; later calls go straight to the
        // return.
        if (activityRoutes == null) {
            // Must be assigned before any addRoute call, because addRoute writes into this field.
            // None of the URLs below has a query, so ActivityRouteHandler's query stripping leaves
            // them unchanged as map keys. If the same URL were added twice, both entries would
            // stay in this list, but the handler's map would keep only the later class.
            activityRoutes = new ArrayList<ActivityRouteEntry>();

            //签到页面
            addRoute("cloudhub://signin", DailyAttendHomePageActivity.class);
            //chat
            addRoute("cloudhub://chat/activity", ChatActivity.class);
            //工作台
            addRoute("cloudhub://workTable", WorkTableActivity.class);
            //语音通话
            addRoute("cloudhub://vvoip/voice/join", AgoraVoiceActivity.class);
            //人员选择器
            addRoute("cloudhub://person/select/data/back", PersonContactsSelectActivity.class);
            //转消息
            addRoute("cloudhub://chat/select/data/back", ForwardingSelectActivity.class);
            //开通应用选择身份
            addRoute("cloudhub://dredgeApp/selectRole", DredgeAppSelectRoleActivity.class);
            //通讯录
            addRoute("cloudhub://mobile/select/data/back", MobileContactSelectorActivity.class);
            //全局搜索页面
            addRoute("cloudhub://search/main", SearchMainActivity.class);
            //群搜索
            addRoute("cloudhub://search/ingroup", SearchInGroupActivity.class);
            //个人详情
            addRoute("cloudhub://person/detail", XTUserInfoFragmentNewActivity.class);
            //应用详情页面
            addRoute("cloudhub://app/detail", AppDetailActivity.class);
            //发布动态页面
            addRoute("cloudhub://new/message", NewMsgActivity.class);
            //文件预览
            addRoute("cloudhub://file/preview", FilePreviewActivity.class);
            //企业空间
            addRoute("cloudhub://team/mine", MyCompanyActivity.class);
            //web容器页面
            addRoute("cloudhub://web/new", WebActivity.class);
            //群文件夹
            addRoute("cloudhub://chatFiles", GroupFileMainActivity.class);

            //默认群人员
            addRoute("cloudhub://group_person/select/data/back", DefaultSelectGroupMemberActivity.class);
            //选择单个群人员
            addRoute("cloudhub://group_person_one/select/data/back", SelectOneGroupMemberActivity.class);
            //添加群管理员
            addRoute("cloudhub://group_person_manager/select/data/back", AddManagerActivity.class);

            //存储系统可做选择
            addRoute("cloudhub://storage/select", FileExplorerUI.class);
            //生态圈
            addRoute("cloudhub://eco/main", EcoMainActivity.class);
            //链空间
            addRoute("cloudhub://eco/linkspace/select", EcoLinkSpaceActivity.class);
            //投屏
            addRoute("cloudhub://lebo/privacy",CastPrivacyActivity.class);
            //选择群的接口
            addRoute("cloudhub://group/select/data/back", GroupSelectListActivity.class);

        }

        return activityRoutes;
    }

    /**
     * Appends without checking for duplicates or nulls. It relies on the list already existing,
     * which holds inside the build block where it is called.
     */
    private static void addRoute(String path, Class<? extends Activity> cls) {
        activityRoutes.add(new ActivityRouteEntry(path, cls));
    }

}
