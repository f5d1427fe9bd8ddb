/*
 * Loads, caches and looks up group classifies. fetchClassifyList refreshes the classify list in
 * ClassifyCache and a flag that decides whether the external-chat option is offered.
 * fetchClassifyGroups also fills one classify's groups in the cache and hands its group ids to a
 * callback on the main thread, and deleteClassify reports the outcome of a server delete. The
 * lookup methods combine fixed ids "0" to "8", built from string resources, with custom classifies
 * from the cache, and several of them read the current id from AppAdminChecker.getEmpAccount().
 * Changes are announced to listeners through BusProvider events.
 */
package com.galvonex.im.group.filter;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.ecosystem.data.EcoEntryController;
import com.galvonex.ecosystem.request.IsShowEcoGroupChatRequest;
import com.galvonex.im.group.filter.cache.ClassifyCache;
import com.galvonex.im.group.filter.a.ClassifyChangeEvent;
import com.galvonex.im.group.filter.a.ClassifyState;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DeleteClassifyRequest;
import com.galvonex.request.GetClassifyGroupList;
import com.galvonex.request.GetClassifyTypeListRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class GroupFilterManager {

    /**
     * Set only by fetchClassifyList from the second zipped response and read only by
     * getClassifyList. It stays false until such a response succeeds, and a failed response leaves
     * the previous value in place.
     */
    private static boolean showGroupChatByNative;

    public interface DeleteClassifyCallback {
        void onDeleteResult(boolean success);
    }

    public interface GroupIdsCallback {
        void onGroupIdsLoaded(List<String> groupIds);
    }

    /**
     * 获取自定义分组列表
     */
    public static void fetchClassifyList(final long timestamp) {
        GetClassifyTypeListRequest request = new GetClassifyTypeListRequest(null);
        IsShowEcoGroupChatRequest request1 = new IsShowEcoGroupChatRequest(null);
        // zip waits for both requests and pairs their first results, so the classify list is
        // handled only after the eco group chat check has also emitted. The combiner returns the
        // classify response unchanged.
        Observable.zip(NetManager.getInstance().executeRx(request),
                NetManager.getInstance().executeRx(request1),
                new BiFunction<Response<GetClassifyTypeListRequest.ClassifyTypeResult>, Response<EcoEntryController>,
                        Response<GetClassifyTypeListRequest.ClassifyTypeResult>>()

                {
                    @Override
                    public Response<GetClassifyTypeListRequest.ClassifyTypeResult> apply(
                            Response<GetClassifyTypeListRequest.ClassifyTypeResult> response,
                            Response<EcoEntryController> response1) throws Exception {
                        if (response1.isSuccess() && response1.getResult() != null) {
                            showGroupChatByNative = response1.getResult().isShowGroupChatByNative();
                        }
                        return response;
                    }
                })
                .subscribe(new Consumer<Response<GetClassifyTypeListRequest.ClassifyTypeResult>>() {
                    @Override
                    public void accept(Response<GetClassifyTypeListRequest.ClassifyTypeResult> response) throws Exception {
                        // With no observeOn, this consumer runs on the thread the zipped result is
                        // emitted on. On success the pending-fetch flag is cleared, the cache is
                        // replaced wholesale and listeners get a ClassifyChangeEvent. A failed
                        // response changes nothing.
                        if (response.isSuccess() && response.getResult() != null) {
                            AppPrefs.getInstance().putBoolean("fetch_group_filter", false);
                            // Zero means there is no timestamp to record, as when
                            // fetchClassifyGroups calls with 0, so the stored value is kept.
                            if (0 != timestamp) {
                                AppAdminChecker.putLong("notifyClassify", timestamp);
                            }
                            ClassifyCache.getInstance().replaceAllClassifies(response.getResult().classifyTypes);
                            BusProvider.getInstance().post(new ClassifyChangeEvent());
                        }
                    }
                });
    }

    /**
     * An empty id returns without calling the callback. Otherwise the classify list is refreshed
     * in parallel and this classify's group list is requested. On success the timestamp is stored
     * and the groups are assigned in the cache, and then the group ids reach the callback on the
     * main thread.
     */
    public static void fetchClassifyGroups(final String classifyId, final long timestamp, final GroupIdsCallback callback) {
        if (TextUtils.isEmpty(classifyId)) {
            return;
        }
        fetchClassifyList(0);
        GetClassifyGroupList request = new GetClassifyGroupList(null);
        request.setParam(classifyId, 0);
        NetManager.getInstance().executeRx(request)
                .flatMap(new Function<Response<GetClassifyGroupList.ClassifyGroupResult>, ObservableSource<List<String>>>() {

                    @Override
                    public ObservableSource<List<String>> apply(final Response<GetClassifyGroupList.ClassifyGroupResult> response) throws Exception {
                        if (response.isSuccess() && response.getResult() != null) {
                            // Stored even when timestamp is 0, unlike the zero check in
                            // fetchClassifyList.
                            AppAdminChecker.putLong("notifyGroupClassify", timestamp);
                            // Uses the classify id from the response, not the one that was
                            // requested.
                            ClassifyCache.getInstance().assignGroupsToClassify(response.getResult().classifyGroups, response.getResult().classifyId);
                        }
                        // Emits the ids only when they are present. With a null result or null ids
                        // the stream just completes, so neither the consumer nor the callback
                        // runs.
                        return Observable.create(new ObservableOnSubscribe<List<String>>() {
                            @Override
                            public void subscribe(ObservableEmitter<List<String>> emitter) throws Exception {
                                if (response.getResult() != null && response.getResult().groupIds != null) {
                                    emitter.onNext(response.getResult().groupIds);
                                }
                                emitter.onComplete();
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<String>>() {

                    @Override
                    public void accept(List<String> strings) throws Exception {

                        handleGroupIds(strings);

                    }

                    public void handleGroupIds(List<String> groupIds) throws Exception {
                        // Posts a selected ClassifyState only when the loaded classify is still
                        // the current one. For example, if a custom classify is loaded but
                        // getEmpAccount() has since changed to "0", the event is skipped while the
                        // callback still runs.
                        if (TextUtils.equals(AppAdminChecker.getEmpAccount(), classifyId)) {
                            ClassifyState state = new ClassifyState();
                            state.selected = true;
                            BusProvider.getInstance().post(state);
                        }
                        if (callback != null) {
                            callback.onGroupIdsLoaded(groupIds);
                        }
                    }
                });
    }

    /**
     * An empty id returns without calling the callback. The cache is not changed here, and callers
     * get only the success flag, on the main thread.
     */
    public static void deleteClassify(final String classifyId, final DeleteClassifyCallback callback) {
        if (TextUtils.isEmpty(classifyId)) {
            return;
        }
        DeleteClassifyRequest request = new DeleteClassifyRequest(null);
        request.setParam(classifyId);
        NetManager.getInstance().executeRx(request).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<DeleteClassifyRequest.DeleteClassifyResult>>() {
                    @Override
                    public void accept(Response<DeleteClassifyRequest.DeleteClassifyResult> response) throws Exception {
                        if (callback != null) {
                            callback.onDeleteResult(response.isSuccess());
                        }
                    }
                });
    }

    public static GroupClassifyEntity getCurrentClassify() {
        return getClassifyEntity(AppAdminChecker.getEmpAccount());
    }

    /**
     * Ids "0" to "8" get a new entity on each call, with a localized name and false passed as the
     * third argument. Any other id, including null, is looked up in ClassifyCache.
     */
    public static GroupClassifyEntity getClassifyEntity(String classifyId) {
        GroupClassifyEntity entity = null;
        if (TextUtils.equals(classifyId, "0")) {
            entity = new GroupClassifyEntity("0",
                    ResourceUtils.getStringById(R.string.show_all_message),
                    false);
        } else if (TextUtils.equals(classifyId, "1")) {
            entity = new GroupClassifyEntity("1",
                    ResourceUtils.getStringById(R.string.show_unread_message),
                    false);
        } else if (TextUtils.equals(classifyId, "2")) {
            entity = new GroupClassifyEntity("2",
                    ResourceUtils.getStringById(R.string.show_import_group),
                    false);
        } else if (TextUtils.equals(classifyId, "3")) {
            entity = new GroupClassifyEntity("3",
                    ResourceUtils.getStringById(R.string.add),
                    false);
        } else if (TextUtils.equals(classifyId, "4")) {
            entity = new GroupClassifyEntity("4",
                    ResourceUtils.getStringById(R.string.group_single_chat),
                    false);
        } else if (TextUtils.equals(classifyId, "5")) {
            entity = new GroupClassifyEntity("5",
                    ResourceUtils.getStringById(R.string.group_multi_chat),
                    false);
        } else if (TextUtils.equals(classifyId, "8")) {
            entity = new GroupClassifyEntity("8",
                    ResourceUtils.getStringById(R.string.group_ext_chat),
                    false);
        } else if (TextUtils.equals(classifyId, "6")) {
            entity = new GroupClassifyEntity("6",
                    ResourceUtils.getStringById(R.string.group_class_special_attention),
                    false);
        } else if (TextUtils.equals(classifyId, "7")) {
            entity = new GroupClassifyEntity("7",
                    ResourceUtils.getStringById(R.string.group_class_public_account),
                    false);
        } else {
            entity = ClassifyCache.getInstance().getClassifyById(classifyId);
        }
        return entity;
    }

    /**
     * Returns false for the ids listed below and true for anything else, so an id such as "3", a
     * null or an empty value returns true.
     */
    public static boolean isCustomClassify() {
        final String empID = AppAdminChecker.getEmpAccount();
        if (TextUtils.equals(empID, "0")
                || TextUtils.equals(empID, "1")
                || TextUtils.equals(empID, "2")
                || TextUtils.equals(empID, "4")
                || TextUtils.equals(empID, "5")
                || TextUtils.equals(empID, "8")
                || TextUtils.equals(empID, "6")
                || TextUtils.equals(empID, "7")
        ) {
            return false;
        }
        return true;
    }

    /**
     * Builds a fresh list in display order: "0", "4", "5", "1", then "6" only when special
     * attention is enabled, "2", the cached custom classifies, "8" only when showGroupChatByNative
     * is set, and "3" when showAdd is true. For example, with special attention off, two custom
     * classifies, the flag unset and showAdd true, the list holds eight entries, ending with the
     * two custom classifies and then "3".
     */
    public static List<GroupClassifyEntity> getClassifyList(boolean showAdd) {
        List<GroupClassifyEntity> options = new ArrayList<>();
        options.add(new GroupClassifyEntity("0", ResourceUtils.getStringById(R.string.show_all_message), false));
        options.add(new GroupClassifyEntity("4", ResourceUtils.getStringById(R.string.group_single_chat), false));
        options.add(new GroupClassifyEntity("5", ResourceUtils.getStringById(R.string.group_multi_chat), false));
        options.add(new GroupClassifyEntity("1", ResourceUtils.getStringById(R.string.show_unread_message), false));
        if (AppAdminChecker.isSpecialAttentionEnabled()) {
            options.add(new GroupClassifyEntity("6", ResourceUtils.getStringById(R.string.group_class_special_attention), false));
        }
        options.add(new GroupClassifyEntity("2", ResourceUtils.getStringById(R.string.show_import_group), false));

        List<GroupClassifyEntity> customClassifies = ClassifyCache.getInstance().getCustomClassifies();
        if (customClassifies != null && customClassifies.size() > 0) {
            options.addAll(customClassifies);
        }
        if (showGroupChatByNative) {
            options.add(new GroupClassifyEntity("8", ResourceUtils.getStringById(R.string.group_ext_chat), false));
        }
        if (showAdd) {
            options.add(new GroupClassifyEntity("3", ResourceUtils.getStringById(R.string.add), false));
        }

        return options;
    }

}
