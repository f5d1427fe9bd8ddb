/*
 * Connects a group-settings screen's link-space controls to the network. initView binds the views
 * and click handlers, and updateForGroup picks which controls to show by group kind. For
 * link-space groups, updateForGroup also loads the current links into linkSpaceBean. Both
 * clickable controls open the selector route, whose result goes to saveLinkSpaces, which updates
 * the count and linkSpaceBean. initView must run before the other methods, and release detaches
 * the activity.
 */
package com.galvonex.ui.activity.chatSetting;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.dornemex.eas.eclite.model.Group;
import com.alnedex.im.R;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.ecosystem.data.EcoEntryController;
import com.galvonex.ecosystem.data.LinkSpaceBean;
import com.galvonex.ecosystem.request.GetGroupLinkSpaceRequest;
import com.galvonex.ecosystem.request.IsShowEcoGroupChatRequest;
import com.galvonex.ecosystem.request.SetSpaceGroupRequest;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.framework.router.RouterCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理群组与生态圈的关联
 */

public class LinkSpaceController {

    private SwitchCompat spaceSwitch;
    private TextView spaceTipsView;
    private View linkSpaceRoot;
    private View linkSpaceLayout;
    private TextView linkSpaceCount;
    private String groupId;
    private Activity activity;
    /**
     * Starts as an empty bean, so a re-edit opened before any fetch returns still reads something.
     * It is later replaced by the server result or by the lists just saved.
     */
    private LinkSpaceBean linkSpaceBean = new LinkSpaceBean();

    public LinkSpaceController(String groupId, Activity activity) {
        this.groupId = groupId;
        this.activity = activity;
    }

    /**
     * Must be called before updateForGroup or openLinkSpaceSelector, because both use the view
     * fields assigned here. The switch opens the selector with no preselection, while the
     * link-space entry reopens it prefilled.
     */
    public void initView() {
        linkSpaceLayout = activity.findViewById(R.id.ll_update_space_group);
        spaceSwitch = (SwitchCompat) activity.findViewById(R.id.switch_update_space_group);
        spaceSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLinkSpaceSelector(false);
            }
        });
        spaceTipsView = (TextView) activity.findViewById(R.id.update_space_group_tips);
        linkSpaceRoot = activity.findViewById(R.id.group_manager_link_space_root);
        activity.findViewById(R.id.group_manager_link_space).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLinkSpaceSelector(true);
            }
        });
        linkSpaceCount = (TextView) activity.findViewById(R.id.tv_linkspace_count);
    }

    /**
     * Link-space groups hide the controls for creating a link and fetch the current count.
     * External groups show the switch and tips only when the server flag allows it. Any other
     * group hides every control.
     */
    public void updateForGroup(Group group) {
        if (group.isLinkSpaceGroup()) {
            linkSpaceLayout.setVisibility(View.GONE);
            spaceSwitch.setVisibility(View.GONE);
            spaceTipsView.setVisibility(View.GONE);

            GetGroupLinkSpaceRequest request = new GetGroupLinkSpaceRequest();
            request.setGroupId(groupId);
            NetManager.getInstance().executeRx(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<LinkSpaceBean>>() {
                        @Override
                        public void accept(Response<LinkSpaceBean> response) throws Exception {
                            if (response.isSuccess()) {
                                linkSpaceBean = response.getResult();

                                // The count is spaces plus leagues, so 2 spaces and 1 league shows
                                // 3.
                                linkSpaceCount.setText(String.valueOf(
                                        linkSpaceBean.spaces.size() + linkSpaceBean.leagues.size()
                                ));
                            }

                        }
                    });

        } else if (group.isExtGroup()) {

            IsShowEcoGroupChatRequest request = new IsShowEcoGroupChatRequest();
            NetManager.getInstance().executeRx(request)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Response<EcoEntryController>>() {
                        @Override
                        public void accept(Response<EcoEntryController> response) throws Exception {
                            // If the request fails or the flag is false, no visibility is changed
                            // here.
                            if (response.isSuccess() && response.getResult().isShowGroupChatByNative()) {
                                linkSpaceLayout.setVisibility(View.GONE);
                                spaceSwitch.setVisibility(View.VISIBLE);
                                spaceTipsView.setVisibility(View.VISIBLE);
                                linkSpaceRoot.setVisibility(View.GONE);
                            }
                        }
                    });

        } else {
            linkSpaceLayout.setVisibility(View.GONE);
            spaceSwitch.setVisibility(View.GONE);
            spaceTipsView.setVisibility(View.GONE);
            linkSpaceRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is sent when CollectionUtils2.isEmpty reports spaceIds empty, even if leagues were
     * chosen.
     */
    private void saveLinkSpaces(final List<String> spaceIds,final List<String> leagueIds) {
        if (CollectionUtils2.isEmpty(spaceIds)) {
            return;
        }

        //修改成功后隐藏生态圈入口并更新关联数量
        SetSpaceGroupRequest request = new SetSpaceGroupRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void data) {
                // release() sets activity to null, and this check keeps a late reply from toasting
                // or touching views.
                if (activity == null) {
                    return;
                }
                android.widget.Toast.makeText(activity, R.string.ext_92, android.widget.Toast.LENGTH_SHORT).show();
                linkSpaceLayout.setVisibility(View.GONE);
                spaceSwitch.setVisibility(View.GONE);
                spaceTipsView.setVisibility(View.GONE);

                linkSpaceCount.setText(String.valueOf(spaceIds.size() + leagueIds.size()));

                // The lists are cast to ArrayList so the Bundle in openLinkSpaceSelector can carry
                // them on the next re-edit.
                linkSpaceBean.spaces = (ArrayList<String>) spaceIds;
                linkSpaceBean.leagues = (ArrayList<String>) leagueIds;
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (activity == null) {
                    return;
                }
                android.widget.Toast.makeText(activity, exception.getErrorMessage(), android.widget.Toast.LENGTH_SHORT).show();
            }
        });
        request.setGroupId(groupId);
        request.setSpaceIds(spaceIds);
        request.setLeagueIds(leagueIds);
        NetManager.getInstance().enqueue(request);
    }

    private void openLinkSpaceSelector(boolean isReEdit) {
        Bundle bundle = new Bundle();
        // Only the re-edit path passes the current selection. The switch path opens the selector
        // empty.
        if (isReEdit && linkSpaceBean != null) {
            bundle.putStringArrayList("spaces", linkSpaceBean.spaces);
            bundle.putStringArrayList("leagues", linkSpaceBean.leagues);
        }

        //打开生态圈选择页，返回选中的空间和联盟
        CloudRouter.navigate(activity, "cloudhub://eco/linkspace/select")
                .withBundle(bundle)
                .start(new RouterCallback() {
                    @Override
                    public void onCallback(boolean result, Object data) {

                        // The route's result is a SparseArray with space ids under key 1 and
                        // league ids under key 2. A null result saves nothing.
                        SparseArray<List<String>> array = (SparseArray<List<String>>) data;
                        if (array != null) {
                            List<String> spaceIds = array.get(1);
                            List<String> leagueIds = array.get(2);
                            saveLinkSpaces(spaceIds, leagueIds);
                        }
                    }
                });

        // This runs right after navigation starts, not after the result arrives. As a result the
        // switch acts as a button and never stays on.
        spaceSwitch.setChecked(false);
    }

    /**
     * After this, the saveLinkSpaces callbacks return without a toast or any view update.
     */
    public void release() {
        activity = null;
    }
}
