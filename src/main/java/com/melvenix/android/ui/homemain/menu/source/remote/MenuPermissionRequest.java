/*
 * Asks the server which light apps the current user may use and filters the tab menu to match.
 * setParams stores the menu list and joins the app ids of its CUSTOM items. getParams sends those
 * ids with the eid, person id and user agent, always adding the fixed message app id. parse maps
 * the returned apps by id, swaps the first menu item for a message tab when that app comes back,
 * and marks each CUSTOM item visible only if its id was returned. It then serializes the list, and
 * an MD5 of that JSON, checked against the stored hash and the cache file's existence, decides
 * isChanged, the hash update and whether menuItems is filled.
 */
package com.melvenix.android.ui.homemain.menu.source.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.ui.homemain.menu.data.MenuType;
import com.melvenix.android.ui.homemain.menu.data.TabMenuBean;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.melvenix.android.data.prefs.AppAdminChecker;
import com.galvonex.common.util.FileUtils3;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.utils.Md5Utils;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.config.ClientConfigProvider;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从服务器获取需要展示的appIds
 */
public class MenuPermissionRequest extends Request<TabMenuBean> {

    /**
     * Format string for the cache path. parse formats it with the open eid to check whether the
     * file exists, but writes to it as given.
     */
    private String savePath;
    private String appIds;
    /**
     * Shared between setParams and parse: parse edits these same items in place, so setParams must
     * be called before the request runs.
     */
    private List<TabMenuItem> menuItems;

    public static final String MESSAGE_PRE_APPID = "500000012";

    public MenuPermissionRequest(String savePath,
                                 Response.ResponseCallback<TabMenuBean> responseCallback) {
        super(1, UrlUtils.buildUrl("appservice/threeTerminal/comApp/getLightAppInfos"), responseCallback);
        this.savePath = savePath;
    }

    public void setParams(List<TabMenuItem> menuItems) {
        this.menuItems = menuItems;
        fetchAppIds();
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("eid", Me.get().open_eid);
        // Example: appIds "101,102" sends "101,102,500000012", while a null or empty appIds sends
        // only "500000012".
        params.put("appIds", TextUtils.isEmpty(appIds) ? MESSAGE_PRE_APPID : appIds + "," + MESSAGE_PRE_APPID);
        params.put("User-Agent", ClientConfigProvider.getUserAgent());
        params.put("personId", Me.get().id);
        return params;
    }

    /**
     * 解析menu item列表，获取包含有效appIds的字符串
     */
    private void fetchAppIds() {
        StringBuilder ids = new StringBuilder();
        for (TabMenuItem item : menuItems) {
            if (item.menuType == MenuType.CUSTOM && !TextUtils.isEmpty(item.getAppId())) {
                ids.append(item.getAppId()).append(",");
            }
        }
        // Drops the trailing comma: items 101 and 102 give "101,102," and then "101,102". With no
        // qualifying item appIds is left untouched, so it stays null on a fresh request.
        if (ids.lastIndexOf(",") != -1) {
            appIds = ids.substring(0, ids.lastIndexOf(","));
        }
    }

    @Override
    protected TabMenuBean parse(String body) throws ParseException {
        try {
            Map<String, PortalModel> map = new HashMap<>();
            List<PortalModel> portalModels = JsonUtils2.parseList(body, PortalModel.class);
            if (portalModels != null && portalModels.size() > 0) {
                for (PortalModel model : portalModels) {
                    // If an app id appears twice, the last model returned wins.
                    map.put(model.getAppId(), model);
                    Logger2.writeToChannel("homeMenu", String.format("应用中心 接口 getLightAppInfos 返回：has app %s(%s)", model.getAppName(), model.getAppId()));
                }
            }

            TabMenuBean menuBean = new TabMenuBean();
            menuBean.isOpen = true;

            if (map.containsKey(MESSAGE_PRE_APPID)) {
                // The first item is taken as the message slot and replaced. An empty list throws
                // here, and the error surfaces as a ParseException.
                menuItems.remove(0);
                TabMenuItem messageAppItem = new TabMenuItem();
                messageAppItem.setAppId(MESSAGE_PRE_APPID);
                messageAppItem.setKey("pre-message");
                messageAppItem.setType("custom");
                messageAppItem.setName("消息");
                messageAppItem.setNameEn("Messages");
                messageAppItem.setIconNormal("tab_btn_message_normal");
                messageAppItem.setIconFocus("tab_btn_message_focus");
                messageAppItem.setAppId(MESSAGE_PRE_APPID);
                messageAppItem.selected = true;
                messageAppItem.initMenuType();
                menuItems.add(0, messageAppItem);
            }

            // Only CUSTOM items with an app id are filtered; items of other types keep their
            // visibility.
            for (TabMenuItem item : menuItems) {
                if (item.menuType == MenuType.CUSTOM && !TextUtils.isEmpty(item.getAppId())) {
                    boolean visible = map.containsKey(item.getAppId());
                    Logger2.writeToChannel("homeMenu", String.format("appId %s set visible %s", item.getAppId(), visible));
                    item.visible = visible;
                }
            }

            Gson gson = new Gson();
            String menuItemsJsonStr = gson.toJson(menuItems);
            Logger2.writeToChannel("homeMenu", "local cache 写入过滤后的菜单数据：\n" + menuItemsJsonStr);

            String remoteFileMd5 = null;
            if (!TextUtils.isEmpty(menuItemsJsonStr)) {
                String localFileMd5 = AppAdminChecker.getMenuFileMd5();

                remoteFileMd5 = Md5Utils.encryptMD5ToString(menuItemsJsonStr);
                // Marked as changed when the hash of the filtered JSON differs from the stored
                // one, for example after the server stops returning one of the apps.
                menuBean.isChanged = !TextUtils.equals(localFileMd5, remoteFileMd5);

                File file = new File(String.format(savePath, Me.get().open_eid));

                Logger2.writeToChannel("homeMenu", "savePath = " + savePath + ",eid:" + Me.get().open_eid + ",isExit:" + file.exists());

                // A missing cache file forces a change so the menu gets rewritten.
                if (!file.exists()) {
                    menuBean.isChanged = true;
                }

                Logger2.writeToChannel("homeMenu", "menu md5 local = " + localFileMd5);
                Logger2.writeToChannel("homeMenu", "menu md5 remote = " + remoteFileMd5);
                Logger2.writeToChannel("homeMenu", "menu change = " + menuBean.isChanged);

            }

            if (menuBean.isChanged) {
                if (FileUtils3.writeString(savePath, menuItemsJsonStr)) {
                    Logger2.writeToChannel("homeMenu", "菜单数据保存到本地缓存目录成功，写入 md5 sp");
                    // The hash is saved only after a successful write, so a failed write is
                    // reported as a change again next time.
                    AppAdminChecker.setMenuFileMd5(remoteFileMd5);
                }
                // menuItems is filled only on a change, and the data source reads it only in that
                // case.
                menuBean.menuItems = JsonUtils2.parseList(menuItemsJsonStr, TabMenuItem.class);
            }
            FileUtils3.writeString(savePath, menuItemsJsonStr);
            return menuBean;
        } catch (Exception e) {
            // Any failure, including JSON or file errors, is wrapped so the network layer reports
            // it through onFail.
            throw new ParseException(e);
        }
    }
}
