/*
 * Hosts the pinned-message screen for one group. It creates the shared PinViewModel from the
 * launch intent, then adds the list fragment; the list fragment later reads that model back
 * through getViewModel. Search is stacked over the list as a back-stack entry, so the back button
 * closes search before leaving. Tapping an image-bearing pin collects its previewable images on a
 * database thread, then opens the image viewer on the UI thread at the tapped image.
 */
package com.galvonex.pin.ui;

import android.app.Dialog;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.alnedex.im.R;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.pin.viewmodel.PinViewModel;
import com.galvonex.upm.UpmPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

public class PinListActivity extends SwipeBackActivity {

    private final String listFragmentTag = "pinListFragmentTag";
    private final String searchFragmentTag = "pinSearchFragmentTag";

    private PinViewModel viewModel;

    /**
     * Copies only the id, status and manager fields into a fresh Group. The extra then carries
     * these four fields instead of the whole group.
     */
    public static void start(Context context, Group group) {
        Intent intent = new Intent(context, PinListActivity.class);
        Group temp = new Group();
        temp.groupId = group.groupId;
        temp.status = group.status;
        temp.managerIds = group.managerIds;
        temp.managerList = group.managerList;
        intent.putExtra("group", temp);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_pin);
        // initView must run before initFragments because the list fragment fetches the view model
        // from this activity when it builds its views. If the order were reversed, it could get
        // null.
        initActionBar(this);
        initView();
        initFragments();
    }

    protected PinViewModel getViewModel() {
        return viewModel;
    }

    private void initFragments() {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_fg, PinListFragment.newInstance(), listFragmentTag)
                .commitAllowingStateLoss();
    }

    private void initView() {
        // ViewModelProviders.of(this) returns the same instance across configuration changes, so
        // loaded pages survive a rotation.
        viewModel = ViewModelProviders.of(this).get(PinViewModel.class);
        Intent intent = getIntent();
        viewModel.setIntent(intent);

        // The flag is cleared right after the guide is shown, so the guide appears at most once
        // even if the user leaves without closing it.
        if(AppPrefs.isFirstEnterPinList()){
            showGuideDialog();
            AppPrefs.setFirstEnterPinList(false);
        }

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle("Pin");
        mTitleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
        // Routing the title back button through onBackPressed makes it close an open search before
        // leaving the screen.
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void showSearchFragment() {
        // Uses add rather than replace, so the list fragment and its loaded rows stay underneath.
        // The back-stack entry lets a back press remove only the search.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_fg, PinSearchFragment.newInstance(getArguments()), searchFragmentTag)
                .addToBackStack(searchFragmentTag).commitAllowingStateLoss();
    }

    private Bundle getArguments() {
        Bundle bundle = new Bundle();
        // Assumes the current group is non-null. Only the group id is passed to the search
        // fragment.
        bundle.putString("groupId", viewModel.getCurrentGroup().groupId);
        return bundle;
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack the activity finishes, and the following popBackStack has
        // nothing to pop. Otherwise only the top entry is popped and the activity stays.
        if(getSupportFragmentManager().getBackStackEntryCount()==0){
            finish();
        }
        getSupportFragmentManager().popBackStack();
    }

    private void showGuideDialog() {
        final Dialog dialog = new Dialog(this);
        // Touches outside the dialog do not close it, so the cancel image is the on-screen way to
        // close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_pin_guide);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

        ImageView gifIv = dialog.findViewById(R.id.pin_guide_gif_iv);

        // DATA caches the source bytes of the GIF, so later openings can skip decoding the
        // resource file again.
        Glide.with(this).asGif().load(R.drawable.pin_guide)
                .diskCacheStrategy(DiskCacheStrategy.DATA).into(gifIv);

        ((ImageView) dialog.findViewById(R.id.pin_guide_cancel)).setOnClickListener(v -> {
            dismissDialog(dialog, v);
        });
        dialog.show();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public void openMessage(RecMessageItem message,String dataId) {
        if (message != null) {
            // Original emoji files return before the permission check, so they never open the
            // viewer.
            if (message instanceof FileMsgEntity && ((FileMsgEntity) message).isOriginalEmoji()) {
                return;
            }
            if (UpmPermissions.isPictureAllowedLegacy()) {
                previewImages(message, dataId);
            } else {
                SafeToast.showShortToast(MelvenixApplication.getContext(),
                        R.string.fm_file_no_read_perm);
            }
        }
    }

    private void previewImages(RecMessageItem item,String dataId) {
        // Collection runs on the database pool because it may parse message params and check local
        // files. Only starting the viewer is posted back to the UI thread.
        ConcernExecutor.getDbThreadPool().submit(new Runnable() {
            @Override
            public void run() {
                // The list holds just the tapped message, so the viewer shows only that message's
                // images.
                List<RecMessageItem> list = new ArrayList<>();
                list.add(item);
                final ArrayList<ImageInfo> images = new ArrayList<>();
                final int position = collectImages(item.msgId,dataId,list, images);
                // A -1 index means the tapped message produced no matching image, so no viewer
                // opens.
                if (position == -1) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MultiImagesFrameActivity.startWithImageList(PinListActivity.this, "",images, position);
                    }
                });
            }
        });
    }

    /**
     * Fills images with viewer entries from the given messages and returns the index of the tapped
     * image, or -1 if none matched. Types 4, 10, 8 and 15 give at most one entry each, matched by
     * msgId. Type 23 gives one entry per image mark block, matched by msgId and dataId. For
     * example, a type 23 message with three image blocks, where dataId equals the second block's
     * fileId, yields three entries and returns 1. Assumes the view model's group is non-null.
     */
    private int collectImages(String msgId,String dataId,List<RecMessageItem> result, List<ImageInfo> images) {
        Group group = viewModel.getCurrentGroup();
        int clickedIndex = -1;
        for (int i = 0; i < result.size(); i++) {
            RecMessageItem item = result.get(i);
            if (item.msgType == 4 || item.msgType == 10 || item.msgType == 8 || item.msgType == 15) {
                FileMsgEntity entity = new FileMsgEntity(item);
                ImageInfo info = new ImageInfo();
                info.idOnServer = entity.msgId;
                // When paramJson is null, the size, extension and emoji checks are all skipped,
                // and idOnServer stays the message id.
                if (entity.paramJson != null) {
                    entity.parseParam();
                    try {
                        // A null or non-numeric size throws NumberFormatException, which leaves
                        // mSize at its default.
                        info.mSize = Long.valueOf(entity.size);
                    } catch (NumberFormatException e) {
                    }
                    if (entity.msgType == 8 || entity.msgType == 15) {
                        if (!ImageUitls.isImageFile(entity.ext)) {
                            continue;
                        }
                        if (entity.isOriginalEmoji()) {
                            continue;
                        }
                        // For types 8 and 15, the server id is replaced by the file id. The other
                        // types keep the message id.
                        info.idOnServer = entity.fileId;
                    }
                }
                info.msgId = entity.msgId;
                info.groupId = group.groupId;
                info.isGifType = entity.isGif;
                if (TextUtils.equals(entity.ext, "gif")) {
                    info.isGifType = 1;
                }
                // fromServer is 0 only for type 4. Every other accepted type is marked 1.
                info.fromServer = entity.msgType == 4 ? 0 : 1;
                info.isSecFile = entity.msgType == 15;
                // Items with status 3 or 5 are kept only if they have a local path; otherwise the
                // loop skips them before they are added.
                if (item.status == 3 || item.status == 5) {
                    if (TextUtils.isEmpty(item.localPath)) {
                        continue;
                    } else {
                        info.localPath = item.localPath;
                    }
                }
                try {
                    // Checking the file's existence can throw SecurityException. That exception is
                    // printed and the entry is still added, just without a local path.
                    if (!TextUtils.isEmpty(item.localPath) && new File(item.localPath).isFile()) {
                        info.localPath = item.localPath;
                    }
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                images.add(info);
                // The index is taken right after adding, so it points at this entry. If several
                // entries match, the last one wins.
                if(TextUtils.equals(msgId,entity.msgId)){
                    clickedIndex = images.size() - 1;
                }
            } else if (item.msgType == 23) {
                TextMsgEntity entity = new TextMsgEntity(item);
                if (entity.markBlocks != null) {
                    for (MarkBlock mark : entity.markBlocks) {
                        if (mark != null && "image".equals(mark.getType())) {
                            String fileId = mark.getData();
                            ImageInfo info = new ImageInfo();
                            info.idOnServer = fileId;
                            info.fileId = fileId;
                            // Images in mark blocks get the fixed extension jpg and are always
                            // marked as server images.
                            info.ext = "jpg";
                            info.groupId = group.groupId;
                            info.fromServer = 1;
                            images.add(info);
                            if(TextUtils.equals(msgId,entity.msgId) && TextUtils.equals(dataId,fileId)){
                                clickedIndex = images.size() - 1;
                            }
                        }
                    }
                }
            }
        }
        return clickedIndex;
    }
}
