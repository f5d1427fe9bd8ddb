/*
 * Shows one group-join invitation, named by the request id in the launching intent, and lets the
 * user agree or refuse it. init fetches the invite and collects the inviter, the invitees and,
 * once the invite is handled, the operator. loadPersons resolves those ids into person details on
 * IO threads, then on the main thread stores one id-to-person map and calls showInviteInfo to draw
 * the screen. Agree or refuse sends a decision request. Success closes the screen; failure shows a
 * dialog, and dismissing that dialog reloads the invite through init.
 */
package com.galvonex.im.group;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.alnedex.im.R;
import com.galvonex.contact.sync.PersonLoader;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AddUserDetailRequest;
import com.galvonex.request.DetermineGroupInviteRequest;
import com.galvonex.utils.StatusBarConfig;
import com.galvonex.utils.dialog.HookAlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

/**
 * 群聊邀请详情界面
 */
public class GroupInviteDetailActivity extends SwipeBackActivity {
    /**
     * Holds one horizontal row per four invitees; showInviteInfo empties and rebuilds it each time
     * it runs.
     */
    private LinearLayout inviteContainer;
    private String requestId;
    /**
     * Set by init's callback before loadPersons starts, so showInviteInfo always reads the invite
     * that the person lookup was built for.
     */
    private AddUserDetailRequest.ResultData inviteDetail;
    /**
     * Replaced as a whole only after both person lookups succeed, and showInviteInfo runs right
     * after the assignment, so it never reads a null map.
     */
    private Map<String, PersonDetail> map;

    /**
     * The "request_id" extra key must match the key onCreate reads back.
     */
    public static Intent createIntent(Context context, String requestId) {
        Intent intent = new Intent(context, GroupInviteDetailActivity.class);
        intent.putExtra("request_id", requestId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_invite_detail);
        StatusBarConfig statusBarConfig = new StatusBarConfig();
        statusBarConfig.setNavigationBarMode(1);
        statusBarConfig.setStatusBarColor(Color.TRANSPARENT);
        statusBarConfig.setStatusBarDark(true);
        statusBarConfig.apply(this);
        initActionBar(this);
        inviteContainer = findViewById(R.id.ll_container);
        // A missing extra yields null, and that value is passed unchanged to both the detail
        // request and the decision request.
        requestId = getIntent().getStringExtra("request_id");
        init();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.title_group_invite_detail);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTitlebarBackground(Color.WHITE);
    }

    /**
     * Enqueues the detail request; handleData then gathers every id whose name or avatar the
     * screen shows and passes them to loadPersons.
     */
    private void init() {
        NetManager.getInstance().enqueue(new AddUserDetailRequest(requestId, new Response.ResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                handleData((AddUserDetailRequest.ResultData) data);
            }

            protected void handleData(AddUserDetailRequest.ResultData data) {
                inviteDetail = data;
                // Copies the invitee list so that adding the inviter or operator does not change
                // inviteeList, which showInviteInfo later counts. An id is added only if absent:
                // invitees [a, b] with inviter b stay [a, b].
                List<String> ids = new ArrayList<>(inviteDetail.inviteeList);
                if (!ids.contains(inviteDetail.inviterId)) {
                    ids.add(inviteDetail.inviterId);
                }
                // The operator is fetched only for a handled invite (status not 0), because only
                // then does the bottom label show who agreed or refused.
                if (inviteDetail.status != 0 && !TextUtils.isEmpty(inviteDetail.operatorId) && !ids.contains(inviteDetail.operatorId)) {
                    ids.add(inviteDetail.operatorId);
                }
                loadPersons(ids);
            }

            @Override
            protected void onFail(NetworkException e) {
                // On failure only a toast is shown, and the screen keeps whatever it showed
                // before.
                SafeToast.showShortToast(GroupInviteDetailActivity.this, e.getErrorMessage());
            }
        }));
    }

    /**
     * 拒绝
     */
    public void onClickRefuse(View view) {
        determineInvite(false);
    }

    /**
     * 同意邀请
     */
    public void onClickAgree(View view) {
        determineInvite(true);
    }

    /**
     * 同意邀请、拒绝邀请
     *
     * @param isAgree 是否同意
     */
    private void determineInvite(final boolean isAgree) {
        NetManager.getInstance().enqueue(new DetermineGroupInviteRequest(requestId,
                isAgree ? 1 : 2, new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                finish();
            }

            @Override
            protected void onFail(NetworkException e) {
                AlertDialog.Builder builder = new HookAlertDialog.Builder(GroupInviteDetailActivity.this);
                builder.setTitle(R.string.tip);
                if (e instanceof ServerException) {
                    builder.setMessage(e.getErrorMessage());
                } else {
                    builder.setMessage(e.getErrorMessage());
                }
                builder.setPositiveButton(android.R.string.ok, null);
                Dialog dialog = builder.create();
                // Dismissing the error dialog runs init again, so the status, buttons and people
                // are rebuilt from freshly fetched invite data.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        init();
                    }
                });
                dialog.show();
            }
        }));
    }

    /**
     * Splits the ids into external and internal groups, looks each group up in parallel, and on
     * the main thread merges both results into the map used by showInviteInfo.
     */
    private void loadPersons(List<String> ids) {
        final List<String> externalPersonIds = new ArrayList<>();//外部联系人
        final List<String> internalPersonIds = new ArrayList<>();//内部联系人

        if (CollectionUtils.isNotEmpty(ids)) {
            for (int i = 0; i < ids.size(); i++) {
                String id = ids.get(i);
                if (!TextUtils.isEmpty(id)) {
                    // An id ending in "_ext" is treated as an external contact. Empty ids are
                    // skipped entirely, and a null list leaves both groups empty.
                    if (id.endsWith("_ext")) {
                        externalPersonIds.add(id);
                    } else {
                        internalPersonIds.add(id);
                    }
                }
            }
        }
        // Each observable emits a single array {Boolean success, List of PersonDetail} from its
        // query method; zip needs exactly one item from each source to produce its one result.
        Observable<Object[]> externalObservable = Observable.create(new ObservableOnSubscribe<Object[]>() {
            @Override
            public void subscribe(ObservableEmitter<Object[]> e) throws Exception {
                e.onNext(queryExternalPersons(externalPersonIds));
            }
        });
        Observable<Object[]> internalObservable = Observable.create(new ObservableOnSubscribe<Object[]>() {
            @Override
            public void subscribe(ObservableEmitter<Object[]> e) throws Exception {
                e.onNext(queryInternalPersons(internalPersonIds));
            }
        });

        // Both queries run on the IO scheduler, so the cache reads and network fallbacks stay off
        // the main thread. The zip waits until both have emitted.
        Observable.zip(externalObservable.subscribeOn(Schedulers.io()), internalObservable.subscribeOn(Schedulers.io()), new BiFunction<Object[], Object[], Object[]>() {
            @Override
            public Object[] apply(Object[] objects, Object[] objects2) throws Exception {
                // The external result comes first, so the combined array is {externalOk,
                // externalList, internalOk, internalList}.
                Object[] objects3 = new Object[]{objects[0], objects[1], objects2[0], objects2[1]};
                return objects3;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object[]>() {
            @Override
            public void accept(Object[] datas) throws Exception {
                // datas[0] is the external lookup's flag and datas[2] the internal one. Both must
                // be true, so which name holds which flag does not change the outcome.
                boolean internalResult = (boolean) datas[0];
                boolean externalResult = (boolean) datas[2];
                if (internalResult && externalResult) {
                    List<PersonDetail> details1 = (List<PersonDetail>) datas[1];
                    List<PersonDetail> details2 = (List<PersonDetail>) datas[3];
                    // Entries are keyed by PersonDetail.id. If an id appears in both lists, the
                    // entry from the internal list, which is added second, replaces the first.
                    Map<String, PersonDetail> map = new HashMap<>();
                    if (CollectionUtils.isNotEmpty(details1)) {
                        for (int i = 0; i < details1.size(); i++) {
                            PersonDetail detial = details1.get(i);
                            if (detial != null) {
                                map.put(detial.id, detial);
                            }
                        }
                    }
                    if (CollectionUtils.isNotEmpty(details2)) {
                        for (int i = 0; i < details2.size(); i++) {
                            PersonDetail detial = details2.get(i);
                            if (detial != null) {
                                map.put(detial.id, detial);
                            }
                        }
                    }
                    GroupInviteDetailActivity.this.map = map;
                    showInviteInfo();
                } else {
                    // If either lookup fails, a toast is shown and the previous map and views stay
                    // as they were.
                    SafeToast.showShortToast(GroupInviteDetailActivity.this, "加载失败");
                }
            }
        });
    }

    /**
     * Draws the inviter, an invitee-count line, the handled-or-pending footer, and a grid of
     * invitees. Missing people get a blank name and the default avatar.
     */
    private void showInviteInfo() {

        ImageView iv_inviter = findViewById(R.id.iv_inviter);
        TextView tv_inviter = findViewById(R.id.tv_inviter);
        TextView tvNumDesc = findViewById(R.id.tv_invite_num);
        PersonDetail inviter = map.get(inviteDetail.inviterId);
        if (inviter != null) {
            ImageLoader.loadAvatar(this, ImageLoader.appendSpecParam(inviter.photoUrl, 180), iv_inviter);
            tv_inviter.setText(inviter.name);
        } else {
            ImageLoader.loadAvatar(this, null, iv_inviter);
            tv_inviter.setText(null);
        }
        // The external label depends only on the inviter id's suffix, so it appears even when the
        // inviter's details could not be found.
        if (inviteDetail.inviterId != null && inviteDetail.inviterId.endsWith("_ext")) {
            ActivityUtils.setRightDrawable(tv_inviter, R.drawable.contact_tip_wai_label);
        }
        List<String> externalList = new ArrayList<>();
        List<String> internalList = new ArrayList<>();
        for (String s : inviteDetail.inviteeList) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            if (s.endsWith("_ext")) {
                externalList.add(s);
            } else {
                internalList.add(s);
            }
        }
        // Uses desc1 when no invitee is external and desc2 otherwise. The number is the size of
        // the full inviteeList, including empty ids, so three invitees with one "_ext" id give
        // desc2 with 3.
        tvNumDesc.setText(getString(CollectionUtils.isEmpty(externalList) ? R.string.group_invite_detail_invite_desc1 : R.string.group_invite_detail_invite_desc2, inviteDetail.inviteeList.size()));


        TextView tv_bottom_handled = findViewById(R.id.tv_bottom_handled);
        View ll_btns = findViewById(R.id.ll_btns);
        // Status 0 means pending. The buttons stay visible and the footer is hidden; otherwise the
        // buttons become INVISIBLE, keeping their space, and the footer shows.
        boolean isHandling = (inviteDetail.status == 0);
        tv_bottom_handled.setVisibility(isHandling ? View.GONE : View.VISIBLE);
        ll_btns.setVisibility(isHandling ? View.VISIBLE : View.INVISIBLE);
        if (!isHandling) {
            // The text is cleared before append because a reload after a failed decision reuses
            // the same TextView.
            tv_bottom_handled.setText("");
            if (!TextUtils.isEmpty(inviteDetail.operatorId)) {
                PersonDetail operator = map.get(inviteDetail.operatorId);
                if (operator != null) {
                    tv_bottom_handled.setText(operator.name + " ");
                }
            }
            // Status 1 shows the agreed string and any other non-zero status shows the refused
            // string, placed after the operator's name when it is known.
            tv_bottom_handled.append(getString(inviteDetail.status == 1 ? R.string.agreed : R.string.refused));
        }
        // External invitees come first, then internal ones, each group in inviteeList order.
        List<String> ids = new ArrayList<>(externalList);
        ids.addAll(internalList);

        // Clearing the rows first stops a reload from adding a second copy of the grid.
        inviteContainer.removeAllViews();
        for (int i = 0; i < ids.size(); i++) {
            // A new row starts at every index divisible by 4, so 6 invitees give one row of 4 and
            // one row of 2.
            if (i % 4 == 0) {
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                inviteContainer.addView(linearLayout, LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // The last child is always the row opened most recently, which is the row the current
            // item belongs in.
            LinearLayout tempLl = (LinearLayout) inviteContainer.getChildAt(inviteContainer.getChildCount() - 1);
            // Passing tempLl as the parent gives the item the right layout params, and false
            // leaves the actual attach to addView on the next line.
            View itemLl = LayoutInflater.from(this).inflate(R.layout.group_invite_detail_item, tempLl, false);
            tempLl.addView(itemLl);
            final ImageView imageView = (ImageView) itemLl.findViewById(R.id.image_view);
            final TextView nameView = (TextView) itemLl.findViewById(R.id.text_view);

            PersonDetail personDetail = map.get(ids.get(i));
            if (personDetail != null) {
                nameView.setText(personDetail.name);
                if (personDetail.id.endsWith("_ext")) {
                    ActivityUtils.setRightDrawable(nameView, R.drawable.contact_tip_wai_label);
                }
                ImageLoader.loadAvatar(this, ImageLoader.appendSpecParam(personDetail.photoUrl, 180), imageView);
            } else {
                nameView.setText("");
                String id = ids.get(i);
                if (id.endsWith("_ext")) {
                    ActivityUtils.setRightDrawable(nameView, R.drawable.contact_tip_wai_label);
                }
                ImageLoader.loadAvatar(this, null, imageView);
            }
        }

    }

    /**
     * Runs on an IO thread. It reads internal people from the local cache, fetches any missing ids
     * through PersonLoader, and on success queries the cache again for the full list. It returns
     * {success, details}. If nothing is missing, success stays true; after a failed fetch the
     * result is false with only the cached subset.
     */
    private Object[] queryInternalPersons(List<String> internalPersonIds) {
        boolean isSuccess = true;
        List<PersonDetail> details = PersonCache.getInstance().queryDetailsByPersonIds(internalPersonIds, false, false);
        List<String> localIds = new ArrayList<>();
        if (details != null) {
            for (PersonDetail detail : details) {
                localIds.add(detail.id);
            }
        }

        // Leaves only the ids the cache did not return, so [a, b, c] with a and c cached leaves
        // [b].
        List<String> restIds = (List<String>) CollectionUtils.subtract(internalPersonIds, localIds);
        if (CollectionUtils.isNotEmpty(restIds)) {
            isSuccess = PersonLoader.loadPersons(restIds, 0);
            if (isSuccess) {
                details = PersonCache.getInstance().queryDetailsByPersonIds(internalPersonIds, false, false);
            }
        }
        return new Object[]{isSuccess, details};
    }

    /**
     * Does the same job as queryInternalPersons for external ids: it uses the external flag in the
     * cache query and fetches missing ids through fetchPersonsByExtIds.
     */
    private Object[] queryExternalPersons(List<String> externalPersonIds) {
        boolean isSuccess = true;
        List<PersonDetail> details = PersonCache.getInstance().queryDetailsByPersonIds(externalPersonIds, true, false);

        List<String> localIds = new ArrayList<>();
        if (details != null) {
            for (PersonDetail detail : details) {
                localIds.add(detail.id);
            }
        }

        List<String> restIds = (List<String>) CollectionUtils.subtract(externalPersonIds, localIds);
        if (CollectionUtils.isNotEmpty(restIds)) {
            isSuccess = ActivityIntentTools.fetchPersonsByExtIds(restIds);
            if (isSuccess) {
                details = PersonCache.getInstance().queryDetailsByPersonIds(externalPersonIds, true, false);
            }
        }

        return new Object[]{isSuccess, details};
    }
}
