package com.melvenix.android.ui.itemView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.model.EmptyHolder;
import com.melvenix.android.model.RangeHolder;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.ResourceUtils;
import com.oppo.im.CommUtilsEnv;
import com.oppo.im.autosize.fold.FoldUIConfigUtils;
import com.oppo.im.autosize.fold.bean.FoldGotoLightAppBean;
import com.oppo.im.autosize.fold.bean.FoldJumpBean;
import com.alnedex.im.R;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.todonoticenew.TodoNoticeActivity;
import com.galvonex.todonoticenew.TodoNoticeContainerFragment;
import com.galvonex.todonoticenew.track.TodoNoticeTracker;
import com.galvonex.todonoticenew.data.TodoNotice;
import com.galvonex.todonoticenew.data.TodoNoticeListResponse;
import com.galvonex.todonoticenew.request.TodoNoticeListRequest;
import com.galvonex.todonoticenew.shortcut.TodoShortcutItem;
import com.galvonex.todonoticenew.shortcut.TodoShortcutManager;
import com.galvonex.web.ui.WebLauncher;
import com.galvonex.web.ui.WebParams;

import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class TodoShortcutGroup {
    private Context mContext;
    private View rootView;
    private TodoNotice todoNotice;
    private SparseArray<ImageView> iconViews = new SparseArray<>();
    private SparseArray<Badge> badgeViews = new SparseArray<>();
    private SparseArray<TextView> nameViews = new SparseArray<>();
    private LinearLayout shortcutsContainer;
    private boolean laterProcessStatus = false;
    /**
     * Holds the view whose item had type 1 when the row was built, and is not reset between
     * refreshes; in new style type 1 is remapped to 4 before this check, so no view is stored
     * then.
     */
    private View flowView;
    private boolean isNewStyle = false;
    private View headView;

    /**
     * Factory that runs init right away; the fields used by every other method are first assigned
     * there.
     */
    public static TodoShortcutGroup create(Context context) {
        TodoShortcutGroup shortcutGroup = new TodoShortcutGroup();
        shortcutGroup.init(context);
        return shortcutGroup;
    }

    /**
     * Only stores the notice; views change when refreshShortcuts or updateBadges runs afterwards.
     */
    public void setTodoNotice(TodoNotice todoNotice) {
        this.todoNotice = todoNotice;
    }

    public void init(Context context) {
        mContext = context;
        // Inflated without a parent, so the caller that adds rootView decides its layout params.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.todo_group_list_item, null);
        shortcutsContainer = (LinearLayout) rootView.findViewById(R.id.todo_shortcuts_container);
        headView = rootView.findViewById(R.id.todo_head);

        refreshShortcuts();
    }

    public void refreshShortcuts() {
        List<TodoShortcutItem> shortcutItems = TodoShortcutManager.getInstance().getShortcuts();
        // A flag value of 1 switches to the new style: type 0 gets a new name, and type 1 gets new
        // names and becomes type 4, so the badge and click logic below treats it as the flow
        // entry.
        isNewStyle = AppAdminChecker.getNewWorkflowFlag() == 1;
        if (isNewStyle) {
            for (TodoShortcutItem item : shortcutItems) {
                if (item.getTodoType() == 0) {
                    item.setName("通知中心");
                }
                if (item.getTodoType() == 1) {
                    item.setName("流程中心");
                    item.setNameEn("Flow");
                    item.setTodoType(4);
                }
            }
        }

        // Clearing the container and the icon and badge maps first keeps repeated refreshes from
        // stacking duplicate rows.
        shortcutsContainer.removeAllViews();

        iconViews.clear();
        badgeViews.clear();
        for (final TodoShortcutItem item : shortcutItems) {
            // Inflated without a parent; the weighted params are supplied when the view is added
            // below.
            final View shortcutView = LayoutInflater.from(mContext).inflate(R.layout.todo_group_item_child, null);
            // The click listener gets the item back from this tag instead of capturing it.
            shortcutView.setTag(item);

            if (item.getTodoType() == 1) {
                flowView = shortcutView;
            }

            ImageView iconView = (ImageView) shortcutView.findViewById(R.id.todo_shortcut_icon);
            LinearLayout iconFrame = (LinearLayout) shortcutView.findViewById(R.id.icon_frame);
            iconViews.append(item.getTodoType(), iconView);

            TextView nameView = (TextView) shortcutView.findViewById(R.id.todo_shortcut_name);
            nameView.setText(item.getDisplayName());
            nameViews.append(item.getTodoType(), nameView);


            bindClickListeners(shortcutView);
            // Width 0 with weight 1 gives each shortcut an equal share of the row; with four
            // shortcuts, each takes a quarter.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            params.gravity = Gravity.CENTER_VERTICAL;
            shortcutsContainer.addView(shortcutView, params);

            // The badge is bound to the icon frame once the view is in the container and starts at
            // 0 until updateBadges sets a count.
            Badge badgeView = createBadge(iconFrame);
            badgeViews.append(item.getTodoType(), badgeView);
        }
        // Reapplies the stored notice so freshly built views show current counts instead of
        // defaults.
        if (todoNotice != null) {
            updateBadges(todoNotice);
        }
    }

    public View getFlowView() {
        return flowView;
    }

    public View getRootView() {
        return rootView;
    }

    public View getHeadView() {
        return headView;
    }

    private void bindClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TodoShortcutItem item = (TodoShortcutItem) v.getTag();
                    // Type 4 opens a web app with a fixed app id and returns at once, without
                    // clearing counts or building a Bundle.
                    if (4 == item.getTodoType()) {
                        WebLauncher.openWeb(mContext, new WebParams.WebParamsBuilder()
                                .setAppId("10104"));
                        return;
                    } else {
                        // Clears the stored count for this type before navigating; the views are
                        // not redrawn here.
                        if (todoNotice != null) {
                            todoNotice.clearTodoCount(item.getTodoType());
                        }

                        // Type 1 fires a list request, then tries a fold-screen jump with a tag
                        // picked by CommUtilsEnv.isPrd; the jump is tried only when the context is
                        // an Activity, and if it is not tried or returns false, the page opens
                        // through openWeb.
                        if (1 == item.getTodoType()) {
                            requestTodoList();

                            FoldGotoLightAppBean bean = new FoldGotoLightAppBean();
                            bean.foldTag = CommUtilsEnv.isPrd ? "100150" : "100055";
                            bean.openPage = "left";
                            WebParams.WebParamsBuilder wbuilder = new WebParams.WebParamsBuilder()
                                    .setAppId(bean.foldTag);
                            boolean mgGoto = mContext instanceof Activity && WebLauncher.startFoldGoto((Activity) mContext, bean, wbuilder);
                            if (mgGoto)
                                return;
                            WebLauncher.openWeb(mContext, wbuilder);
                            return;
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent_key_todo_type", item.getTodoType());
                    bundle.putString("todoTitle", item.getDisplayName());
                    bundle.putBoolean("intent_key_process_later_status", laterProcessStatus);

                    // Both events are posted before any navigation.
                    EventBus.post(new RangeHolder());
                    EventBus.post(new EmptyHolder());

                    TodoNoticeTracker.trackTodoType(item.getTodoType());

                    // 折叠屏
                    FoldJumpBean foldJumpBean = new FoldJumpBean(TodoNoticeContainerFragment.class, TodoNoticeContainerFragment.class.getSimpleName()).setFoldTag("homeMain").setLeft(false).setAdd(false);
                    // On a fold phone the fragment jump is tried first and returns on success;
                    // only when it is not taken do the analytics call and the activity launch
                    // below run.
                    if (FoldUIConfigUtils.isFoldPhone((Activity) mContext)) {
                        if (FoldJumpUtils.startAFoldActivity((Activity) mContext, bundle, foldJumpBean)) {
                            return;
                        }
                    }
                    AnalyticsTracker.trackShortcutClick(item.getTodoType());
                    Intent intent = new Intent(mContext, TodoNoticeActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }

    }

    /**
     * Sends a type-1 list query with fixed fields (empty ids, direction 0, query type 0, order
     * -1); both callbacks are empty, so the response is not used here.
     */
    private void requestTodoList() {
        TodoNoticeListRequest request = new TodoNoticeListRequest(new Response.ResponseCallback<TodoNoticeListResponse>() {
            @Override
            protected void onSuccess(TodoNoticeListResponse data) {
            }

            @Override
            protected void onFail(NetworkException e) {
            }
        });
        request.appId = "";
        request.todoType = 1;
        request.todoSourceId = "";
        request.direction = 0;
        request.queryTodoType = 0;
        request.order = -1;
        NetManager.getInstance().enqueue(request);
    }

    public void updateBadges(TodoNotice todoNotice) {
        // The type-0 icon pair depends on isNewStyle as set by the most recent refreshShortcuts.
        int greyIcID = isNewStyle ? R.drawable.todo_shortcut_notify_icon_gray_new : R.drawable.todo_shortcut_notify_icon_gray;
        int brightIcID = isNewStyle ? R.drawable.todo_shortcut_notify_icon_bright_new : R.drawable.todo_shortcut_notify_icon_bright;

        if (todoNotice.waitReadCount > 0) {
            setIconResource(0, brightIcID);
            setBadgeCount(0, todoNotice.waitReadCount);
            setNameColor(0, todoNotice.waitReadCount);
        } else {
            setBadgeCount(0, 0);
            setNameColor(0, 0);

            if (todoNotice.waitReadUndealtodo != null && todoNotice.waitReadUndealtodo.isEffective()) {
                setIconResource(0, brightIcID);
                setNameColor(0, 1);
            } else {
                setIconResource(0, greyIcID);
            }
        }

        if (todoNotice.waitApprovalCount > 0) {
            setIconResource(1, R.drawable.todo_shortcut_approvals_icon_bright);
            setBadgeCount(1, todoNotice.waitApprovalCount);
            setNameColor(1, todoNotice.waitApprovalCount);
        } else {
            setBadgeCount(1, 0);
            setNameColor(1, 0);
            if (todoNotice.waitApprovalUndealtodo != null && todoNotice.waitApprovalUndealtodo.isEffective()) {
                setIconResource(1, R.drawable.todo_shortcut_approvals_icon_bright);
                setNameColor(1, 1);
            } else {
                setIconResource(1, R.drawable.todo_shortcut_approvals_icon_gray);
            }
        }

        if (todoNotice.flowCenterCount > 0) {
            int iconRource = R.drawable.todo_shortcut_flow_icon_bright;
            setIconResource(4, iconRource);
            setBadgeCount(4, todoNotice.flowCenterCount);
            setNameColor(4, todoNotice.flowCenterCount);
        } else {
            setBadgeCount(4, 0);
            setNameColor(4, 0);

            if (todoNotice.flowCenterHighlight) {
                setNameColor(4, 1);
                setIconResource(4, R.drawable.todo_shortcut_flow_icon_bright);
            } else {
                setIconResource(4, R.drawable.todo_shortcut_flow_icon_gray);
            }
        }


        if (todoNotice.atCount > 0) {
            setIconResource(-1, R.drawable.todo_shortcut_at_icon_bright);
            setBadgeCount(-1, todoNotice.atCount);
            setNameColor(-1, todoNotice.atCount);
        } else {
            setBadgeCount(-1, 0);
            setNameColor(-1, 0);
            if (todoNotice.atUndealtodo != null && todoNotice.atUndealtodo.isEffective()) {
                setNameColor(-1, 1);
                setIconResource(-1, R.drawable.todo_shortcut_at_icon_bright);
            } else {
                setIconResource(-1, R.drawable.todo_shortcut_at_icon_gray);
            }
        }


        // laterProcessStatus is set in every branch of this block, so it always matches the latest
        // notice.
        if (todoNotice.laterProcessCount > 0) {
            laterProcessStatus = true;

            setIconResource(3, R.drawable.todo_shortcut_later_icon_bright);
            setBadgeCount(3, todoNotice.laterProcessCount);
            setNameColor(3, todoNotice.laterProcessCount);
        } else {
            setBadgeCount(3, 0);
            setNameColor(3, 0);
            if (todoNotice.laterProcesstodo != null && todoNotice.laterProcesstodo.isEffective()) {
                laterProcessStatus = true;
                setNameColor(3, 1);
                setIconResource(3, R.drawable.todo_shortcut_later_icon_bright);
            } else {
                laterProcessStatus = false;
                setIconResource(3, R.drawable.todo_shortcut_later_icon_gray);
            }
        }
    }

    private void setNameColor(int todoType, int count) {
        TextView textView = nameViews.get(todoType);
        if (textView != null) {
            int colorId = count > 0 ? R.color.tt_323233 : R.color.fc2;
            textView.setTextColor(ResourceUtils.getColor(colorId));
        }
    }

    /**
     * No-op when no icon view is registered for the type.
     */
    private void setIconResource(int todoType, int resource) {
        ImageView iconView = iconViews.get(todoType);
        if (iconView != null) {
            iconView.setImageResource(resource);
        }
    }

    /**
     * No-op when no badge is registered for the type; updateBadges passes 0 to clear the number.
     */
    private void setBadgeCount(int todoType, int count) {
        Badge badgeView = badgeViews.get(todoType);
        if (badgeView != null) {
            badgeView.setBadgeNumber(count);
        }
    }

    /**
     * Padding 12 and offset 2 are given with the dp flag set, and the badge sits at the top-end
     * corner of the icon frame, with no shadow and no drag listener.
     */
    private Badge createBadge(View target) {
        return new QBadgeView(mContext)
                .bindTarget(target)
                .setBadgeBackgroundColor(mContext.getResources().getColor(R.color.fc31))
                .setBadgePadding(12, true)
                .setGravityOffset(2, true)
                .setBadgeNumber(0)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setShowShadow(false)
                .setOnDragStateChangedListener(null);
    }
}
