/*
 * Recognizes a business card photo on a background task and drives the card-invite screen through
 * its view interface. start() runs init(), which copies the recognition template from assets into
 * an external "bcr" folder unless its MD5 already matches, initializes the BCRSDK engine,
 * recognizes cardImagePath and hands the resulting ContactInfo, or null, to the view after also
 * checking CRM membership. sendCardInvite uploads the photo synchronously on a worker thread, then
 * inviteByCard posts the invite and routes the JSON reply to tagging, person screens or an error.
 * setTags runs last, and only when the reply carries an existing extId. mTmpDir and mContactInfo
 * are written on the worker thread and read later by the UI callbacks and by destroy().
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.intsig.sdk.BCRSDK;
import com.intsig.sdk.ContactInfo;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.StorageFileUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.Me;
import com.alnedex.im.R;
import com.galvonex.account.login.LoginContact;
import com.galvonex.log.Logger;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.CheckCrmUserRequest;
import com.galvonex.request.GetCrmTypeRequest;
import com.galvonex.request.InviteByCardRequest;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.request.SetTagRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Presenter for a CardInviteView; the constructor registers it with the view through onResult.
 */
public class BusinessCardPresenter implements CardInviteContract.CardInvitePresenter {

    /**
     * Log tag used by copyTemplateFile when the asset copy fails.
     */
    private static final String TAG = "b";

    /**
     * Key passed to BCRSDK.InitEngine in init; assigned once in the constructor.
     */
    private String bcrKey;
    /**
     * External "bcr" directory, assigned on the worker thread in init and reused by destroy(); it
     * is null when getExternalFilesDir returns null.
     */
    private File mTmpDir;
    /**
     * Holds whichever successful recognition callback ran last; doInBackground returns its value
     * as it stands once RecognizeCard returns.
     */
    private ContactInfo mContactInfo;
    private CardInviteContract.CardInviteView view ;
    /**
     * Image path handed to RecognizeCard.
     */
    private String cardImagePath;
    /**
     * Cast to Activity whenever an invite reply opens a person screen, so those paths need an
     * Activity here.
     */
    private Context context;

    public BusinessCardPresenter(CardInviteContract.CardInviteView view, Context context) {
        this.view = view;
        // The view receives this presenter before context and bcrKey are assigned, so it must not
        // call back into the presenter synchronously.
        this.view.onResult(this);
        this.context = context;
        bcrKey = "YOUR_BCR_APP_KEY";
    }

    @Override
    public void start() {
        init();
    }

    /**
     * Runs template copy, engine init and recognition off the UI thread; a null result from any
     * step becomes onRecognizeFailed in onPostExecute.
     */
    private void init() {
        new AsyncTask<Void, Void, ContactInfo>() {

            @Override
            protected ContactInfo doInBackground(Void... params) {
                int ret;
                File externalFile = MelvenixApplication.getContext().getExternalFilesDir("bcr");
                mTmpDir = externalFile;
                // Without external storage there is nowhere for the template, so null is returned
                // and the view reports failure.
                if (externalFile == null) {
                    Logger.e("外置存储卡不可用！");
                    return null;
                }
                // The folder must exist before FileOutputStream can create the template file
                // inside it.
                if (!mTmpDir.exists()) {
                    mTmpDir.mkdirs();
                }

                // The copy is skipped when the existing file already matches the expected MD5, so
                // a damaged or missing template is rewritten on each start.
                copyTemplateFile(mTmpDir.getAbsolutePath() + "/IS_BCRAllTemplete.dat",
                        "IS_BCRAllTemplete.dat", "ae3a0dbed6b154cd2a3b1b2f703a2202");

                ret = BCRSDK.getInstance().InitEngine(MelvenixApplication.getContext(), mTmpDir, mTmpDir.getAbsolutePath() + "/IS_BCRAllTemplete.dat", null, bcrKey, new BCRSDK.OnUpdateCallback() {
                    @Override
                    public void onEngineUpdate(String s, String s1) {

                    }
                });
                // A negative engine result means initialization failed; recognition is not
                // attempted and the view shows failure.
                if (ret < 0) {
                    return null;
                }

                // 识别语言：11、5、6
                BCRSDK.getInstance().RecognizeCard(cardImagePath, new int[]{11, 5, 6},
                        true, true, new BCRSDK.ResultCallback() {
                            // Negative codes leave mContactInfo unchanged, so a failure after an
                            // earlier success still returns the earlier contact.
                            @Override
                            public boolean onRecognize(int i, ContactInfo contactInfo) {
                                if (i < 0) {
                                    //单卡识别失败

                                } else {
                                    //单卡识别成功
                                    mContactInfo = contactInfo;
                                }
                                return true;
                            }

                            // Same rule as onRecognize; whichever successful callback arrives
                            // later overwrites the stored contact.
                            @Override
                            public boolean onReceivePrecisedResult(int i, ContactInfo contactInfo) {
                                if (i < 0) {
                                    //单卡识别失败

                                } else {
                                    //单卡识别成功
                                    mContactInfo = contactInfo;
                                }
                                return true;
                            }

                            @Override
                            public boolean onImageProcessed(int i, String s) {
                                return true;
                            }
                        });

                return mContactInfo;
            }

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before doInBackground starts, so the loading state appears
                // first.
                view.showLoading();
            }

            @Override
            protected void onPostExecute(ContactInfo contactInfo) {
                // The CRM check runs whether or not recognition succeeded, so the view learns the
                // CRM state in both outcomes.
                checkCrmUser(view.isCrmMode());
                if (contactInfo == null) {
                    view.onRecognizeFailed();
                } else {
                    view.showRecognizedCard(contactInfo);
                }
            }
        }.execute();
    }

    /**
     * Streams the asset into fileName in 1024-byte chunks; any exception is logged and swallowed,
     * so InitEngine may then receive a partial or missing file, and both streams are closed
     * quietly in finally.
     */
    private void copyTemplateFile(String fileName, String assetsPath, String md5) {
        if (StorageFileUtils.isFileMd5Equal(fileName, md5)) {
            Logger.d("模板文件已存在，并且无损坏，不需要拷贝");
            return;
        }

        Logger.w("拷贝模板文件");
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = MelvenixApplication.getContext().getResources().getAssets().open(assetsPath);
            fos = new FileOutputStream(fileName);
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
        } catch (Exception e) {
            Logger.e(TAG, "Copy template files error", e);
        } finally {
            IOUtils.closeQuietly(fos);
            IOUtils.closeQuietly(is);
        }

    }

    /**
     * In CRM mode the view is told true at once; otherwise the server is asked using the current
     * user's open_eid and oId, and a network failure calls onCheckCrmFailed instead of setting a
     * value.
     */
    private void checkCrmUser(boolean isCrm) {
        if (isCrm) {
            view.setCrmUser(true);
        } else {
            NetManager.getInstance().enqueue(new CheckCrmUserRequest(Me.get().open_eid, Me.get().oId, new Response.ResponseCallback<Boolean>() {
                @Override
                protected void onSuccess(Boolean isCrm) {
                    view.setCrmUser(isCrm);
                }

                @Override
                protected void onFail(NetworkException e) {
                    view.onCheckCrmFailed();
                }
            }));
        }
    }

    /**
     * A null or empty tag list finishes the invite immediately; otherwise the invite still
     * finishes after the tag request, whether it succeeds or fails, so tagging never blocks
     * completion.
     */
    private void setTags(List<String> tags, final String personId, final String appId, final String urlParam) {
        if (tags == null || tags.isEmpty()) {
            view.onInviteFinished(personId, appId, urlParam);
            return;
        }
        view.showSendingProgress();
        SetTagRequest request = new SetTagRequest(new Response.ResponseCallback<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                view.hideSendingProgress();
                view.onInviteFinished(personId, appId, urlParam);
            }

            @Override
            protected void onFail(NetworkException e) {
                view.hideSendingProgress();
                view.onInviteFinished(personId, appId, urlParam);
            }
        });
        request.setPersonId(personId);
        // Tags are copied into the JSONArray in list order, for example ["a","b"] stays ["a","b"].
        JSONArray array = new JSONArray();
        for (int i = 0; i < tags.size(); i++) {
            array.put(tags.get(i));
        }
        request.setTags(array);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void sendCardInvite(final String title, final String engagementText, final Map<String, String> params, final List<LoginContact> loginContacts, final String corpName,
                               final String job, final String photoFilePath, final List<String> tags) {
        // The request carries a one-element path list with the photo and the "common" business
        // type.
        final SendShareLocalFileRequest request = new SendShareLocalFileRequest(null);
        List<String> filePaths = new ArrayList<>();
        filePaths.add(photoFilePath);
        request.setFilePaths(filePaths);
        request.setBizType("common");
        view.showSendingProgress();
        // run() executes the upload synchronously on the worker and keeps the response in a field,
        // which success() then reads on the UI thread.
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            Response<List<KdFileInfo>> response;

            @Override
            public void success(Object result) {
                view.hideSendingProgress();
                List<KdFileInfo> fileInfos = response.getResult();
                // With at least one uploaded file, the first file id goes into the invite; an
                // empty list sends no invite and only hides progress. A failed upload warns
                // outside CRM mode and still invites with an empty photo id.
                if (response.isSuccess()) {
                    if (fileInfos != null && fileInfos.size() > 0) {
                        inviteByCard(title, engagementText, params, loginContacts, corpName, job, fileInfos.get(0).getFileId(), tags);
                    }
                } else {
                    if (!view.isCrmMode()) {
                        view.showWarning(ResourceUtils.getResString(R.string.ext_213));
                    }
                    inviteByCard(title, engagementText, params, loginContacts, corpName, job, "", tags);
                }
            }

            @Override
            public void run(Object paramObject) throws AbsException {
                response = NetManager.getInstance().executeSync(request);
            }

            @Override
            public void fail(Object paramObject, AbsException exception) {
                view.hideSendingProgress();
                view.showError(ResourceUtils.getResString(R.string.request_server_error));
            }
        });
    }

    /**
     * Posts the invite built from the card fields and photo id, then turns the JSON reply into
     * tagging, navigation or an error message.
     */
    private void inviteByCard(String title, String engagementText, Map<String, String> params, List<LoginContact> loginContacts, String corpName, String job, String photoFileId, final List<String> tags) {
        InviteByCardRequest iRequest = new InviteByCardRequest(new Response.ResponseCallback<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject respJson) {
                // The opt getters fall back to false, "" and 0 when a key is absent.
                boolean success = respJson.optBoolean("success");
                String error = respJson.optString("error");
                int errorCode = respJson.optInt("errorCode");

                String exist_extid = "";
                String exist_personId = "";
                String appId = "";
                String pageUrl = "";

                // extId comes only from the first entry of data.list; personId, appId and urlParam
                // come from data itself, and all four stay "" without data.
                try {
                    JSONObject data = respJson.optJSONObject("data");
                    if (data != null) {
                        JSONArray list = data.optJSONArray("list");
                        if (list != null && list.length() > 0) {
                            JSONObject obj1 = list.optJSONObject(0);
                            if (obj1 != null) {
                                exist_extid = obj1.optString("extId");
                            }
                        }
                        exist_personId = data.optString("personId");
                        appId = data.optString("appId");
                        pageUrl = data.optString("urlParam");
                    }
                } catch (Exception e) {
                    view.showError(ResourceUtils.getResString(R.string.ext_495));
                    e.printStackTrace();
                }
                // On success an extId such as "e1" goes on to setTags; with only a personId the
                // person detail screen opens; with neither, the server's error text is shown.
                if (success) {
                    if (!StringUtils2.isEmpty(exist_extid)) {
                        setTags(tags, exist_extid, appId, pageUrl);
                    } else if (!StringUtils2.isEmpty(exist_personId)) {
                        ActivityIntentTools.openPersonDetail((Activity) context, exist_personId);
                    } else {
                        view.showError(error);
                    }
                } else {
                    // For code 100, CRM mode opens the app invite with appId and the page URL;
                    // outside CRM mode extId is preferred over personId for the screen that opens.
                    if (errorCode == 100) {
                        if (view.isCrmMode()) {
                            view.openAppInvite(appId, pageUrl);
                        } else if (!StringUtils2.isEmpty(exist_extid)) {
                            ActivityIntentTools.openPersonInfoById((Activity) context, exist_extid);
                        } else if (!StringUtils2.isEmpty(exist_personId)) {
                            ActivityIntentTools.openPersonDetail((Activity) context, exist_personId);
                        } else {
                            view.showError(error);
                        }
                    } else if (errorCode == 1000) {
                        view.showError(error);
                    } else {
                        view.showError(error);
                    }
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                // Network-level failures show the exception's own message.
                view.showError(e.getErrorMessage());
            }
        });
        iRequest.setParams(title, engagementText, params, loginContacts, corpName, job, photoFileId);
        NetManager.getInstance().enqueue(iRequest);
    }

    @Override
    public void loadCrmTypes() {
        checkCrmUser(view.isCrmMode());
        GetCrmTypeRequest request = new GetCrmTypeRequest(new Response.ResponseCallback<List<String>>() {
            @Override
            protected void onSuccess(List<String> types) {
                view.showCrmTypes(types);
            }

            @Override
            protected void onFail(NetworkException e) {
                view.onCrmTypesFailed();
            }
        });
        request.setEid(Me.get().open_eid);
        NetManager.getInstance().enqueue(request);
    }

    @Override
    public void destroy() {
        // Calls InitEngine again with the stored directory and null template and key; any
        // exception is ignored so teardown cannot crash.
        try {
            BCRSDK.getInstance().InitEngine(MelvenixApplication.getContext(), mTmpDir, null, null, null);
        } catch (Exception e) {

        }
    }
}
