/*
 * Singleton that owns the local, disposable and remote menu sources, gives them one shared
 * cache-path template and sends load requests on to them. The template ends in %s, which each
 * source fills with the current user's open_eid, so each enterprise id gets its own cache file.
 */
package com.melvenix.android.ui.homemain.menu.source;

import com.melvenix.android.data.prefs.AppAdminChecker;
import com.melvenix.android.ui.homemain.menu.source.local.LocalMenuDataSource;
import com.melvenix.android.ui.homemain.menu.source.remote.DisposableMenuSource;
import com.melvenix.android.ui.homemain.menu.source.remote.RemoteMenuDataSource;
import com.galvonex.utils.PathUtils;

public class MenuDataSource implements MenuSource {

    private static MenuDataSource instance;

    private LocalMenuDataSource localSource;
    private DisposableMenuSource disposableSource;
    private RemoteMenuDataSource remoteSource;

    private MenuDataSource() {
        localSource = new LocalMenuDataSource();
        disposableSource = new DisposableMenuSource();
        remoteSource = new RemoteMenuDataSource();

        setSavePath(PathUtils.getCacheDirPath() + "menu_remote_%s");
    }

    public static synchronized MenuDataSource getInstance() {
        if (instance == null) {
            instance = new MenuDataSource();
        }
        return instance;
    }

    /**
     * 配置菜单缓存文件存储地址
     */
    public void setSavePath(String savePath) {
        localSource.setSavePath(savePath);
        disposableSource.setSavePath(savePath);
        remoteSource.setSavePath(savePath);
    }

    /**
     * Starts the local read first and then the remote request, and both report to the same
     * callback. That callback can therefore receive a local list followed by a remote one.
     */
    public synchronized void load(LoadCallback callback) {
        localSource.load(callback);
        remoteSource.load(callback);
    }

    public LocalMenuDataSource getLocalSource() {
        return localSource;
    }

    public RemoteMenuDataSource getRemoteSource() {
        return remoteSource;
    }

    /**
     * Blanking the stored MD5 makes the next remote parse treat its menu as changed.
     */
    public void clear() {
        AppAdminChecker.setMenuFileMd5("");
        localSource.clear();
        disposableSource.clear();
    }
}
