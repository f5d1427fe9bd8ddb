/*
 * Opens another app from a scheme URL given in the request's data field and passes the URL's query
 * parameters as intent extras. The first attempt starts an implicit intent on the URL with its
 * query cut off. Any failure other than JSON falls back to reading the scheme as a package name
 * and the host as an activity class. If that fails, it does a plain ACTION_VIEW of the whole URL.
 * If that also fails, it reports the app as not installed and offers to open the url query
 * parameter when one was given. The maps filled in the first attempt are reused by that last
 * fallback.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.util.AppSchemeHandler;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> <font color="green">
 * <b>
 * 打开Scheme的url，同时传params参数
 * </b>
 * </font>
 * </p>
 */
public class OpenUrlSchemeOperation extends BaseOperation {

    public OpenUrlSchemeOperation(Activity activity) {
        super(activity);
    }
    

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        JSONObject json = request.getParams();
        // optString returns "" for a missing key, so a missing data field also fails here.
        if (json == null || TextUtils.isEmpty(json.optString("data"))) {
            response.setSuccess(false);
            response.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        Intent ist = new Intent();

        ist.addCategory(Intent.CATEGORY_DEFAULT);
        Map<String, String> maps = new HashMap<>();
        Uri uri = null;
        try{
            uri = Uri.parse(json.getString("data"));
            Set<String> sets = uri.getQueryParameterNames();
            if(!ResourceUtils.isCollectionEmpty(sets)){
                for(String str : sets){
                    if(!TextUtils.isEmpty(str)){
                        String paramValue = uri.getQueryParameter(str);
                        if(paramValue != null && !paramValue.isEmpty()){
                            maps.put(str, paramValue);
                        }
                    }
                }
            }
            if(maps.size() > 0){
                for(String key : maps.keySet()){
                    ist.putExtra(key, maps.get(key));
                }
            }
            ist.setData(Uri.parse(json.getString("data").substring(0,json.getString("data").indexOf("?"))));
            mActivity.startActivity(ist);
        }catch(JSONException e){
            response.setSuccess(false);
            response.setError(ResourceUtils.getString(R.string.js_bridge_2));
            e.printStackTrace();
            return;
        } catch (Exception inq){
            try{
                //单纯跳转到指定应用
                AppSchemeHandler.disableDuplicateCheck(mActivity);
                String scheme = uri.getScheme();
                String host = uri.getHost();
                if (host == null || host.isEmpty()) {
                    startLauncherActivity(mActivity, scheme);
                } else {
                    ComponentName component = new ComponentName(scheme, host);
                    ActivityInfo activityInfo = mActivity.getPackageManager().getActivityInfo(component, 0);
                    // Only exported activities are started; otherwise the SecurityException sends
                    // control to the browser fallback, as does the NameNotFoundException that
                    // getActivityInfo throws for an unknown component.
                    if (activityInfo == null || !activityInfo.exported) {
                        throw new SecurityException("Activity not exported: " + component.flattenToShortString());
                    }
                    ist.setComponent(component);
                    mActivity.startActivity(ist);
                }
            }catch(Exception ex){
                //路由到浏览器
                try {
                    AppSchemeHandler.disableDuplicateCheck(mActivity);
                    // The whole URL, query included, goes to whatever handles ACTION_VIEW.
                    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }catch (Exception ne){
                    // Both values come from the query parameters collected earlier; a missing
                    // appName is formatted as "null".
                    final String url = maps.get("url");
                    String name = maps.get("appName");
                    response.setSuccess(false);
                    response.setError(String.format(ResourceUtils.getString(R.string.not_install_format) + "%s", name));
                    // The install prompt appears only when the URL carried a url parameter, and
                    // confirming opens that address.
                    if(!TextUtils.isEmpty(url)){
                        // The dialog is built on the main thread.
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.createDialogWithTwoTexts(mActivity, ResourceUtils.getString(R.string.setting_dialog_update_index_title),
                                        ResourceUtils.getString(R.string.not_install_format_need_2_install)
                                                + ResourceUtils.getString(R.string.not_install_format_need_2_install_after),
                                        ResourceUtils.getString(R.string.cancel), null,
                                        ResourceUtils.getString(R.string.btn_dialog_ok), new MyDialogBase.ButtonClickListener() {
                                            @Override
                                            public void onBtnClick(View v1) {
                                                ResourceUtils.openUrl(mActivity, url);
                                            }
                                        });
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 启动指定包名应用的入口Activity
     */
    private void startLauncherActivity(Context context,String packageName)
            throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException when the package is not installed, and the caller's catch
        // turns that into the browser fallback.
        PackageInfo pi=context.getPackageManager().getPackageInfo(packageName, 0);

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);

        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(resolveIntent, 0);

        // With no launcher activity the list is empty and next() throws NoSuchElementException,
        // which also reaches the caller's fallback; otherwise the first match is started.
        ResolveInfo ri = apps.iterator().next();
        if(ri != null){
            String pkgName = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;

            Intent it=new Intent(Intent.ACTION_MAIN);
            it.addCategory(Intent.CATEGORY_LAUNCHER);

            // Starts the other app's entry activity in its own task.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            ComponentName componentName=new ComponentName(pkgName, className);
            it.setComponent(componentName);
            context.startActivity(it);
        }

    }

}
