/*
 * Reads the current user's menu off the main thread. It prefers the cache file written after a
 * remote fetch and falls back to the bundled menu/menu_default.json asset. The JSON is parsed into
 * TabMenuItem objects on the io scheduler and delivered on the Android main thread. There an empty
 * result becomes onError, and a non-empty one goes to onLoaded with isLocal true. setSavePath must
 * run before load or clear, since both format the saved path template.
 */
package com.melvenix.android.ui.homemain.menu.source.local;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.ui.homemain.menu.source.MenuSource;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.log.Logger2;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

public class LocalMenuDataSource implements MenuSource {

    private String savePath;
    /**
     * Subscription of the latest load; each call overwrites it, so clear can cancel only the most
     * recent read.
     */
    private Disposable disposable;

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * 从file获取最近更新的菜单数据
     */
    public void load(LoadCallback callback) {
        disposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The template's %s is replaced by the enterprise id, so cacheDir plus
                // menu_remote_%s becomes cacheDir plus menu_remote_ followed by that id.
                File menuFile = new File(String.format(savePath, Me.get().open_eid));
                InputStream is;
                if (menuFile.exists()) {
                    is = new FileInputStream(menuFile);
                    Logger2.writeToChannel("homeMenu", "本地菜单逻辑最后读取的是 remote cache menu file: " + menuFile.getAbsolutePath());
                } else {
                    is = MelvenixApplication.getContext().getAssets().open("menu/menu_default.json");
                    Logger2.writeToChannel("homeMenu", "本地菜单逻辑最后读取的是 default menu");
                }
                // Any exception from opening or reading the stream, or from parsing in map,
                // reaches the Throwable consumer below and becomes onError.
                emitter.onNext(FileUtils2.readString(is, "utf-8"));
            }
        }).map(new Function<String, List<TabMenuItem>>() {
            @Override
            public List<TabMenuItem> apply(String jsonString) throws Exception {
                return JsonUtils2.parseList(jsonString, TabMenuItem.class);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<TabMenuItem>>() {
                    @Override
                    public void accept(List<TabMenuItem> tabMenuItems) throws Exception {
                        if (CollectionUtils2.isEmpty(tabMenuItems)) {
                            callback.onError("MenuLocalDataSource the list is empty");
                        } else {
                            for (TabMenuItem item : tabMenuItems) {
                                // Each item derives its menuType before the list reaches the
                                // callback, the same step the remote path applies to the default
                                // asset.
                                item.initMenuType();
                            }
                            callback.onLoaded(tabMenuItems, true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callback.onError(throwable.getMessage());
                    }
                });
    }

    public void clear() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Deletes the whole directory that holds the formatted cache file, not just the file
        // itself.
        FileUtils4.deleteDir(new File(String.format(savePath, Me.get().open_eid)).getParentFile());
    }
}
