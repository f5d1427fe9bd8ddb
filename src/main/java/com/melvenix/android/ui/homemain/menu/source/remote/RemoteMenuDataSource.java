/*
 * Loads the tab menu by reading the bundled default menu from assets and asking the server which
 * of its apps may be shown. load parses the default items and sets their menu types, then fetch
 * sends a MenuPermissionRequest and turns its result into onLoaded, onUnchanged or onError.
 * setSavePath must be called first, since fetch formats savePath with the current open eid.
 */
package com.melvenix.android.ui.homemain.menu.source.remote;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.homemain.menu.data.TabMenuBean;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.ui.homemain.menu.source.MenuSource;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.util.CollectionUtils2;
import com.galvonex.common.util.FileUtils2;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.io.IOException;
import java.util.List;

public class RemoteMenuDataSource implements MenuSource {

    private String savePath;

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void load(LoadCallback callback) {
        try {
            List<TabMenuItem> initMenuItems = JsonUtils2.parseList(FileUtils2.readString(MelvenixApplication.getContext().getAssets().open("menu/menu_default.json"), "utf-8"), TabMenuItem.class);
            for (TabMenuItem item : initMenuItems) {
                item.initMenuType();
            }
            fetch(initMenuItems, callback);
        } catch (IOException e) {
            // If the asset cannot be read, the error is only printed and the callback is never
            // invoked.
            e.printStackTrace();
        }
    }

    public void fetch(List<TabMenuItem> menuItems, final LoadCallback callback) {
        MenuPermissionRequest permissionRequest = new MenuPermissionRequest(String.format(savePath, Me.get().open_eid), new Response.ResponseCallback<TabMenuBean>() {

            @Override
            protected void onSuccess(TabMenuBean menuBean) {
                handleResult(menuBean);
            }

            protected void handleResult(TabMenuBean menuBean) {
                // A null callback does not stop the request, so parse still updates the cache even
                // with no listener.
                if (callback == null) return;
                if (menuBean.isChanged) {
                    if (CollectionUtils2.isEmpty(menuBean.menuItems)) {
                        callback.onError("MenuRemoteDataSource，the list is empty!");
                        return;
                    }
                    List<TabMenuItem> menuItems = menuBean.menuItems;
                    for (TabMenuItem item : menuItems) {
                        // Items re-parsed from JSON need their menuType derived again before use.
                        item.initMenuType();
                    }
                    Logger2.writeToChannel("homeMenu", "发现菜单有变动实时刷新一次");
                    callback.onLoaded(menuItems, false);
                } else {
                    callback.onUnchanged();
                }
            }

            @Override
            protected void onFail(NetworkException error) {
                // Failures are only logged; the callback is not told about them.
                if (error != null) {
                    Logger2.writeToChannel("homeMenu", "MenuPermissionRequest onFail: " + error.getErrorMessage());
                }
            }
        });
        // Must come before enqueue so getParams has the app ids and parse has the list to filter.
        permissionRequest.setParams(menuItems);

        NetManager.getInstance().enqueue(permissionRequest);
    }
}
