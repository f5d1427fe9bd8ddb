/*
 * Sends brandId in the body of a signed request for openaccess/lightapp/getAppListByBrand. Set the
 * public field before the body is built, because org.json drops the key when brandId is null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

/**
 * 获取品牌下应用列表
 */

public class AppListByBrandRequest extends SignedNetRequest {

    /*** 品牌ID **/
    public String brandId;

    @Override
    public void setup() {
        setMode(2);
        init(3, "openaccess/lightapp/getAppListByBrand");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();

        object.put("brandId", brandId);

        return object;
    }
}
