/*
 * Drives the classify filter on the message list title bar. A title tap loads the classify list in
 * the background, builds a GroupFilterPopupWindow and shows it under the title bar, and the
 * popup's callbacks switch, delete or manage classifies. The current classify id is the value held
 * by AppAdminChecker's emp account. switchClassify and selectDefaultClassify write that value,
 * then updateTitle and fragment.refresh run after it. The popup stays cached in popupWindow until
 * releasePopup clears it, and showWhenBuilt carries a tap that arrives before the popup exists.
 * Many callbacks stop early once isActivityFinish reports the activity gone.
 */
package com.galvonex.im.group.filter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.fold.GloabDialogHelp;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.melvenix.android.util.EventBusHelper;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.TrackUtils;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.alnedex.im.R;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.filter.a.ClassifyChangeEvent;
import com.galvonex.im.group.filter.cache.ClassifyCache;
import com.galvonex.im.group.filter.view.GroupFilterPopupWindow;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.ui.activity.GroupClassifyActivity;
import com.galvonex.ui.titlebar.CommonTitleBar;
import com.galvonex.ui.titlebar.TitleBarState;
import com.galvonex.ui.titlebar.common.HomeMainTitleHolder;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 群分类UI与交互控制器
 */
public class GroupFilterController {

    /**
     * Captured once by the constructor from the fragment. If the fragment has no attached activity
     * at that moment, mActivity stays null and isActivityFinish treats the controller as finished
     * from then on.
     */
    private NewMsgFragment fragment;
    private Activity mActivity;
    private CommonTitleBar titleBar;
    private XTMessageDataHelper dataHelper;
    /** 群分类筛选弹出框 */
    private GroupFilterPopupWindow popupWindow;
    /** Set when a tap finds no popup yet, so the popup is shown once it is built. */
    private boolean showWhenBuilt;

    /**
     * titleBar is copied here only once, so the fragment must have created its title bar before
     * this constructor runs.
     */
    public GroupFilterController(NewMsgFragment fragment, XTMessageDataHelper dataHelper) {
        this.fragment = fragment;
        this.mActivity = fragment.getActivity();
        this.titleBar = fragment.titleBar;
        this.dataHelper = dataHelper;
        // 当前分类为 "3" 时，初始化时切换到默认分类
        if (TextUtils.equals(AppAdminChecker.getEmpAccount(), "3")) {
            // Id "3" is the entry that onItemSelected turns into opening the classify manager
            // rather than a filter, so it is not kept as the starting selection and falls back to
            // "0".
            selectDefaultClassify();
        }
    }

    // ==================== 标题栏绑定 ====================

    public void bindTitleClickListener() {
        // Every title tap goes through showFilterPopup. The first tap builds the popup and shows it.
        titleBar.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFilterPopup();
            }
        });
    }

    // ==================== 弹出框展示 ====================

    public void showFilterPopup() {
        // With no popup yet, this call loads the list and builds the popup in the background.
        // It is shown once it is built.
        if (popupWindow == null) {
            // The flag makes the load's Consumer call back into this method after building. The
            // Consumer clears the flag before re-entering, so the second pass reaches the show
            // branch instead of loading again.
            showWhenBuilt = true;
            loadClassifiesAndShowPopup();
            return;
        }
        TrackUtils.reportEvent("msgclassify_switch");
        if (!popupWindow.isShowing()) {
            titleBar.startArrowAnimation(TitleBarState.expandState());
            // The stored id may have changed since the popup was built, for example through
            // selectDefaultClassify after a delete, so the highlighted item is resynced before
            // showing.
            if (!AppAdminChecker.getEmpAccount().equals(popupWindow.getSelectedId())) {
                popupWindow.setSelectedId(AppAdminChecker.getEmpAccount());
            }
            popupWindow.showWithAnimation(titleBar);
            // Registered with the global dialog helper. The popup's dismiss callback calls
            // hideAllDialog on the same helper.
            GloabDialogHelp.getInstance().setPopupWindow(popupWindow);
        }
    }

    /**
     * The classify list is read off the main thread. The Consumer builds the popup with the result
     * and shows it only when a tap asked for it; the early call from NewMsgFragment only builds it.
     */
    public void loadClassifiesAndShowPopup() {
        AsyncUtils.subscribeInBackground(new ObservableOnSubscribe<List<GroupClassifyEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupClassifyEntity>> emitter) throws Exception {
                emitter.onNext(GroupFilterManager.getClassifyList(true));
                emitter.onComplete();
            }
        }, new Consumer<List<GroupClassifyEntity>>() {
            @Override
            public void accept(List<GroupClassifyEntity> classifyList) throws Exception {
                // Each call assigns a freshly built popup to popupWindow, replacing any earlier
                // instance.
                createPopup(classifyList);
                // An early build from NewMsgFragment leaves showWhenBuilt false, so only a load
                // started by a tap goes on to show. If the activity is finishing, the flag is left
                // set.
                if (showWhenBuilt && !isActivityFinish()) {
                    showWhenBuilt = false;
                    showFilterPopup();
                }
            }

            private void createPopup(List<GroupClassifyEntity> classifyList) throws Exception {
                View fragmentView = fragment.getView();
                // The width follows the fragment's root view, and MATCH_PARENT is used when there
                // is no view. A view that has not been laid out yet reports width 0.
                int popupWidth = fragmentView != null ? fragmentView.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
                popupWindow = new GroupFilterPopupWindow(
                        mActivity,
                        popupWidth,
                        0,
                        classifyList,
                        null,
                        AppAdminChecker.getEmpAccount(),
                        new GroupFilterPopupWindow.Callback2() {
                            @Override
                            public void dismiss() {
                                if (isActivityFinish()) {
                                    return;
                                }
                                // Returns the title arrow to collapsed, the counterpart of the
                                // expandState set in showFilterPopup.
                                titleBar.startArrowAnimation(TitleBarState.collapseState());
                                GloabDialogHelp.getInstance().hideAllDialog();
                            }

                            @Override
                            public void onItemDeleted(GroupClassifyEntity classify) {
                                if (classify == null) {
                                    return;
                                }
                                // The result arrives asynchronously. On success a
                                // ClassifyChangeEvent is posted, the event type that
                                // onClassifyTypeChangeEvent handles by reloading the popup list.
                                GroupFilterManager.deleteClassify(classify.id, new GroupFilterManager.DeleteClassifyCallback() {
                                    @Override
                                    public void onDeleteResult(boolean success) {
                                        if (isActivityFinish()) {
                                            return;
                                        }
                                        if (success) {
                                            EventBusHelper.getInstance().post(new ClassifyChangeEvent());
                                            // The id stored when the delete finishes is compared,
                                            // so the selection falls back to "0" only if the
                                            // deleted classify is still the current one.
                                            if (TextUtils.equals(AppAdminChecker.getEmpAccount(), classify.id)) {
                                                selectDefaultClassify();
                                            }
                                        } else {
                                            SafeToast.showShortToast(mActivity, mActivity.getString(R.string.delete_classify_failed));
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onItemSelected(GroupClassifyEntity classify) {
                                if (isActivityFinish()) {
                                    return;
                                }
                                // Choosing the classify that is already current changes nothing.
                                if (TextUtils.equals(AppAdminChecker.getEmpAccount(), classify.id)) {
                                    return;
                                }
                                // Id "3" opens GroupClassifyActivity in add mode instead of
                                // filtering, so the stored id is not changed for it.
                                if (TextUtils.equals(classify.id, "3")) {
                                    openClassifyManager();
                                } else {
                                    // The switch runs 50 ms later on a Handler tied to the looper
                                    // of the thread that delivered the selection.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            switchClassify(classify.id);
                                        }
                                    }, 50L);
                                }
                            }
                        }
                );
                popupWindow.setOutsideTouchable(false);
                popupWindow.setFocusable(false);
            }
        });
    }

    // ==================== 分类切换 ====================

    public void switchClassify(String newClassifyId) {
        // A null or empty id is ignored, leaving the stored classify untouched.
        if (TextUtils.isEmpty(newClassifyId)) {
            return;
        }
        // The id is stored first because updateTitle and refreshGroupCount read the current id
        // back rather than taking it as an argument.
        AppAdminChecker.setEmpAccount(newClassifyId);
        updateTitle();
        // Passing false means that a custom classify also calls refreshGroupList once its local
        // count has loaded.
        refreshGroupCount(false);
        fragment.refresh();
    }

    private void openClassifyManager() {
        GroupClassifyActivity.startOnlyAdd(mActivity, 999, true);
    }

    // ==================== 数据刷新 ====================

    /**
     * 刷新群数量
     *
     * @param skipNetworkSync true: 只刷新本地; false: 同时刷新当前分类的群
     */
    public void refreshGroupCount(boolean skipNetworkSync) {
        if (isActivityFinish()) {
            return;
        }
        // For a classify that is not custom, the method returns here whether or not dataHelper is
        // set. Only custom classifies go on to the background count.
        if (!GroupFilterManager.isCustomClassify()) {
            if (dataHelper == null) {
                return;
            }
            return;
        }
        AsyncUtils.subscribeInBackground(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                // The count comes from ClassifyCache for the id stored at the moment the
                // background task runs, which can differ from the id at call time.
                int localCount = ClassifyCache.getInstance().countGroupsInClassify(AppAdminChecker.getEmpAccount());
                emitter.onNext(localCount);
                emitter.onComplete();
            }
        }, new Consumer<Integer>() {
            @Override
            public void accept(Integer localCount) throws Exception {
                onCountLoaded(localCount);
            }

            private void onCountLoaded(Integer localCount) throws Exception {
                if (dataHelper == null) {
                    return;
                }
                // The fragment list is refreshed first. Then, unless skipNetworkSync is true,
                // refreshGroupList asks GroupFilterManager for the current classify's groups.
                fragment.refresh();
                if (!skipNetworkSync) {
                    refreshGroupList();
                }
            }
        });
    }

    private void refreshGroupList() {
        // The id is read at call time, and 0L and a null callback are passed, so no result comes
        // back to this controller.
        GroupFilterManager.fetchClassifyGroups(AppAdminChecker.getEmpAccount(), 0L, null);
    }

    public void selectDefaultClassify() {
        if (isActivityFinish()) {
            return;
        }
        // Id "0" is the default classify. updateTitle shows the msg_title string for it instead of
        // the classify name.
        AppAdminChecker.setEmpAccount("0");
        updateTitle();
        fragment.refresh();
    }

    // ==================== 标题更新 ====================

    public void updateTitle() {
        // getCurrentClassify runs on the database thread pool, and only the title change goes back
        // through runOnUiThread. A null classify leaves the title unchanged.
        ConcernExecutor.getDbThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final GroupClassifyEntity classify = GroupFilterManager.getCurrentClassify();
                if (classify != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isActivityFinish()) {
                                return;
                            }
                            // For id "0" the title is the msg_title string. For any other id it is
                            // the classify name, so a classify named "Team" shows "Team".
                            String title = TextUtils.equals(classify.id, "0")
                                    ? mActivity.getString(R.string.msg_title)
                                    : classify.name;
                            setTitleText(title);
                        }
                    });
                }
            }
        });
    }

    private void setTitleText(String title) {
        if (isActivityFinish()) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            titleBar.setTitle("");
            return;
        }
        // Offline, titles longer than 3 characters are cut. For example, "Project" (7 characters)
        // becomes "Pro..." followed by the msg_not_network text, while "Ops" is kept whole before
        // the suffix.
        if (!NetworkStateReceiver.isNetworkAvailable()) {
            String msg = "";
            if (!TextUtils.isEmpty(title) && title.length() > 3) {
                msg = title.substring(0, 3) + "...";
            } else {
                msg = title;
            }
            msg += mActivity.getString(R.string.msg_not_network);
            titleBar.setTitle(msg);
        } else if (AppAdminChecker.isFeatureBlocked()) {
            // When isFeatureBlocked holds and the service is in poll mode, the fetching_message
            // string replaces the classify name, the receiving animation shows and the arrow is
            // hidden. Otherwise the animation is hidden and the name is shown.
            if (MarsServiceProxy.getInstance().isPollMode()) {
                HomeMainTitleHolder holder = titleBar.getHomeMainTitleHolder();
                if (null != holder) {
                    holder.setReceivingAnimationVisibility(View.VISIBLE);
                }
                titleBar.setTitle(R.string.fetching_message);
                titleBar.setArrowVisibility(View.GONE);
            } else {
                HomeMainTitleHolder holder = titleBar.getHomeMainTitleHolder();
                if (null != holder) {
                    holder.setReceivingAnimationVisibility(View.GONE);
                }
                titleBar.setTitle(title);
            }
        } else {
            titleBar.setTitle(title);
        }

        // On the home activity, the limit depends on the final text including any offline suffix.
        // More than 4 characters gives a maximum of 3 ems, and 4 or fewer gives 4 ems. For
        // example, "Pro..." alone is 6 characters, so it gets 3 ems.
        if (FoldUtils.isHomeActivity(mActivity)) {
            if (titleBar.getTitle().toString().length() > 4) {
                titleBar.getTitleView().setMaxEms(3);
            } else {
                titleBar.getTitleView().setMaxEms(4);
            }
        }
    }

    // ==================== Popup 管理 ====================

    public void releasePopup() {
        // A visible popup is dismissed, then the reference is dropped, so the next showFilterPopup
        // rebuilds the popup from a freshly loaded list.
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }

    /**
     * 如果弹窗正在显示，则关闭并返回 true；否则返回 false
     */
    public boolean dismissPopupIfShowing() {
        // The return value tells the caller whether anything was actually closed, so it can decide
        // whether to handle the triggering event further.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    private boolean isActivityFinish() {
        // A null mActivity counts as finished, which covers a fragment that had no activity when
        // the controller was created.
        return mActivity == null || mActivity.isFinishing();
    }

    // ==================== 事件监听 ====================

    public void onClassifyTypeChangeEvent(ClassifyChangeEvent event) {
        if (isActivityFinish()) {
            return;
        }
        // Reloads the list with getClassifyList(true), as loadClassifiesAndShowPopup does, but
        // only updates an existing popup. With no popup the result is dropped, and the next build
        // reads the list again.
        AsyncUtils.subscribeInBackground(new ObservableOnSubscribe<List<GroupClassifyEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GroupClassifyEntity>> emitter) throws Exception {
                emitter.onNext(GroupFilterManager.getClassifyList(true));
                emitter.onComplete();
            }
        }, new Consumer<List<GroupClassifyEntity>>() {
            @Override
            public void accept(List<GroupClassifyEntity> classifyList) throws Exception {
                updatePopupList(classifyList);
            }

            private void updatePopupList(List<GroupClassifyEntity> classifys) throws Exception {
                if (popupWindow != null) {
                    popupWindow.setClassifyList(classifys);
                }
            }
        });
    }
}
