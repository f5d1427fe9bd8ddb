/*
 * Displays one saved tag, a MarkInfo passed serialized in the intent under "bundle_key_markinfo".
 * It shows the owner avatar, title, source, relative time, text or image content and a ring
 * indicator. onCreate loads the mark first and stops setup when the mark is absent, so the views,
 * DAO and view model are prepared only when a mark exists. The title bar's more button opens a
 * menu to set a calendar alarm or delete the mark. Each onResume queries TagCacheDao by tagId and,
 * on success, replaces the held mark and refreshes only the ring icon.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.dao.TagCacheDao;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.model.TagViewModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DateUtils2;
import com.melvenix.android.util.ResourceUtils.DeviceUtils;
import com.melvenix.android.util.TrackUtils;
import com.alnedex.im.R;
import com.galvonex.utils.EmojiAliasTable;
import com.galvonex.utils.dialog.HookAlertDialog;

public class TagDetailsActivity extends SwipeBackActivity {

    /**
     * Null until loadMarkInfo runs. Every later handler checks it, and onResume can replace it
     * with a freshly queried copy.
     */
    private MarkInfo markInfo = null;
    private ImageView avatar;
    private TextView ownerView;
    private TextView timeView;
    private TextView contentView;
    private TextView fromView;
    private ImageView ringIcon;
    private ImageView mediaImageView;
    private TextView jumpView;
    /**
     * Created in onCreate only when markInfo is non-null, so onResume's markInfo check also
     * guarantees the DAO exists.
     */
    private TagCacheDao markDao = null;

    private TagViewModel tagViewModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mark_details);
        initActionBar(this);

        Intent intent = getIntent();
        loadMarkInfo(intent);
        // Setup stops here if the intent or the extra is missing. Only a missing extra also calls
        // finish() inside loadMarkInfo.
        if (markInfo == null) {
            return;
        }
        markDao = new TagCacheDao(this, "");
        tagViewModel = new TagViewModel();
        initLayout();
        initListener();
        bindMarkInfo(markInfo);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.title_tag);
        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setRightBtnIcon(R.drawable.selector_nav_btn_more);

        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is installed regardless of the mark but does nothing until a mark
                // is loaded.
                if (markInfo != null) {
                    int options = R.array.menu_mark;

                    //是否是高端设备
                    if (DeviceUtils.isHighEndDevice(TagDetailsActivity.this) == false) {
                        options = R.array.menu_mark_low;
                    }

                    // Devices that are not high-end get the menu_mark_low array instead of
                    // menu_mark.
                    final String[] menuItems = getResources().getStringArray(options);
                    AlertDialog.Builder builder = new HookAlertDialog.Builder(TagDetailsActivity.this);
                    builder.setTitle(markInfo.title);
                    builder.setItems(menuItems, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            // Items are matched by comparing their label text with string
                            // resources. An entry that equals neither string does nothing when
                            // tapped.
                            String it = menuItems[item];
                            if (it.equals(getString(R.string.mark_menu_set_calendar))) {
                                Bundle bundle = new Bundle();
                                // Hands the mark to SetCalendarActivity under the same key this
                                // activity reads.
                                bundle.putSerializable("bundle_key_markinfo", markInfo);
                                ActivityIntentTools.launchActivity(TagDetailsActivity.this, SetCalendarActivity.class, bundle);
                                TrackUtils.traceEvent("mark_detail_more", "alarm");
                            } else if (it.equals(getString(R.string.mark_menu_delete))) {
                                if (tagViewModel != null) {
                                    // The activity is finished first, then the mark's removal is
                                    // handed to the view model.
                                    finish();
                                    tagViewModel.removeMark(markInfo);
                                }
                                TrackUtils.traceEvent("mark_detail_more", "detele");
                            }
                        }
                    });

                    builder.create().show();
                }
            }
        });
    }

    private void loadMarkInfo(Intent intent) {
        if (intent == null) {
            return;
        }
        markInfo = (MarkInfo) intent.getSerializableExtra("bundle_key_markinfo");
        if (markInfo == null) {
            finish();
        }
    }

    private void initLayout() {
        avatar = findViewById(R.id.tag_list_item_avatar);
        ownerView = findViewById(R.id.tag_list_item_tv_owner);
        timeView = findViewById(R.id.tag_list_item_tv_time);
        contentView = findViewById(R.id.tag_list_item_tv_content);
        fromView = findViewById(R.id.tag_list_item_tv_from);
        ringIcon = findViewById(R.id.tag_list_item_iv_ring);
        mediaImageView = findViewById(R.id.tag_list_item_image);
        jumpView = findViewById(R.id.tag_details_jump);
    }

    private void bindMarkInfo(MarkInfo mark) {
        ImageLoader.loadActivityAvatar(this, mark.headUrl, avatar);
        ownerView.setText(mark.title);
        if (TextUtils.isEmpty(mark.titleDesc)) {
            fromView.setVisibility(View.GONE);
        } else {
            fromView.setVisibility(View.VISIBLE);
            fromView.setText(getString(R.string.mark_detail_from, mark.titleDesc));
        }
        // The update timestamp becomes a relative label. An empty label turns into the unknown
        // text. A label equal to the "today" string is replaced by the time of day, so a mark
        // updated earlier today shows its clock time instead.
        String time = DateUtils2.formatRelativeDate(DateUtils2.formatTimestamp(mark.updateTime));
        if (TextUtils.isEmpty(time)) {
            time = getString(R.string.contact_tags_unknow);
        } else if (getString(R.string.contact_today).equals(time)) {
            time = DateUtils2.formatTimeOnly(DateUtils2.formatTimestamp(mark.updateTime));
        }
        timeView.setText(time);

        if (mark.media != null) {
            // Visibility is decided before the switch: type 1 shows only the text view, type 2
            // shows only the image view, and any other type hides both.
            contentView.setVisibility(mark.media.type == 1 ? View.VISIBLE : View.GONE);
            mediaImageView.setVisibility(mark.media.type == 2 ? View.VISIBLE : View.GONE);
            switch (mark.media.type) {
                case 2:
                    ImageLoader.loadImage((Context) this, mark.media.imgUrl, mediaImageView, R.drawable.common_img_place_pic);
                    break;

                // Type 3 renders nothing, and both views are already hidden by the lines above.
                case 3:
                    break;

                default:
                    // The default branch covers every type except 2 and 3. It converts emoji
                    // aliases, links mentions and writes the result into contentView, which is
                    // visible only for type 1.
                    SpannableString text = EmojiAliasTable.buildEmojiText(this, mark.media.text);
                    ActivityUtils.linkifyTextWithMention(this, contentView, text, null, null, null, R.color.fc8, R.color.high_text_color,
                            R.color.high_text_color, false);
                    break;
            }
        } else {
            // A mark without media hides both content views.
            contentView.setVisibility(View.GONE);
            mediaImageView.setVisibility(View.GONE);
        }

        updateRing(mark);
    }

    /**
     * Shared by the first bind and the onResume reload, so the icon follows the latest hasRing()
     * result.
     */
    private void updateRing(MarkInfo mark) {
        ringIcon.setVisibility(mark.hasRing() ? View.VISIBLE : View.GONE);
    }

    private void initListener() {
        mediaImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked at tap time because onResume may have swapped markInfo since the views
                // were bound.
                if ((markInfo != null) && (markInfo.media != null)) {
                    MultiImagesFrameActivity.startSingleImage(TagDetailsActivity.this, markInfo.media.imgUrl);
                }
            }
        });

        jumpView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((markInfo != null) && (markInfo.media != null)) {
                    TrackUtils.reportEvent("mark_detail_jump_back");

                    // Opens the mark's source using the media's uri and sendTime.
                    MarkInfo.checkJumpUri(TagDetailsActivity.this, markInfo.media.uri, markInfo.media.sendTime);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (markInfo != null) {
            // The query happens in run(), its result waits in loadedInfo, and success() applies
            // it. No callback here uses userData.
            AsyncTaskHelper.execute(null, new AsyncTaskHelper.AsyncCallback<String>() {
                // Stays null when the DAO finds no match, and success then leaves the current mark
                // untouched.
                private MarkInfo loadedInfo = null;

                @Override
                public void run(String userData) throws AbsException {
                    queryMarkInfo(userData);
                }

                @Override
                public void success(String userData) {
                    applyLoadedMark(userData);
                }

                @Override
                public void onError(String userData, AbsException e) {
                    onLoadError(userData, e);
                }

                public void applyLoadedMark(String userData) {
                    if (loadedInfo != null) {
                        // Only the ring icon is refreshed from the reloaded mark. Every other
                        // field on screen keeps its value from the first bind.
                        markInfo = loadedInfo;
                        updateRing(markInfo);
                    }
                }

                public void queryMarkInfo(String userData) throws AbsException {
                    loadedInfo = markDao.queryByTagId(markInfo.tagId);
                }

                // Errors are ignored, so the mark received in the intent stays displayed.
                public void onLoadError(String userData, AbsException e) {
                }
            });

        }
    }
}
