/*
 * Backs the preview screen: it reads an MPreviewConfig from the launching intent and works on the
 * same MediaPickerManager selection and original-quality flag as PickerPresenter. The only result
 * it handles is request 37, where an edited image replaces its entry in the selection, the view
 * learns the old and new paths, and an EditImageEvent is posted so a registered PickerPresenter
 * schedules a rescan.
 */
package com.galvonex.mediapicker.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galvonex.common.util.FileUtils4;
import com.galvonex.log.Logger2;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.manage.MPreviewConfig;
import com.galvonex.mediapicker.manage.data.MediaPickerManager;
import com.galvonex.mediapicker.picker.PreviewCallbacks;
import com.galvonex.mediapicker.picker.state.EditImageEvent;
import com.galvonex.utils.LocalFileUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PreviewPresenter {

    protected PreviewCallbacks.ViewCallback view;
    private MPreviewConfig previewConfig;

    public PreviewPresenter(PreviewCallbacks.ViewCallback view) {
        this.view = view;
        // A missing activity, intent or extra leaves previewConfig null, so getPreviewConfig can
        // then return null.
        loadConfig(view.getActivity());
    }

    public Activity getActivity() {
        return view.getActivity();
    }

    private void loadConfig(Activity activity) {
        if (activity == null || activity.getIntent() == null || activity.getIntent().getSerializableExtra("EXTRA_MEDIA_PREVIEW_CONFIG") == null) {
            Logger2.d("MediaPicker", "preview_config init failed.");
            return;
        }
        previewConfig = (MPreviewConfig) activity.getIntent().getSerializableExtra("EXTRA_MEDIA_PREVIEW_CONFIG");
        Logger2.d("MediaPicker", "preview_config success:" + previewConfig.toString());
    }

    public List<BMediaFile> getSelectedList() {
        return MediaPickerManager.getInstance().getMediaFiles();
    }

    public MPreviewConfig getPreviewConfig() {
        return previewConfig;
    }

    public boolean isOpenOriginal() {
        return MediaPickerManager.getInstance().isOpenOrigin();
    }

    public void setOpenOriginal(boolean open) {
        MediaPickerManager.getInstance().setOpenOrigin(open);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 37) {
            // Each guard returns early: a non-OK result, a URI without a path, or an empty save
            // path all leave the selection untouched.
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            Uri resultUri = data.getParcelableExtra("IMAGE_URI");
            if (resultUri == null || TextUtils.isEmpty(resultUri.getPath())) {
                return;
            }
            if (!data.hasExtra("IMAGE_SAVE_PATH") || TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
                return;
            }

            String path = data.getStringExtra("IMAGE_SAVE_PATH");
            // The saved file is scanned before the selection swap so later media queries can see
            // it.
            LocalFileUtils.scanMediaFile(path);
            replaceEditedFile(resultUri, path);
            // Passes the old path from the URI and the new saved path so the view can remap
            // anything keyed by the original.
            view.onRefreshEditedMapEvent(resultUri.getPath(), path);
            // Posted after the swap; this presenter never registers with EventBus, so only other
            // subscribers such as PickerPresenter react.
            EventBus.getDefault().post(new EditImageEvent());
        }
    }

    // Swaps the selected entry of the edited image for the saved copy, keeping its date token when set
    private void replaceEditedFile(Uri resultUri, String filePath) {
        int index = -1;
        long dateToken = -1;
        List<BMediaFile> selectedList = getSelectedList();
        for (int i = 0, size = selectedList.size(); i < size; i++) {
            BMediaFile file = selectedList.get(i);
            // Only the first entry whose path equals the URI's path is matched.
            if (TextUtils.equals(file.getPath(), resultUri.getPath())) {
                dateToken = file.getDateToken();
                index = i;
                break;
            }
        }

        if (index != -1) {
            PictureFile picture = new PictureFile();
            picture.setPath(filePath);

            long outDate = FileUtils4.getDateTokenByPath(filePath);
            // Same rule as the picker: a positive original token is kept, e.g. 1500 stays 1500,
            // while -1 takes the saved file's token.
            picture.setDateToken(dateToken > 0 ? dateToken : outDate);
            selectedList.set(index, picture);
        }
    }
}
