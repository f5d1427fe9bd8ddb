/*
 * Manages a four-column grid of custom emotion images: a title-bar button toggles edit mode, a
 * remove action deletes the selected items after confirmation, and new images are picked from the
 * system picker. The activity is the view; it forwards lifecycle calls and user actions to an
 * EmotionEditViewModel, which pushes back the list, the counter and remove texts, and the bottom
 * bar state through the EmotionEditView callbacks. The picker is started from onEmotionRemoved
 * with requestCode, and its result comes back in onActivityResult. There, GIFs are added as the
 * picked file under a 500 KB cap, while other images are decoded at 280 by 280 and saved before
 * being added.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.EmotionEditAdapter;
import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.ui.view.EmotionEditView;
import com.melvenix.android.ui.viewmodel.EmotionEditViewModel;
import com.melvenix.android.ui.viewmodel.EmotionEditViewModelApi;
import com.melvenix.android.util.CommonUtils;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.utils.LocalFileUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class EmotionEditActivity extends SwipeBackActivity implements View.OnClickListener, EmotionEditView {
    private RecyclerView galleryView;
    private TextView countText;
    private TextView removeText;
    private View bottomBar;
    private EmotionEditAdapter adapter;

    /**
     * Created in onCreate; every lifecycle override and click handler dereferences it.
     */
    private EmotionEditViewModelApi presenter;

    private final String pictureAction = "getPicture";
    /**
     * Value 0 is the request code given to startActivityForResult and checked in onActivityResult.
     */
    private final int requestCode = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_emotion_edit_layout);

        this.initActionBar(this);
        this.initLayout();

        // start presenter
        presenter = new EmotionEditViewModel();
        presenter.onCreate();
        // The view is attached after initLayout, so any callback the view model makes finds the
        // adapter and text views already built.
        presenter.setView(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.emotion_edit_title);
        mTitleBar.setRightBtnText(R.string.emotion_edit_right_button_text);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button text names what the next tap does: the default text while not
                // editing, cancel while editing.
                if (presenter.isEditMode()) {
                    presenter.setEditMode(false);
                    mTitleBar.setRightBtnText(R.string.emotion_edit_right_button_text);
                } else {
                    presenter.setEditMode(true);
                    mTitleBar.setRightBtnText(R.string.btn_cancel);
                }
            }
        });
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });
    }

    private void initLayout() {
        this.countText = this.findViewById(R.id.tv_count);
        this.removeText = this.findViewById(R.id.tv_remove);
        this.removeText.setOnClickListener(this);
        this.bottomBar = this.findViewById(R.id.bottom_bar);
        this.galleryView = this.findViewById(R.id.gallery_grid);
        // 使用GridLayoutManager作为布局管理器，默认一行4列、垂直方向
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        this.galleryView.setLayoutManager(layoutManager);

        this.adapter = new EmotionEditAdapter(this);
        this.galleryView.setAdapter(adapter);

        this.adapter.setCallback(new EmotionEditAdapter.SelectCallback() {
            @Override
            public void onSelected(final Object object) {
                handleClick((EmotionEditListItem) object);
            }

            // An Add item goes to showEmptyView; any other tap passes the adapter's whole current
            // list, not just the tapped item, to the view model.
            public void handleClick(final EmotionEditListItem item) {
                if (item.getItemType() == EmotionEditListItem.ItemType.Add) {
                    presenter.showEmptyView();
                } else {
                    presenter.onItemsChanged(EmotionEditActivity.this.adapter.getData());
                }
            }
        });
    }

    @Override
    public void onEmotionRemoved() {
        // If no intent is returned nothing happens. Exceptions from starting the picker, such as
        // no activity handling the intent, are printed and swallowed.
        Intent intent = CommonUtils.createPickImageIntent(this);
        if (intent != null) {
            try {
                EmotionEditActivity.this.startActivityForResult(intent, EmotionEditActivity.this.requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes or non-OK results are passed only to super.
        if (resultCode == RESULT_OK && requestCode == this.requestCode) {
            Uri uri = data.getData();
            String filePath = ImageFileUtils.getFilePathFromUri(this, uri);
            File file = new File(filePath);
            // A path with no existing file is ignored without any message.
            if (file.exists()) {
                String fileName = file.getName();
                // For "Smile.GIF" the last dot is at index 5, giving ".GIF" and then ".gif". A
                // name with no dot yields "", which falls through to the bitmap branch.
                String suffix = fileName.lastIndexOf(".") >= 0 ? fileName.substring(fileName.lastIndexOf("."), fileName.length()).toLowerCase() : "";
                if (suffix.equals(".gif")) {
                    // The limit is 500 * 1024 = 512000 bytes. A 512000-byte GIF is accepted, while
                    // a 512001-byte one shows a toast and is not added.
                    if (file.length() > 500 * 1024) {
                        // size > 500kb
                        SafeToast.showShortToast(this, getString(R.string.ext_101));
                        return;
                    }
                    presenter.addEmotion(filePath);
                } else {
                    // Memory and disk caching are turned off so the picked image is decoded fresh,
                    // and the bitmap is requested at 280 by 280 instead of its full size.
                    Glide.with(this).asBitmap().load(uri).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).         // ignore cache
                            override(280, 280).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(final Bitmap resource, final Transition<? super Bitmap> glideAnimation) {
                            Date now = new Date(System.currentTimeMillis());
                            // 'IMG' is a quoted literal, so the name is IMG_ followed by the date
                            // and the time to the second.
                            final String tempName = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(now);
                            // Saving and adding happen only inside the Runnable handed to the
                            // storage permission check.
                            LocalFileUtils.checkStoragePermission(EmotionEditActivity.this, new Runnable() {
                                @Override
                                public void run() {
                                    // Saved at quality 100, and the returned path is what the view
                                    // model receives.
                                    String picStr = ImageFileUtils.saveBitmapToCamera(tempName, 100, resource);
                                    presenter.addEmotion(picStr);
                                }
                            });
                        }
                    });
                }
            }
        }
    }

    @Override
    public void showEmotionList(final List<EmotionEditListItem> dataList) {
        // The whole list is replaced and redrawn on every update rather than diffed.
        this.adapter.setData(dataList);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmotionError(final String message) {
        // Despite the name, the message is shown in the shared loading dialog; onEmotionAdded
        // dismisses that same dialog.
        LoadingDialogHelper.getInstance().showLoading(this, message);
    }

    @Override
    public void onEmotionAdded() {
        LoadingDialogHelper.getInstance().dismissLoading();
    }

    @Override
    public void showEmotionDetail(final String subtitle, final String removeText,
        final boolean removeEnable, final boolean showBottom) {
        this.countText.setText(subtitle);
        this.removeText.setText(removeText);
        this.removeText.setEnabled(removeEnable);
        // GONE also removes the bar's layout space, so the grid can use it.
        this.bottomBar.setVisibility(showBottom ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.tv_remove) {
            // The dialog has an empty title, and only the confirm button gets a listener.
            DialogUtils.createDefaultDialog((Context) this, "", getString(R.string.ext_102)
                , getString(R.string.cancel), (MyDialogBase.ButtonClickListener) null,
                getString(R.string.sure),
                new MyDialogBase.ButtonClickListener() {
                    @Override
                    public void onBtnClick(final View v) {
                        // After deleting, edit mode is left and the title button text is reset,
                        // matching the state the title-bar toggle sets when cancelling.
                        presenter.deleteSelected();
                        presenter.setEditMode(false);
                        mTitleBar.setRightBtnText(R.string.emotion_edit_right_button_text);
                    }
                });
        }
    }
}
