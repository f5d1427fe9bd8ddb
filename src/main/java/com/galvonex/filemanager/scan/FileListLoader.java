/*
 * Lists a folder for the browse presenter. load passes the scan to AsyncUtils.execute, where
 * FileScanner collects FileInfo2 entries. wrapAndSort turns them into unchecked, typed and sorted
 * FileItem rows, and the Consumer hands those rows to onFilesLoaded together with the requested
 * path. The per-file callback only logs what the scanner finds.
 */
package com.galvonex.filemanager.scan;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.filemanager.api.core.scanner.callback.FileFoundCallback;
import com.galvonex.filemanager.bean.FileInfo2;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.contract.FileContract;
import com.galvonex.filemanager.util.FileScanner;
import com.galvonex.log.Logger2;
import com.galvonex.utils.AsyncUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileListLoader {

    private static final String TAG = "a";
    private FileContract.BrowsePresenterContract callback;

    public FileListLoader(FileContract.BrowsePresenterContract callback) {
        this.callback = callback;
    }

    /**
     * 加载文件列表
     *
     * @param path    文件夹路径
     * @param deep    是否要递归
     * @param showHidden 是否显示隐藏文件
     */
    public void load(String path, boolean deep, boolean showHidden) {
        // The scan and the wrapping run in the subscribe body; the presenter is reached only from
        // the Consumer, after a list is emitted.
        AsyncUtils.execute(new ObservableOnSubscribe<List<FileItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<FileItem>> emitter) throws Exception {
                ArrayList<FileInfo2> originDates = FileScanner.scan(path, deep,
                        new FileFoundCallback() {
                            @Override
                            public void onFileFound(FileInfo2 fileInfo) {
                                if (fileInfo != null) {
                                    Logger2.debug(TAG, "find file:" + fileInfo.toString());
                                }
                            }
                        },
                        showHidden);
                // Each load emits one list and then completes the stream.
                emitter.onNext(wrapAndSort(originDates));
                emitter.onComplete();
            }
        }, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                if (callback != null) {
                    // Reports the path that was asked for, which the presenter stores as its
                    // current folder.
                    callback.onFilesLoaded(path, (List<FileItem>) o);
                }
            }
        });
    }

    /**
     * Returns an empty list, not null, for null or empty input, so the view still receives a list.
     */
    private List<FileItem> wrapAndSort(List<FileInfo2> fileInfo2List) {
        List<FileItem> result = new ArrayList<>();
        if (!ResourceUtils.isCollectionEmpty(fileInfo2List)) {
            for (FileInfo2 fd : fileInfo2List) {
                FileItem item = new FileItem();
                item.setFileItem(fd);
                item.setCheck(false);
                // 100: 文件夹, 101: 文件
                item.setItemType(fd.isDirectory() ? 100 : 101);
                result.add(item);
            }
            // Sorting uses FileItem's own ordering and is applied after every row has its type.
            Collections.sort(result);
        }
        return result;
    }
}
