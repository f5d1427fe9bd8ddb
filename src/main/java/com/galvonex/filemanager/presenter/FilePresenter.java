/*
 * Drives a file browser screen: it reads an optional FEConfig from the hosting activity's intent,
 * asks FileListLoader to list a directory, and keeps a map of selected items keyed by file path.
 * The loader reports back through onFilesLoaded, which records currentPath and passes the items to
 * the view; goBack and isAtRoot both depend on that recorded path. openMode picks the starting
 * directory (the app's own file directory or external storage) and is also sent to the loader as a
 * local flag on every load. Selection changes go through setSelected, which updates the map and
 * then tells the view.
 */
package com.galvonex.filemanager.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.galvonex.filemanager.FileManagerConstants;
import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.contract.FileContract;
import com.galvonex.filemanager.scan.FileListLoader;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.FilePathUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * description: 文件管理器的逻辑控制
 */

public class FilePresenter implements FileContract.BrowsePresenterContract {

    /**
     * Set only in onFilesLoaded, so it stays null until the first load reports back; until then
     * goBack does nothing.
     */
    private String currentPath;
    private FEConfig config;
    /**
     * Keyed by file path, so selecting the same file twice leaves one entry.
     */
    private HashMap<String, FileItem> selectedFiles = new HashMap<>();
    private FileContract.BrowseViewContract view;
    private FileListLoader fileListLoader;
    /**
     * The loader's third argument is true only while this equals the LOCAL value.
     */
    private int openMode = OpenMode.YZJ_OWN.getValue();

    public FilePresenter(FileContract.BrowseViewContract view) {
        this.view = view;
        // The loader gets this presenter as the target for its onFilesLoaded callback.
        fileListLoader = new FileListLoader(this);
        readConfig();
    }

    private void readConfig() {
        if (view.getActivity() != null) {
            Intent intent = view.getActivity().getIntent();
            // If the activity is null or the extra is absent, config stays null and getConfig
            // falls back to the default.
            if (intent.hasExtra("extra_fe_config")) {
                this.config = intent.getParcelableExtra("extra_fe_config");
            }
        }
    }

    public void browse(String path, boolean visitSubDir) {
        fileListLoader.load(path, visitSubDir, openMode == OpenMode.LOCAL.getValue());
    }

    public void loadInitialPath() {
        // A prior mode of 0 means none was configured, so it becomes YZJ_OWN; the LOCAL value
        // starts in external storage instead.
        int priorMode = getConfig().getOpenPriorMode();
        applyOpenMode(priorMode == 0 ? OpenMode.YZJ_OWN.getValue() : priorMode);
    }

    private void applyOpenMode(int mode) {
        // The mode is stored before loading so later browse calls pass the matching local flag; a
        // value other than YZJ_OWN or LOCAL is stored but loads nothing.
        this.openMode = mode;
        if (mode == OpenMode.YZJ_OWN.getValue()) {
            fileListLoader.load(PathUtils.getFileDirectory(), false, false);
        } else if (mode == OpenMode.LOCAL.getValue()) {
            fileListLoader.load(FileManagerConstants.externalStoragePath, false, true);
        }
    }

    public void changeOpenMode(int mode) {
        // Choosing the mode already in use skips both the reload and the view update.
        if (openMode == mode) {
            return;
        }
        applyOpenMode(mode);
        view.setViewMode(mode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onFilesLoaded(String path, List<FileItem> items) {
        if (view != null) {
            // The path is recorded only when a view is present.
            currentPath = path;
            view.showFiles(path, items);
        }
    }

    public boolean isAtRoot() {
        return PathUtils.isRootPath(currentPath, openMode);
    }

    public void goBack() {
        if (!TextUtils.isEmpty(currentPath)) {
            File parent = new File(currentPath).getParentFile();
            // Opens the parent without visiting subdirectories, keeping the current mode's local
            // flag.
            browse(parent.getPath(), false);
        }
    }

    public HashMap<String, FileItem> getSelectedFiles() {
        if (selectedFiles == null) {
            selectedFiles = new HashMap<>();
        }
        return selectedFiles;
    }

    public void setSelected(boolean selected, FileItem item, FEConfig config) {
        item.setCheck(selected);
        // In single-select mode the map is emptied first, so at most one entry remains after an
        // add.
        if (config != null && config.isSelectOne()) {
            getSelectedFiles().clear();
        }
        updateSelection(selected, item);
        view.onSelectionChanged();
    }


    private void updateSelection(boolean selected, FileItem item) {
        // An item without a path still has its check state changed, but the map is left untouched.
        if (item == null || item.getFileItem() == null || TextUtils
                .isEmpty(item.getFileItem().getFilePath())) {
            return;
        }
        String filePath = item.getFileItem().getFilePath();
        if (selected) {
            getSelectedFiles().put(filePath, item);
        } else {
            getSelectedFiles().remove(filePath);
        }
    }

    public boolean canSelect(FileItem item) {
        if (item.getFileItem() == null || TextUtils
                .isEmpty(item.getFileItem().getFilePath())) {
            return true;
        }
        // The limit is 9 unless config gives a positive maximum; 0 or a negative value keeps 9.
        int config = 9;
        if (this.config != null && this.config.getMaxSelectCount() > 0) {
            config = this.config.getMaxSelectCount();
        }
        return getSelectedFiles().size() >= config && !getSelectedFiles()
                .containsKey(item.getFileItem().getFilePath());
    }

    public void refreshView() {
        view.refreshView();
    }

    public FEConfig getConfig() {
        // Callers never receive null here.
        return config == null ? FEConfig.getDefault() : config;
    }
}
