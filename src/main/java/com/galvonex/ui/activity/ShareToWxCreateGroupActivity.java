package com.galvonex.ui.activity;

import android.os.Bundle;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.domain.ShareParams;
import com.melvenix.android.util.SharedToWx;

/**
 * After a group is made to be shared to WeChat ("wx_share_group_id"), sends WeChat an invitation
 * that names the group, then closes.
 */
public class ShareToWxCreateGroupActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String groupId = getIntent().getStringExtra("wx_share_group_id");
        Group group = groupId == null ? null : Cache.loadGroup(groupId);
        ShareParams params = new ShareParams();
        params.shareType = ShareParams.SHARE_TYPE_TEXT;
        params.shareContent = getString(R.string.share_group_to_wx_invite, group != null ? group.groupName : "");
        new SharedToWx(this).shareContent(params);
        finish();
    }
}
