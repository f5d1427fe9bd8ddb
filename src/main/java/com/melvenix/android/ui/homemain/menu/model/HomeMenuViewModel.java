/*
 * Exposes the home tab menu to the UI through a LiveData list, which is filled by asking the
 * singleton MenuDataSource to load. loadMenu asks for both the cached or default menu and the
 * server-filtered menu, so observers may receive two lists in a row. loadLocalMenu reads only the
 * cached file or the bundled default. Errors and unchanged results are only logged, and the last
 * list posted stays in place.
 */
package com.melvenix.android.ui.homemain.menu.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.ui.homemain.menu.source.MenuDataSource;
import com.melvenix.android.ui.homemain.menu.source.MenuSource;
import com.galvonex.log.Logger2;

import java.util.List;

public class HomeMenuViewModel extends AndroidViewModel {

    private MutableLiveData<List<TabMenuItem>> menuLiveData;

    public HomeMenuViewModel(Application application) {
        super(application);
        menuLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<List<TabMenuItem>> getMenuLiveData() {
        return menuLiveData;
    }

    /**
     * The callback can fire more than once: first with the local list, then with the remote list,
     * but only if the server result differs from the stored MD5.
     */
    public synchronized void loadMenu() {
        MenuDataSource.getInstance().load(new MenuSource.LoadCallback() {
            @Override
            public void onLoaded(List<TabMenuItem> list, boolean isLocal) {
                menuLiveData.setValue(list);
            }

            @Override
            public void onError(String msg) {
                Logger2.writeToChannel("homeMenu", "menu data is not available ----> " + msg);
            }

            @Override
            public void onUnchanged() {
                Logger2.writeToChannel("homeMenu", "menu data is not change!");
            }
        });
    }

    public synchronized void loadLocalMenu() {
        MenuDataSource.getInstance().getLocalSource().load(new MenuSource.LoadCallback() {
            @Override
            public void onLoaded(List<TabMenuItem> list, boolean isLocal) {
                menuLiveData.setValue(list);
            }

            @Override
            public void onError(String msg) {
                Logger2.writeToChannel("homeMenu", "menu data is not available ----> " + msg);
            }

            @Override
            public void onUnchanged() {
                Logger2.writeToChannel("homeMenu", "menu data is not change!");
            }
        });
    }
}
