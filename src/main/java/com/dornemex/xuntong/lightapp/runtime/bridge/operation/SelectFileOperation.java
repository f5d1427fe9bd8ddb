/*
 * Lets a web page pick files from the in-app file list and returns either download links or file
 * descriptions as JSON. dispose marks the response pending and starts MyFileActivity in select
 * mode with requestCodeSlot6, passing the page's pLink and type options. When that activity
 * returns, handleFileResult reads the chosen files and the pLink and type extras from the result
 * Intent and runs one of two AsyncTaskHelper callbacks. With pLink it sends a
 * FileDownloadUrlRequest for the joined file ids and replies with the server's data array;
 * otherwise it converts each file to JSFileInfo JSON. In both callbacks run stores its output in
 * fields of the anonymous class, and success reads them back to send the reply.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.domain.JSFileInfo;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.dornemex.emp.net.message.mcloud.FileDownloadUrlRequest;
import com.dornemex.emp.net.message.mcloud.DataArrayResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectFileOperation extends BaseOperation implements ActivityResultListener {
    public SelectFileOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        // Pending is set before anything else because every reply is sent later, from
        // onActivityResult or an asynchronous callback.
        resp.setPending(true);
        JSONObject jsonParams = req.getParams();
        final String type;
        Intent intent = new Intent();
        if (jsonParams != null) {
            // Defaults apply per key: pLink is false and type is "0". With no parameters at all,
            // neither extra is set.
            boolean pLink = jsonParams.optBoolean("pLink", false);
            type = jsonParams.optString("type", "0");

            intent.putExtra("pLink", pLink);
            intent.putExtra("type", type);
        }
        // These three extras are the same on every call, whatever the page's parameters.
        intent.putExtra("selectFileMode", true);
        intent.putExtra("extra_show_secfile", false);
        intent.putExtra("extra_from_js", true);
        intent.setClass(mActivity, MyFileActivity.class);
        mActivity.startActivityForResult(intent, RequestCodes.requestCodeSlot6);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.requestCodeSlot6) {
            handleFileResult(resultCode, data);
        }
        return false;
    }

    private void handleFileResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // pLink and type are read from the returned Intent, not kept from dispose. If the
            // result lacks pLink, the non-link branch runs.
            List<KdFileInfo> filesList = (List<KdFileInfo>) data.getSerializableExtra("fileList");
            boolean pLink = data.getBooleanExtra("pLink", false);
            final String type = data.getStringExtra("type");

            // An empty or missing selection returns here without sending any reply.
            if (filesList == null || filesList.size() <= 0)
                return;

            if (pLink) {
                AsyncTaskHelper.getInstance();
                AsyncTaskHelper.execute(filesList, new AsyncTaskHelper.AsyncCallback<List<KdFileInfo>>() {
                    // Shared by run and showResult: run fills downResp through NetClient.send, and
                    // showResult only reads it.
                    FileDownloadUrlRequest down = new FileDownloadUrlRequest();
                    DataArrayResponse downResp = new DataArrayResponse();

                    @Override
                    public void success(List<KdFileInfo> res) {
                        showResult(res);
                    }

                    private void showResult(List<KdFileInfo> res) {
                        JSONObject resultJson = new JSONObject();
                        // The server response's own status decides the outcome, and a failed
                        // request is reported with an empty error message.
                        if (downResp.isOk()) {
                            try {
                                resultJson.put("files", downResp.getDataArray());
                            } catch (JSONException e) {
                                // If the array cannot be stored, the reply is still sent as a
                                // success, with "files" absent.
                                e.printStackTrace();
                            }

                            mResp.setData(resultJson);
                            mResp.setSuccess(true);
                            mResp.sendNow();
                        } else {
                            mResp.fail("");
                            mResp.sendNow();
                        }
                    }

                    @Override
                    public void onError(List<KdFileInfo> t, AbsException e) {
                        mResp.fail(e.getMessage());
                        mResp.sendNow();
                    }

                    @Override
                    public void run(List<KdFileInfo> list) throws AbsException {
                        StringBuilder sb = new StringBuilder();
                        for (KdFileInfo f : list) {
                            // Ids are joined with commas and the trailing comma is trimmed; for
                            // example, ids 7, 8 and 9 give "7,8,9".
                            sb.append(f.getFileId()).append(",");
                        }
                        if (sb.length() > 0 && sb.lastIndexOf(",") == sb.length() - 1) {
                            sb.setLength(sb.length() - 1);
                        }

                        down.setFileIds(sb.toString());
                        // A type missing from the result falls back to "0", the same default
                        // dispose uses.
                        down.setType(type == null ? "0" : type);
                        NetClient.send(down, downResp);
                    }

                });
            } else {
                AsyncTaskHelper.getInstance();
                AsyncTaskHelper.execute(filesList, new AsyncTaskHelper.AsyncCallback<List<KdFileInfo>>() {

                    // Carries state from run to showResult; resList and jsonArray stay null until
                    // run has set them.
                    JSFileInfo info = null;
                    ArrayList<JSFileInfo> resList = null;
                    JSONArray jsonArray = null;

                    @Override
                    public void success(List<KdFileInfo> list) {
                        showResult(list);
                    }

                    private void showResult(List<KdFileInfo> list) {
                        // No reply is sent when the hosting activity is null or finishing.
                        if (mActivity != null && !mActivity.isFinishing()) {
                            if (resList != null) {
                                try {
                                    if (jsonArray != null) {
                                        JSONObject resultJson = new JSONObject();
                                        resultJson.put("files", jsonArray);

                                        mResp.setData(resultJson);
                                        mResp.setSuccess(true);
                                        mResp.sendNow();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The intermediate list is emptied and dropped after use, and only
                            // jsonArray goes into the reply.
                            if (resList != null) {
                                resList.clear();
                                resList = null;
                            }
                        }
                    }

                    @Override
                    public void onError(List<KdFileInfo> t, AbsException e) {
                        // The input list is cleared before the failure is reported.
                        if (t != null) {
                            t.clear();
                        }
                        mResp.fail(e.getMessage());
                        mResp.sendNow();
                    }

                    @Override
                    public void run(List<KdFileInfo> list) throws AbsException {
                        int size = list.size();
                        resList = new ArrayList<>(size);

                        for (KdFileInfo kdFileInfo : list) {
                            // Null entries are skipped, so resList can be shorter than the
                            // selection.
                            if (kdFileInfo == null)
                                continue;
                            info = JSFileInfo.construct(kdFileInfo);
                            resList.add(info);
                        }

                        if (resList != null) {
                            jsonArray = new JSONArray();
                            for (JSFileInfo file : resList) {
                                try {
                                    // A file whose toJson throws is logged and left out, and the
                                    // rest are still returned.
                                    JSONObject jsonObject = file.toJson();
                                    jsonArray.put(jsonObject);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                });
            }
        } else {
            // Any non-OK result is reported as a user cancel.
            mResp.fail(ResourceUtils.getStringById(R.string.user_cancel));
            mResp.sendNow();
        }
    }
}
