/*
 * Drives a RecyclerView of RecMessageItem messages. It owns the message list, wraps a ChatAdapter
 * in a header/footer wrapper with one header view and a loading footer, and asks the view model
 * for the next page when the user scrolls to the bottom. The constructor wires click routing,
 * registers one view provider per message entity class, attaches the adapter and starts background
 * loads of group member info and nicknames into the shared ChatDataStore. Callers feed pages back
 * through setNewData, appendMessages and setFooterState. remove shrinks the list and fires
 * OnEmptyListener when it empties.
 */
package com.galvonex.pin.listener;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.ui.view2.LoadingFooter;
import com.melvenix.android.util.CommonUtils;
import com.dornemex.eas.eclite.cache.GroupNicknameStore;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.alnedex.im.R;
import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.galvonex.domain.PersonWorkInfo;
import com.galvonex.im.chat.adapter.ChatAdapter;
import com.galvonex.im.chat.adapter.actions.ChatAdapterHost;
import com.galvonex.im.chat.adapter.data.ChatDataStore;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.ImageTextMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.MultiImageTextMsgEntitiy;
import com.galvonex.im.chat.entity.SmartDocumentEntity;
import com.galvonex.im.chat.entity.TextLinkMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.UnKnowMsgEntitiy;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.view.CusRecyclerView;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.log.Logger2;
import com.galvonex.pin.message.FileMsgProvider;
import com.galvonex.pin.message.ImageMsgProvider;
import com.galvonex.pin.message.ImageTextMsgProvider;
import com.galvonex.pin.message.MergeMsgProvider;
import com.galvonex.pin.message.MultiImageTextMsgProvider;
import com.galvonex.pin.message.SmartDocumentMsgProvider;
import com.galvonex.pin.message.TextLinkMsgProvider;
import com.galvonex.pin.message.TextMsgProvider;
import com.galvonex.pin.message.UnknownMsgProvider;
import com.galvonex.pin.message.VideoMsgProvider;
import com.galvonex.pin.model.PinMsgModel;
import com.galvonex.pin.viewmodel.PinViewModel;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PinListAdapterWrapper {

    private LoadingFooter loadingFooter;
    private ChatAdapterHost adapterHost;
    /**
     * 提供附加的数据
     */
    private final ChatDataStore dataProvider;
    private final ChatAdapter chatAdapter;
    private final HeaderAndFooterWrapper headerFooterWrapper;
    private final CusRecyclerView recyclerView;
    private final PinViewModel viewModel;
    private final Activity mActivity;

    private OnEmptyListener listener;

    /**
     * The same list instance is handed to ChatAdapter, so every change made here is followed by
     * notifyDataSetChanged on the wrapper that the RecyclerView is attached to.
     */
    public final List<RecMessageItem> mMessages = new LinkedList<>();

    public PinListAdapterWrapper(Activity activity,
                                 PinViewModel viewModel,
                                 CusRecyclerView recyclerView,
                                 View header,
                                 ItemClickListener<RecMessageItem> itemClickListener) {
        mActivity = activity;
        this.viewModel = viewModel;
        // The data store is filled before register() runs, because ChatAdapterHost and
        // MergeMsgProvider are built from it.
        this.dataProvider = new ChatDataStore();
        this.dataProvider.group = viewModel.getCurrentGroup();
        // Item clicks pass the row's tagged RecMessageItem. Avatar clicks pass a tagged
        // PinMsgModel that carries the item together with its position.
        this.dataProvider.onItemClickListener = view -> {
            dispatchClick(itemClickListener, view);
        };
        this.dataProvider.onAvatarClickListener = view -> {
            dispatchPositionClick(itemClickListener, view);
        };
        this.recyclerView = recyclerView;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        recyclerView.setItemAnimator(null);
        recyclerView.setOnScrollListener(mOnScrollListener);
        chatAdapter = new ChatAdapter(mMessages);
        chatAdapter.setDataStore(this.dataProvider);
        // The header and the footer added in initFooter are both in place before setAdapter, so
        // the first layout already includes them.
        headerFooterWrapper = new HeaderAndFooterWrapper<>(chatAdapter);
        headerFooterWrapper.addHeaderView(header);
        initFooter();
        register();
        recyclerView.setAdapter(headerFooterWrapper);
        // Group data loads last, after the adapter is attached, because its callbacks call
        // notifyDataSetChanged on the wrapper.
        loadGroupData(viewModel.getCurrentGroup());
    }

    private static void dispatchClick(ItemClickListener<RecMessageItem> listener, View v) {
        // The view's tag must hold a RecMessageItem, otherwise the cast throws. A null listener
        // silently drops the click.
        RecMessageItem item = (RecMessageItem) v.getTag();
        if(listener != null) {
            listener.onItemClick(item);
        }
    }

    private static void dispatchPositionClick(ItemClickListener<RecMessageItem> listener, View v) {
        // Here the tag must hold a PinMsgModel. The position passed on is the value stored in it
        // and is not looked up in the list.
        PinMsgModel msgModel = (PinMsgModel) v.getTag();
        if(listener != null) {
            listener.onItemClickWithPosition(msgModel.RecMessageItem, msgModel.position);
        }
    }

    RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        private final int threshold = 500;
        private int offset = 0;


        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Paging is skipped while offline, while a page is loading, and once the footer shows
            // TheEnd, which stops repeat requests.
            if(!AppConfig2.isNetworkAvailable()){
                return;
            }
            if (getFooterState() == LoadingFooter.State.Loading
                    || getFooterState() == LoadingFooter.State.TheEnd) {
                return;
            }
            boolean canScrollPositively = recyclerView.canScrollVertically(1);
            Logger2.dumpSilently("PinListAdapterWrapper", "onScrollStateChanged, canScrollPositively =" + canScrollPositively);
            // A page is requested only when scrolling has stopped and the list cannot scroll any
            // further down, meaning the bottom has been reached.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !canScrollPositively) {
                Logger2.error("PinListAdapterWrapper","加载数据");
                // The cursor is the msgId of the last loaded message, or null when the list is
                // empty. With 20 messages loaded, the 20th message's msgId is passed.
                String lastId = null;
                if (mMessages.size() > 0) {
                    RecMessageItem message = mMessages.get(mMessages.size() - 1);
                    lastId = message.msgId;
                }
                // Setting Loading first blocks further requests until a caller sets another state
                // through setFooterState.
                setFooterState(LoadingFooter.State.Loading);
                viewModel.loadPinList(lastId);
            }
        }
    };

    private void initFooter() {
        loadingFooter = new LoadingFooter(mActivity);
        loadingFooter.setTextColor(mActivity.getResources().getColor(R.color.fc2));
        headerFooterWrapper.addFootView(loadingFooter.getView());
        loadingFooter.getProgressBar().setVisibility(View.GONE);
    }

    private LoadingFooter.State getFooterState() {
        return loadingFooter.getState();
    }

    public void setFooterState(LoadingFooter.State state) {
        loadingFooter.setState(state);
        if (LoadingFooter.State.TheEnd == state) {
            loadingFooter.setText("");
        }
    }

    private void loadGroupData(final Group group) {
        // Member info is fetched only for external groups, while nicknames are fetched for any
        // non-null group. Both reads run on the database thread pool, and their results are
        // applied on the UI thread.
        if (group != null && group.isExtGroup()) {
            ConcernExecutor.getDbThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    final HashMap<String, PersonWorkInfo> memberMap = PersonCache.getInstance().getParticipantMap(group);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setMemberInfo(memberMap);
                            // The wrapper is notified rather than chatAdapter, because the
                            // RecyclerView is attached to the wrapper with its header and footer
                            // rows.
                            headerFooterWrapper.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
        //重新设置群备注
        if (group != null) {
            // This job runs independently of the member-info job, so the two may finish in either
            // order. Each one updates its own part of the data store.
            ConcernExecutor.getDbThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    final HashMap<String, String> nicknames = GroupNicknameStore.getNicknamesByGroupId(group.groupId);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setNicknames(nicknames);
                            headerFooterWrapper.notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }

    public void setListener(OnEmptyListener listener) {
        this.listener = listener;
    }

    public void setMemberInfo(HashMap<String, PersonWorkInfo> map) {
        if (dataProvider == null) {
            return;
        }
        dataProvider.setMemberMap(map);
    }

    public void setNicknames(HashMap<String, String> nicknames) {
        if (dataProvider != null) {
            dataProvider.setExtras(nicknames);
        }
    }


    /**
     * Replaces the whole list, for example with a first page. appendMessages instead adds a later
     * page to the end.
     */
    public void setNewData(List<RecMessageItem> messages) {
        mMessages.clear();
        mMessages.addAll(messages);
        headerFooterWrapper.notifyDataSetChanged();
    }

    public void appendMessages(List<RecMessageItem> messages) {
        mMessages.addAll(messages);
        headerFooterWrapper.notifyDataSetChanged();
    }

    /**
     * 根据{@link RecMessageItem#msgId}判断是否为同一条消息
     */
    private static boolean isSameMessage(String msgId, RecMessageItem message) {
        return TextUtils.equals(message.msgId, msgId);
    }

    /**
     * Returns the index of the first message whose msgId equals key, or -1 if none does.
     * TextUtils.equals is used, so two nulls count as a match. The index is into mMessages and
     * does not count the header row. When messageItems is a non-empty array, its first slot
     * receives the found message. For example, a key matching the third message returns 2 and
     * stores that message in messageItems[0].
     */
    public int findPosition(String key, RecMessageItem[] messageItems) {
        int idx = CommonUtils.indexOfFirst(mMessages,
                (message) -> isSameMessage(key, message));
        if (idx == -1) return idx;
        if (messageItems != null && messageItems.length > 0) {
            messageItems[0] = mMessages.get(idx);
        }
        return idx;
    }

    /**
     * pos is an index into mMessages, and an out-of-range index throws from LinkedList.remove.
     * When the last message is removed, the OnEmptyListener is told before the wrapper is
     * notified.
     */
    public void remove(int pos) {
        if (mMessages != null) {
            mMessages.remove(pos);
            if (mMessages.size() == 0) {
                if (listener != null) {
                    listener.empty();
                }
            }
        }

        headerFooterWrapper.notifyDataSetChanged();
    }

    private void register() {
        // Each message entity class is mapped to its own provider. Every provider gets a listener
        // taken from one shared ChatAdapterHost, which is built on the same data store.
        adapterHost = new ChatAdapterHost(mActivity, dataProvider);
        chatAdapter.register(TextLinkMsgEntity.class, new TextLinkMsgProvider(mActivity, adapterHost.tth5ClickHandler.clickListener));
        chatAdapter.register(MultiImageTextMsgEntitiy.class, new MultiImageTextMsgProvider(mActivity, adapterHost.chatEventRouter.chatListener));
        chatAdapter.register(ImageTextMsgEntity.class, new ImageTextMsgProvider(mActivity, adapterHost.chatEventRouter.chatListener));
        TextMsgProvider textMsgProvider = new TextMsgProvider(mActivity, adapterHost.chatRecallHandler.callback);
        textMsgProvider.setTextSize(5);
        chatAdapter.register(TextMsgEntity.class, textMsgProvider);
        chatAdapter.register(ImageMsgEntity.class, new ImageMsgProvider(mActivity, adapterHost.chatForwardHandler.listener));
        chatAdapter.register(FileMsgEntity.class, new FileMsgProvider(mActivity, adapterHost.chatCopyHandler.listener));
        chatAdapter.register(VideoMsgEntity.class, new VideoMsgProvider(mActivity, adapterHost.chatLifecycleHandler.videoClickListener));
        chatAdapter.register(UnKnowMsgEntitiy.class, new UnknownMsgProvider(mActivity, adapterHost.chatTextHandler.lowVersionListener));
        chatAdapter.register(SmartDocumentEntity.class, new SmartDocumentMsgProvider(mActivity, adapterHost.smartDocumentHandler.smartDocumentListener));
        chatAdapter.register(MergeMsgEntitiy.class, new MergeMsgProvider(mActivity, adapterHost.mergeMsgHandler.mergeMsgListener, dataProvider.itemLongClickListener));
    }

    public List<RecMessageItem> getMessages() {
        return mMessages;
    }

    /**
     * Fired by remove when the message list becomes empty.
     */
    public interface OnEmptyListener {
        void empty();
    }
}
