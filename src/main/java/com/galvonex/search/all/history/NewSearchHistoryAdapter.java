/*
 * Renders the recent-search list as RecyclerView rows and turns a tap on a row into navigation.
 * setHistories copies SearchHistory entries into the adapter's own list. bindHistoryViewHolder
 * reads each entry's numeric search type and its SearchInfo to choose an avatar or a type icon and
 * a title, then attaches a click handler. On a tap the handler first checks the group or person id
 * for special cases, then switches on the same search type to open a chat, file, web page, app or
 * robot chat, or to post an EventBus event. After any branch that does not return early, the
 * HistoryItemClickListener is notified and an analytics event is logged.
 */
package com.galvonex.search.all.history;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.ui.view2.BadgeView;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.alnedex.im.tcAgent.tracking.AnalyticsTracker;
import com.galvonex.common.AppContext;
import com.galvonex.framework.router.CloudRouter;
import com.galvonex.module.search.R;
import com.galvonex.cooperation.CooperationHelper;
import com.galvonex.search.base.SearchManager;
import com.galvonex.search.base.SearchOperations;
import com.galvonex.search.dao.history.SearchHistory;
import com.galvonex.search.entity.KnowledgeDocBean;
import com.galvonex.search.entity.RobotSearchBean;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.home.event.GroupOpenEvent;
import com.galvonex.search.home.event.SearchParams;
import com.galvonex.search.home.event.ShowSearchHomeEvent;
import com.galvonex.search.navigation.SearchNavigator;
import com.galvonex.search.support.SearchUtils;
import com.galvonex.ui.common.BaseHolder;
import com.galvonex.utils.dialog.HookAlertDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索历史列表适配器
 *
 */
public class NewSearchHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Used for image loading, dialogs and navigation, and cast to Activity without a check for
     * type 420 taps, so it must be an Activity whenever such rows can be tapped.
     */
    private Context mContext;

    /**
     * Optional; when null, taps still navigate but no callback or analytics event fires.
     */
    private HistoryItemClickListener historyClickListener;
    /**
     * Owned by the adapter and never reassigned, so getItemCount's null check always sees a list.
     */
    private List<SearchHistory> histories;

    public NewSearchHistoryAdapter(Context mContext) {
        this.mContext = mContext;
        histories = new ArrayList<>();
    }

    public void setHistoryClickListener(HistoryItemClickListener listener) {
        this.historyClickListener = listener;

    }

    /**
     * Copies the given entries rather than keeping the caller's list, so later changes to that
     * list do not reach the rows. A null argument throws from addAll. The RecyclerView is not
     * notified here, so the caller has to request a refresh.
     */
    public void setHistories(List<SearchHistory> histories) {
        this.histories.clear();
        this.histories.addAll(histories);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHistoryViewHolder(parent, viewType);
    }

    /**
     * Every row uses the same layout, so viewType is ignored and every holder is a
     * HistoryViewHolder.
     */
    public HistoryViewHolder createHistoryViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_history_new_item, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates HistoryViewHolder instances.
        bindHistoryViewHolder((HistoryViewHolder) holder, position);
    }

    /**
     * Reached only from a tap on a type 35 row. It checks whether the group is known locally and,
     * if so, opens that chat at the stored message; otherwise it shows the exit-group tip.
     */
    private void openGroupOrMessage(SearchInfo searchInfo) {
        // The group lookup runs on the io scheduler, and the result comes back on the main thread
        // because it touches dialogs and navigation.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> emitter) {
                        boolean isIn = false;
                        if (searchInfo != null && searchInfo.group != null && !TextUtils.isEmpty(searchInfo.group.groupId)) {
                            // A non-null group from loadGroup counts as membership; a missing
                            // group id emits false, which leads to the tip dialog.
                            isIn = SearchManager.getInstance().loadGroup(searchInfo.group.groupId) != null;
                            emitter.onNext(isIn);
                        } else {
                            emitter.onNext(false);
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isIn) throws Exception {
                        // When the user is in the group but the entry has no message, nothing
                        // happens.
                        if (isIn) {
                            if (searchInfo.message != null) {
                                String messageId = searchInfo.message.msgId;
                                String messageTime = searchInfo.message.sendTime;

                                SearchNavigator.openChatAtMessage(mContext, searchInfo.group.groupId, messageId, messageTime);
                            }
                        } else {
                            showTipDialog(mContext.getString(R.string.m_search_exit_group_tips));
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Lookup errors are swallowed: no dialog is shown and no chat is opened.
                    @Override
                    public void accept(Throwable throwable) {

                    }
                });
    }


    /**
     * Shows a message with a single confirm button that has no listener of its own.
     */
    private void showTipDialog(String content) {
        final HookAlertDialog.Builder builder = new HookAlertDialog.Builder(mContext);
        builder.setMessage(content);
        builder.setNegativeButton(mContext.getString(R.string.m_search_text_confirm), null);
        builder.create().show();
    }

    /**
     * Binding is skipped for a null holder, an empty list, a position past the end, or a history
     * without SearchInfo. A history without SearchInfo shows its keyword and has its click listener
     * cleared; in the other cases the recycled row keeps its old views and its old click listener.
     */
    public void bindHistoryViewHolder(HistoryViewHolder holder, int position) {
        if (holder == null) return;
        if (histories.size() <= 0 || histories.size() <= position) return;
        // The divider is hidden only on the last row. For example, with 3 histories, position 2
        // gets GONE and positions 0 and 1 get VISIBLE.
        holder.dividerLine.setVisibility(position == histories.size() - 1 ? View.GONE : View.VISIBLE);
        final SearchHistory searchHistory = histories.get(position);
        final String keyword = searchHistory.getKeyWord();
        String url = "";
        final int type = searchHistory.getSearchType();
        // The stored object is assumed to be a SearchInfo; any other type throws
        // ClassCastException here.
        final SearchInfo searchInfo = (SearchInfo) searchHistory.getSearchInfo();
        // Badge and org flag are reset first so a recycled row does not keep them from an earlier
        // person row.
        holder.badgeView.hide();
        holder.orgFlagText.setVisibility(View.GONE);
        CooperationHelper.applyFlagStyle(holder.orgFlagText);
        if (searchInfo == null) {
            holder.headIcon.setVisibility(View.GONE);
            holder.typeIcon.setVisibility(View.GONE);
            holder.titleText.setText(keyword);
            holder.itemView.setOnClickListener(null);
            return;
        }
        // The type decides which of the two icons is shown and where the title comes from. Types
        // not listed, such as 35, set no views here but still get the click handler below.
        switch (type) {
            case 110:
            case 120:
            case 130:
            case 140:
                String avatarUrl = getPersonAvatarUrl(searchInfo.person);
                holder.headIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setVisibility(View.GONE);
                // The org flag text is used when the person is not a cooperation user or when
                // bindEidLabel returns false. It becomes visible only if that text is non-empty.
                if (searchInfo.person != null && (!searchInfo.person.isCooperationUser() || !CooperationHelper.bindEidLabel(holder.orgFlagText, searchInfo.person.eid))) {
                    String orgFlag = searchInfo.person.getOrgFlagForOPPO();
                    if (!TextUtils.isEmpty(orgFlag)) {//标记组织信息
                        holder.orgFlagText.setVisibility(View.VISIBLE);
                        holder.orgFlagText.setText(orgFlag);
                    }
                }
                ImageLoader.loadImageDefault(mContext, avatarUrl, holder.headIcon, R.drawable.common_img_people);
                // The badge size comes from a dimension resource converted to whole pixels.
                BaseHolder.applyPersonBadge(holder.badgeView, searchInfo.person, (int) holder.headIcon.getContext().getResources().getDimension(R.dimen.m_search_dimen_36));
                // A missing person leaves the title empty.
                holder.titleText.setText(searchInfo.person != null ? searchInfo.person.name : "");
                break;
            case 210:
                // headerUrl takes priority and photoUrl is the fallback when it is empty.
                String photoUrl = searchInfo.group.headerUrl;
                if (TextUtils.isEmpty(photoUrl)) {
                    photoUrl = searchInfo.group.photoUrl;
                }
                // Relative paths get the app host prepended. For example, "/img/g.png" becomes
                // host + "/img/g.png", while a value starting with "http" or an empty value is
                // used as is.
                if (!TextUtils.isEmpty(photoUrl) && !photoUrl.startsWith("http")) {
                    url = AppContext.getHost() + photoUrl;
                } else {
                    url = photoUrl;
                }
                holder.headIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setVisibility(View.GONE);
                ImageLoader.loadImageDefault(mContext, url, holder.headIcon, R.drawable.common_img_people);
                holder.titleText.setText(searchInfo.group.groupName);
                break;
            case 220:
            case 230:
                holder.headIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setVisibility(View.GONE);
                holder.headIcon.setImageResource(R.drawable.search_history_chat_history);
                holder.titleText.setText(keyword);
                break;
            case 310:
            case 320:
            case 330:
                if (searchInfo.message != null) {
                    String msgParam = searchInfo.message.paramJson;
                    // The empty object is kept if parsing fails, so optString then returns "" and
                    // the title is blank.
                    JSONObject jsonObject = new JSONObject();
                    // With empty params the row keeps whatever title and icons it had from an
                    // earlier binding.
                    if (StringUtils2.isEmpty(msgParam)) break;
                    try {
                        jsonObject = new JSONObject(msgParam);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The title comes from "name", with "fileName" as the fallback.
                    String msgTitle = jsonObject.optString("name");
                    if (TextUtils.isEmpty(msgTitle)) {
                        msgTitle = jsonObject.optString("fileName");
                    }
                    String type1 = jsonObject.optString("ext");
                    holder.titleText.setText(msgTitle);
                    holder.headIcon.setVisibility(View.GONE);
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    // Smart-doc messages take their icon from "fileExt" and other files from
                    // "ext", both mapped through getFileIcon.
                    if (searchInfo.message.isSmartDoc()) {
                        String fileExt = jsonObject.optString("fileExt");
                        holder.typeIcon.setImageResource(SearchManager.getInstance().getFileIcon(fileExt));
                    } else {
                        holder.typeIcon.setImageResource(SearchManager.getInstance().getFileIcon(type1));
                    }
                }
                break;
            case 410:
                // 图标
                if (searchInfo.group != null) {
                    String photoUrl1 = searchInfo.group.headerUrl;
                    if (TextUtils.isEmpty(photoUrl1)) {
                        photoUrl1 = searchInfo.group.photoUrl;
                    }
                    // Same host-prefixing rule as for type 210.
                    if (!TextUtils.isEmpty(photoUrl1) && !photoUrl1.startsWith("http")) {
                        url = AppContext.getHost() + photoUrl1;
                    } else {
                        url = photoUrl1;
                    }
                    holder.headIcon.setVisibility(View.VISIBLE);
                    holder.typeIcon.setVisibility(View.GONE);
                    ImageLoader.loadImageDefault(mContext, url, holder.headIcon, R.drawable.common_img_people);
                    holder.titleText.setText(searchInfo.group.groupName);
                } else {
                    // When neither group nor person is set, no views are updated for this row.
                    if (searchInfo.person != null) {
                        holder.headIcon.setVisibility(View.VISIBLE);
                        holder.typeIcon.setVisibility(View.GONE);
                        String logo = getPersonAvatarUrl(searchInfo.person);
                        ImageLoader.loadImageDefault(mContext, logo, holder.headIcon, R.drawable.common_img_people);
                        holder.titleText.setText(searchInfo.person.name);
                    }
                }
                break;
            case 420:
                PortalModel model = searchInfo.getAppPortalModel();
                holder.headIcon.setVisibility(View.GONE);
                holder.typeIcon.setVisibility(View.VISIBLE);
                // Apps with fIsBout load their logo with a recommend label; other apps load with
                // rounded corners.
                if (model.fIsBout) {
                    ImageLoader.loadLogoImage(mContext, 7, model.getAppLogo(), holder.typeIcon, R.drawable.app_img_app_normal, ResourceUtils.getString(R.string.m_search_recommend));
                } else {
                    ImageLoader.loadImageDefaultCorners(mContext, model.getAppLogo(), holder.typeIcon, R.drawable.app_img_app_normal);
                }
                holder.titleText.setText(model.getAppName());
                break;
            case 430:
                holder.headIcon.setVisibility(View.GONE);
                holder.typeIcon.setVisibility(View.VISIBLE);
                holder.typeIcon.setImageResource(R.drawable.search_knowledge_doc_icon);
                KnowledgeDocBean beanData = searchInfo.getKnowledgeDocBean();
                // Assumes a knowledge-doc bean is present; a null bean throws here.
                holder.titleText.setText(beanData.title);
                break;
            case 440:
                RobotSearchBean robotSearchBean = searchInfo.getRobotSearchBean();
                holder.headIcon.setVisibility(View.GONE);
                holder.typeIcon.setVisibility(View.VISIBLE);
                ImageLoader.loadImageDefaultCorners(mContext, robotSearchBean.robotImg, holder.typeIcon, R.drawable.app_img_app_normal);
                holder.titleText.setText(robotSearchBean.robotName);
                break;
            default:
        }

        // The handler captures searchInfo, type, keyword and position as they were at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The group checks run before the type switch. A match posts GroupOpenEvent, or
                // ShowSearchHomeEvent plus finishing the Activity, and returns without the
                // listener callback or analytics.
                if (searchInfo.group != null) {
                    if (SearchUtils.isUdeskChannel(searchInfo.group.groupId)) {
                        EventBus.getDefault().post(new GroupOpenEvent(searchInfo.group.groupId));
                        return;
                    } else if (searchInfo.group.groupId.contains("73573969-da89-4eea-b3a7-29c7747b9c48")) {
                        EventBus.getDefault().post(new ShowSearchHomeEvent());
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                        return;
                    } else if (searchInfo.group.groupId.contains("1bd6c876-fdc8-49a4-be67-5a36399336db")) {
                    }
                } else if (searchInfo.person != null) {
                    // Person ids get the same two checks as group ids.
                    if (SearchUtils.isUdeskChannel(searchInfo.person.id)) {
                        EventBus.getDefault().post(new GroupOpenEvent(searchInfo.person.id));
                        return;
                    } else if (searchInfo.person.id.contains("73573969-da89-4eea-b3a7-29c7747b9c48")) {
                        EventBus.getDefault().post(new ShowSearchHomeEvent());
                        if (mContext instanceof Activity) {
                            ((Activity) mContext).finish();
                        }
                        return;
                    } else if (searchInfo.person.id.contains("1bd6c876-fdc8-49a4-be67-5a36399336db")) {
                    }
                }
                // Switches on the SearchHistory type captured at bind, not on
                // searchInfo.searchType.
                switch (type) {
                    case 110:
                    case 120:
                        SearchNavigator.openPersonChat(mContext, searchInfo.person);
                        break;
                    case 130:
                    case 140:
                        // A person already attached to the entry opens the chat directly.
                        if (searchInfo != null && searchInfo.person != null) {
                            SearchNavigator.openPersonChat(mContext, searchInfo.person);
                        } else {
                            SearchManager.getInstance().queryPerson(mContext, searchInfo.person.id, new SearchOperations.PersonCallback() {
                                @Override
                                public void onPersonSelected(PersonDetail personDetail) {
                                    if (personDetail != null) {
                                        SearchNavigator.openPersonChat(mContext, personDetail);
                                    } else {
                                        SearchNavigator.openPersonChat(mContext, searchInfo.person);
                                    }
                                }
                            });
                        }
                        break;
                    case 210:
                        SearchNavigator.openGroupChat(mContext, searchInfo.group);
                        break;
                    case 35:
                        openGroupOrMessage(searchInfo);
                        break;
                    case 220:
                    case 230:
                        // Posts a new search with the SearchInfo's own search type and the stored
                        // keyword, so the search screen can rerun it.
                        SearchParams event = new SearchParams(searchInfo.searchType, keyword);
                        EventBus.getDefault().post(event);
                        break;
                    case 310:
                    case 320:
                    case 330:
                        if (searchInfo.message != null) {
                            if (searchInfo.message.isSmartDoc()) {
                                if (!StringUtils2.isEmpty(searchInfo.message.paramJson)) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        // A parse failure leaves an empty object, so the url, app
                                        // name and light-app id passed on are all "".
                                        jsonObject = new JSONObject(searchInfo.message.paramJson);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String url = jsonObject.optString("webpageUrl");
                                    String appName = jsonObject.optString("appName");
                                    String lightAppId = jsonObject.optString("lightAppId");
                                    SearchNavigator.openWebPage(mContext, url, appName, lightAppId);
                                }
                            } else {
                                SearchNavigator.openFilePreview(mContext, searchInfo);
                            }
                        }
                        break;
                    case 410:
                        if (searchInfo.group != null) {
                            SearchNavigator.openGroupEntry(mContext, searchInfo.group);
                        } else if (searchInfo.person != null) {
                            SearchNavigator.openPersonGroup(mContext, searchInfo.person);
                        }
                        break;
                    case 430:
                        KnowledgeDocBean beanData = searchInfo.getKnowledgeDocBean();
                        // Builds the doc detail page address from the app host and the doc id,
                        // then opens it with the doc title.
                        String url1 = AppContext.getHost() + "/yzj-info/doc/detail?id=" + beanData.id;
                        SearchNavigator.openWebPage(mContext, url1, beanData.title, "10879");
                        break;
                    case 420:
                        PortalModel model = searchInfo.getAppPortalModel();
                        // Both branches call openPortalApp with the same arguments, so the app is
                        // opened whatever hasPortalApp returns.
                        if (SearchManager.getInstance().hasPortalApp(model.getAppId()) && model.openStatus != 1) {
                            SearchManager.getInstance().openPortalApp((Activity) mContext, model);
                        } else {
                            SearchManager.getInstance().openPortalApp((Activity) mContext, model);
                        }
                        break;
                    case 440:
                        RobotSearchBean robotSearchBean = searchInfo.getRobotSearchBean();
                        // Returning here skips the listener callback and the analytics for robot
                        // items without data.
                        if (robotSearchBean == null) return;
                        // The robot's group id, robot id and name are passed to the chat route
                        // under the keys groupId, userId and title.
                        Bundle bundle = new Bundle();
                        bundle.putString("groupId", robotSearchBean.groupId);
                        bundle.putString("userId", robotSearchBean.robotId);
                        bundle.putString("title", robotSearchBean.robotName);
                        CloudRouter.build(mContext, "cloudhub://chat/activity")
                                .putExtras(bundle)
                                .navigate();
                        break;
                    default:
                }
                // Analytics are logged only when a listener is set, and they record the keyword
                // and the row position as a string.
                if (historyClickListener != null) {
                    historyClickListener.onItemClick(holder.itemView);
                    AnalyticsTracker.trackEvent("search", "recent search_click", keyword, String.valueOf(position));
                }
            }
        });
    }

    /**
     * Returns the full photo URL when bit 2 of hasOpened is set; otherwise it returns the URL
     * passed through ImageLoader.appendSpec with 180. A null person gives null.
     */
    private String getPersonAvatarUrl(PersonDetail person) {
        if (person == null) return null;

        String url = person.photoUrl;

        // For example, hasOpened = 5 (binary 101) shifts to 1, masks to 1, and uses the full URL.
        // hasOpened = 3 gives 0 and uses the thumbnail, and any negative value also uses the
        // thumbnail.
        boolean isFace = person.hasOpened >= 0 ? ((person.hasOpened >> 2) & 1) == 1 : false;

        String thumbnail = ImageLoader.appendSpec(url, 180);

        return isFace ? url : thumbnail;
    }

    @Override
    public int getItemCount() {
        return histories == null ? 0 : histories.size();
    }

    /**
     * Holds the row views; each bind branch that sets icons shows either headIcon or typeIcon and
     * hides the other.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView headIcon;
        public BadgeView badgeView;
        public ImageView typeIcon;
        public TextView titleText;
        public View dividerLine;
        public TextView orgFlagText;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            headIcon = (ImageView) itemView
                    .findViewById(R.id.iv_head_history);
            // The badge is attached to headIcon, so it only matters on rows that show headIcon.
            badgeView = new BadgeView(headIcon.getContext(), headIcon);
            typeIcon = (ImageView) itemView
                    .findViewById(R.id.iv_head_history_small);
            titleText = (TextView) itemView
                    .findViewById(R.id.tv_title_history);
            dividerLine = itemView
                    .findViewById(R.id.diverLine);
            orgFlagText = itemView.findViewById(R.id.org_flag_recent_search);
        }
    }

    /**
     * Receives the tapped row's root view after navigation has been started.
     */
    public interface HistoryItemClickListener {
        void onItemClick(View view);
    }
}
