/*
 * Opens the shared person picker to add members to a given group, or to create from it, and waits
 * for its result under the caller's request code. The group is handed over through
 * ContactManager's shared instance, while flags and two Serializable settings objects go in intent
 * extras. Which contact sources the picker shows depends on whether the group is external, its
 * type and whether it may add external members.
 */
package com.galvonex.group.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Group;
import com.alnedex.im.R;
import com.galvonex.contact.domain.PersonContactResultBackType;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;

public class GroupMemberSelectLauncher {

    public static void start(final Activity activity, final Group group, final int requestCode, boolean isAdd) {
        // Stored on the ContactManager singleton before launch, replacing whatever object it held.
        ContactManager.getInstance().setObject(group);
        Intent i = new Intent();
        i.setClass(activity, PersonContactsSelectActivity.class);

        //设置通用参数
        i.putExtra("intent_is_org_hidden_mode", true);
        if (group.groupId != null && group.isExtGroup()) {
            i.putExtra("intent_extra_extfriend", true);
        }
        // A non-external group of type 2 also gets the remind flag, and below, its contact sources
        // are governed by isCanAddExt.
        if (!group.isExtGroup() && group.groupType == 2) {
            i.putExtra("CREATE_EXT_GROUP_REMIND", true);
        }
        i.putExtra("is_from_chatsetting_and_ext_group", group.isExtGroup());
        i.putExtra("intent_extra_extfriend", true);
        i.putExtra("intent_extra_groupid", group.groupId);
        i.putExtra("intent_extra_from_chatting", true);
        // isAdd true sends add; otherwise the extra is creates.
        i.putExtra("grouplist", (isAdd) ? "add" : "creates");
        i.putExtra("is_from_create_groupchat", true);
        i.putExtra("is_from_group_add_persons", true);

        //那些需要根据场景定义结果返回时希望包含或者不包含的数据类型
        Bundle b = new Bundle();
        PersonContactResultBackType type = new PersonContactResultBackType();
        // Asks the picker to return the selected person ids.
        type.setNeedSelectPersonId(true);
        b.putSerializable("personcontactselect_needresult_type", type);

        //根据场景定义UI样式所需
        PersonContactUIInfo personContactUIInfo = new PersonContactUIInfo();
        if (!group.isExtGroup() && group.groupType == 2) {
            // When external members may not be added, all four contact sources are hidden; in
            // every other case all four are shown.
            if (!group.isCanAddExt()) {
                personContactUIInfo.setShowMobileContactSelector(false);
                personContactUIInfo.setShowExtraFriendView(false);
                personContactUIInfo.setShowOrganizationView(false);
                personContactUIInfo.setShowGroupView(false);

            } else {
                personContactUIInfo.setShowMobileContactSelector(true);
                personContactUIInfo.setShowExtraFriendView(true);
                personContactUIInfo.setShowOrganizationView(true);
                personContactUIInfo.setShowGroupView(true);
            }
        } else {
            personContactUIInfo.setShowMobileContactSelector(true);
            personContactUIInfo.setShowExtraFriendView(true);
            personContactUIInfo.setShowOrganizationView(true);
            personContactUIInfo.setShowGroupView(true);
        }
        personContactUIInfo.setShowHeaderCompanyRoleTags(false);//设置选择人单位通用的顶部标签是否显示
        personContactUIInfo.setShowLinkSpace(true);//设置是否需要连接状态栏和actionbar
        personContactUIInfo.setBottomBtnText(ResourceUtils.getStringById(R.string.personcontactselect_btnText_confirm));
        personContactUIInfo.setShowGroupSelectAllBigger100(false); //设置群组超过100人时的全选显示

        b.putSerializable("intent_personcontact_select_personcontactuiinfo", personContactUIInfo);


        i.putExtras(b);
        // The slide-in animation is applied after startActivityForResult so that it covers this
        // transition.
        activity.startActivityForResult(i, requestCode);

        activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    public static class AdministratorLabel {
        /**
         * Resolved once, when this nested class is first loaded, so a later language change does
         * not update it.
         */
        public final static String administratorText = MelvenixApplication.getContext().getString(R.string.administrator);
    }

}
