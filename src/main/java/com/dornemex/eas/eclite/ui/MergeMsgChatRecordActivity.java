/*
 * Shows a merged, forwarded chat record as a list. The title and mergeId come from the launching
 * intent, the records are fetched in the background, and they are bound to a list adapter.
 * onCreate runs initViews before initData because loading needs both the refresh layout and
 * mergeId. A successful load turns pull-to-refresh off, while a failed one leaves it on so the
 * user can retry. openImagePreview gathers the images from all records into one gallery, and voice
 * playback is stopped on pause and on destroy.
 */
package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ChatRecord;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.pulltorefresh.PullToRefreshLayout;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.ui.adapter.MergeMsgAdapter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.message.ChatRecordListResponse;
import com.dornemex.eas.eclite.message.MergeMsgGetRequest;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.eas.eclite.VoicePlayer;
import com.alnedex.im.R;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.chat.adapter.actions.MergeMsgListener;
import com.galvonex.upm.UpmPermissions;
import com.galvonex.utils.EmptyViewUtils;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * 合并转发聊天记录列表
 */
public class MergeMsgChatRecordActivity extends SwipeBackActivity {
    protected MergeMsgAdapter adapter;
    private ListView listview;
    private PullToRefreshLayout refreshLayout;
    private RelativeLayout chatLayout;
    private String title = "";
    private String mergeId;
    /**
     * Stays null until the first successful load, so openImagePreview does nothing before then.
     */
    List<ChatRecord> chatRecords;
    /**
     * Holds the id of the most recently started background task, and onDestroy cancels the task
     * with this id; it is -1 before any load has started.
     */
    private int requestId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merge_msg_chat_record_activity);
        // initViews must run first, since loadData reads mergeId and calls refreshLayout.
        initViews();
        initData();
    }

    private void initData() {
        loadData();

        // Pulling down repeats the same request for the same mergeId.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    private void loadData() {
        refreshLayout.setRefreshing(true);
        requestId = AsyncTaskHelper.runInBackground(null, new AsyncTaskHelper.AsyncCallback() {
            // Written by run on the background side and read by success once the task completes.
            ChatRecordListResponse response = null;

            @Override
            public void run(Object param) throws AbsException {

                MergeMsgGetRequest mergeMsgGetRequest = new MergeMsgGetRequest();
                mergeMsgGetRequest.mergeId = mergeId;
                response = new ChatRecordListResponse();
                NetClient.send(mergeMsgGetRequest, response);

            }

            @Override
            public void success(Object paramObject) {
                // 判断Activity是否已经结束
                if (ActivityUtils.isActivityFinished(MergeMsgChatRecordActivity.this)) {
                    // When the activity has already finished, only the spinner is stopped and no
                    // adapter is bound.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setRefreshComplete();
                    return;
                }
                if (response == null || !response.isOk()) {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setRefreshComplete();
                    SafeToast.showShortToast(MergeMsgChatRecordActivity.this, getString(R.string.toast_69));
                } else {
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setRefreshComplete();
                    // After a good load, pull-to-refresh is switched off, so the list is not
                    // fetched again.
                    refreshLayout.setEnabled(false);
                    chatRecords = response.chatRecords;
                    // The listener is bound to the group id of the first record, or none when the list is empty.
                    String groupId = response.chatRecords.isEmpty() ? null : response.chatRecords.get(0).groupId;
                    adapter = new MergeMsgAdapter(MergeMsgChatRecordActivity.this, response.chatRecords, new MergeMsgListener(MergeMsgChatRecordActivity.this, groupId, null).callback);
                    listview.setAdapter(adapter);
                }
            }

            @Override
            public void fail(Object o, AbsException exception) {
                refreshLayout.setRefreshing(false);
                refreshLayout.setRefreshComplete();
                SafeToast.showShortToast(MergeMsgChatRecordActivity.this, getString(R.string.toast_69));
            }
        });
    }

    /**
     * Builds one gallery list from image records (type 2) and from the image blocks inside type 5
     * records, in record order. position is the index of the image that matches imageId and stays
     * 0 when nothing matches. Type 2 records are matched on the record id and mark blocks on their
     * data. For example, with records [text, image "a", rich text with image blocks "b" and "c"]
     * and imageId "c", the list is [a, b, c] and position is 2.
     */
    public void openImagePreview(String imageId) {
        if (chatRecords == null) {
            return;
        }
        if (!UpmPermissions.isPictureAllowedLegacy()) {
            SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.fm_file_no_read_perm);
            return;
        }
        ArrayList<ImageInfo> imageUrls = new ArrayList<>();
        int position = 0;
        for (ChatRecord chatRecord : chatRecords) {
            if (chatRecord == null) {
                continue;
            }
            if (chatRecord.media.type == 2) {
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.fromServer = 1;
                // The server id is the last path segment, so "x/y/abc" gives "abc".
                String[] imgUrls = chatRecord.media.imgUrl.split("/");
                imageInfo.idOnServer = imgUrls[imgUrls.length - 1];
                imageInfo.msgId = chatRecord.sourceId;
                try {
                    // A missing or non-numeric size falls back to 0 instead of stopping the
                    // preview.
                    imageInfo.mSize = Long.parseLong(chatRecord.media.size);
                } catch (Exception e) {
                    imageInfo.mSize = 0;
                }
                imageUrls.add(imageInfo);
                if (TextUtils.equals(imageId, chatRecord.id)) {
                    position = imageUrls.size() - 1;
                }
            } else if (chatRecord.media.type == 5) {
                List<MarkBlock> markBlocks = chatRecord.media.markBlocks;
                if (markBlocks == null) {
                    // A type 5 record with no blocks adds nothing to the gallery.
                    continue;
                }
                for (int i = 0; i < markBlocks.size(); i++) {
                    MarkBlock mark = markBlocks.get(i);
                    if ("image".equals(mark.getType())) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.idOnServer = mark.getData();
                        imageInfo.fileId = mark.getData();
                        imageInfo.ext = "jpg";
                        imageInfo.setGroupId(null);
                        imageInfo.fromServer = 1;
                        imageUrls.add(imageInfo);
                        if (imageId != null && imageId.equals(mark.getData())) {
                            position = imageUrls.size() - 1;
                        }
                    }
                }
            }

        }

        // The gallery is opened even when no images were found, in which case the list is empty
        // and position is 0.
        MultiImagesFrameActivity.startWithGroup(MergeMsgChatRecordActivity.this, "", imageUrls, position, true, null, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**
         * 在Activity结束的时候需要进行的清理操作
         * 取消网络请求
         */
        AsyncTaskHelper.getInstance().getTaskManager().cancelTask(requestId, true);
        VoicePlayer.onDestroy();
    }

    private void initViews() {
        // Both extras are read here, before initData sends mergeId and before initTitleBar shows
        // title.
        title = getIntent().getStringExtra("title");
        mergeId = getIntent().getStringExtra("mergeId");
        initActionBar(this);
        listview = findViewById(R.id.common_listView);
        chatLayout = ((RelativeLayout) findViewById(R.id.chat_lay));
        EmptyViewUtils.applyDefaultWatermark(this, chatLayout);
        refreshLayout = findViewById(R.id.common_ptr_layout);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(title);
        // The top-right button is hidden because this screen has no action for it.
        mTitleBar.getTopRightBtn().setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Voice playback is stopped whenever the screen leaves the foreground, not only when it is
        // destroyed.
        VoicePlayer.onDestroy();
    }

}
