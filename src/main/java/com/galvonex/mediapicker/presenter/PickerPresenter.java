/*
 * Presenter for a media picker screen. It reads the pick config from the launching activity's
 * intent and asks a MediaLoader to scan local media, then passes the sorted folders to the view.
 * It keeps the shared selection list from MediaPickerManager.getInstance() in step with camera
 * captures, image edits and preview results, and relays EventBus events to the view. onCreate
 * registers with EventBus. onDestroy must follow to unregister, cancel any pending refresh and
 * release the loader and manager.
 */
package com.galvonex.mediapicker.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.common.util.MainThread;
import com.galvonex.log.Logger2;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.mediapicker.manage.GalleryMConfig;
import com.galvonex.mediapicker.manage.data.MediaPickerManager;
import com.galvonex.mediapicker.picker.MediaLoadCallbacks;
import com.galvonex.mediapicker.picker.loader.MediaLoader;
import com.galvonex.mediapicker.picker.state.EditImageEvent;
import com.galvonex.mediapicker.picker.state.SelectItemEvent;
import com.galvonex.mediapicker.picker.state.SelectionState;
import com.galvonex.mediapicker.utils.MediaPickerConfig;
import com.galvonex.utils.LocalFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PickerPresenter implements MediaLoadCallbacks.ScanCallback {

    protected MediaLoadCallbacks.ViewCallback view;
    protected MediaLoader mediaLoader;
    private GalleryMConfig galleryConfig;
    private File imageFile;
    /**
     * Kept as one Runnable instance so that removeCallbacks in onDestroy can cancel the same
     * object that scheduleRefresh posted.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            reloadMedia();
        }
    };

    public PickerPresenter(MediaLoadCallbacks.ViewCallback view) {
        this.view = view;
        // Runs before the loader is built. If it fails, galleryConfig stays null and
        // loadLocalMedia then returns without scanning.
        loadConfig(view.getActivity());
        mediaLoader = new MediaLoader(this);
    }

    private void loadConfig(Activity activity) {
        // A missing activity, intent or config extra leaves galleryConfig null instead of
        // throwing.
        if (activity == null || activity.getIntent() == null || activity.getIntent().getSerializableExtra("EXTRA_MEDIA_PICK_CONFIG") == null) {
            Logger2.d("MediaPicker", "pick_config_init failed.");
            return;
        }
        galleryConfig = (GalleryMConfig) activity.getIntent().getSerializableExtra("EXTRA_MEDIA_PICK_CONFIG");
        Logger2.d("MediaPicker", "pick_config_init success:" + galleryConfig.toString());
    }

    public Activity getActivity() {
        return view.getActivity();
    }

    public GalleryMConfig getGalleryConfig() {
        return galleryConfig;
    }

    public List<MediaFolder> getMediaFolders() {
        return mediaLoader.getFolders();
    }

    public boolean isOpenOriginal() {
        return MediaPickerManager.getInstance().isOpenOrigin();
    }

    public void setOpenOriginal(boolean open) {
        MediaPickerManager.getInstance().setOpenOrigin(open);
    }

    public void loadLocalMedia(boolean force) {
        if (galleryConfig == null) {
            Logger2.d("MediaPicker", "fetch local gallery failed of no init config.");
            return;
        }
        // force is passed straight through; reloadMedia always passes true.
        mediaLoader.loadMedia(galleryConfig, force, 0);
    }

    public List<BMediaFile> getSelectedList() {
        return MediaPickerManager.getInstance().getMediaFiles();
    }

    public void onCreate() {
        EventBus.getDefault().register(this);
        view.onLoadFinished();
    }

    @Override
    public void onScanFinished(ConcurrentHashMap<String, MediaFolder> folders, boolean reloaded) {
        // After sorting, the first folder becomes the current one. An empty result leaves the
        // current folder unchanged, but the view is still notified.
        List<MediaFolder> folderList = MediaLoader.sortFolders(folders);
        if (!ResourceUtils.isCollectionEmpty(folderList)) {
            MediaPickerManager.getInstance().setCurrentFolder(folderList.get(0));
        }
        view.onFoldersLoaded(folderList, reloaded);
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops any pending delayed reload so it cannot run against the released loader and
        // manager.
        MainThread.getMainHandler().removeCallbacks(refreshTask);
        mediaLoader.onRelease();
        MediaPickerManager.getInstance().onRelease();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Edit result. The selection is only updated when both a result URI with a path and a
        // non-empty save path come back.
        if (requestCode == 37) {
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = data.getParcelableExtra("IMAGE_URI");
                if (resultUri == null || TextUtils.isEmpty(resultUri.getPath())) {
                    return;
                }
                if (data.hasExtra("IMAGE_SAVE_PATH") && !TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
                    String path = data.getStringExtra("IMAGE_SAVE_PATH");
                    // Registers the saved copy with the media store so the delayed rescan can list
                    // it.
                    LocalFileUtils.scanMediaFile(path);
                    replaceEditedFile(resultUri, path);
                    scheduleRefresh();
                }
            }
        } else if (requestCode == 257) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Preview result. It hands the preview's original-quality flag and file list
                    // to the view.
                    boolean openOriginal = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);
                    ArrayList<BMediaFile> files = (ArrayList<BMediaFile>) ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                    view.onFilesLoaded(openOriginal, files);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled preview that launched a capture still rescans at once so the new
                // photo shows up.
                if (data != null && data.getBooleanExtra("EXTRA_LAUNCHED_CAPTURE", false)) {
                    reloadMedia();
                }
            }
        } else if (requestCode == 258) {
            if (resultCode == Activity.RESULT_OK) {
                // imageFile was set by openCamera. If the camera wrote nothing, the selection is
                // left unchanged.
                if (imageFile != null && imageFile.exists()) {
                    String filePath = imageFile.getAbsolutePath();
                    LocalFileUtils.scanMediaFile(filePath);

                    PictureFile picture = new PictureFile();
                    picture.setPath(filePath);
                    picture.setDateToken(FileUtils4.getDateToken(imageFile));

                    List<BMediaFile> selectedList = getSelectedList();
                    // In single-type mode the capture replaces the whole selection instead of
                    // being added to it.
                    if (galleryConfig.singleType) {
                        selectedList.clear();
                    }
                    selectedList.add(picture);
                    view.onLoadingChanged(true);
                }
            }
        }
    }

    private void scheduleRefresh() {
        // Waits 500 ms before rescanning. Each call posts another run; only onDestroy removes
        // them.
        MainThread.getMainHandler().postDelayed(refreshTask, 500);
    }

    // Swaps the selected entry of the edited image for the saved copy, keeping its date token when set
    private void replaceEditedFile(Uri resultUri, String filePath) {
        // Matches the first selected entry whose path equals the URI path. With no match, index
        // stays -1 and nothing is replaced.
        int index = -1;
        long dateToken = -1;
        List<BMediaFile> selectedList = getSelectedList();
        for (int i = 0, size = selectedList.size(); i < size; i++) {
            BMediaFile file = selectedList.get(i);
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
            // The original entry's token wins when positive, so a token of 1700 is kept. A token
            // of 0 or -1 falls back to the date read from the saved file.
            picture.setDateToken(dateToken > 0 ? dateToken : outDate);
            selectedList.set(index, picture);
        }
    }

    private void reloadMedia() {
        loadLocalMedia(true);
    }

    //********** 事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectItemEvent(SelectItemEvent event) {
        // Subscribed with ThreadMode.MAIN, so these handlers run on the main thread whatever
        // thread posted the event.
        view.onSelectItemEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditImageEvent(EditImageEvent event) {
        // Only schedules a rescan; unlike onActivityResult it leaves the selection alone.
        scheduleRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenOriginalEvent(SelectionState event) {
        view.onOpenOriginEvent(event.isChecked());
    }

    public void openCamera() {
        // The temp file is kept in a field so the 258 result branch can find the captured image.
        // The request code here must match that branch.
        imageFile = MediaPickerConfig.getTempCameraFile();
        MediaPickerConfig.openCamera(getActivity(), 258, imageFile, false, 0);
    }
}
