/*
 * Sends a cloud file search to the searchCloudFile endpoint and turns the reply into a
 * SearchInfoResult. The caller fills the public fields before sending; getPureJSON writes them
 * into the body together with the current user's id and network domain, and getHeaders adds the
 * open token. parse reads hasMore, count and the list array, and transformToSearchInfo wraps each
 * file record as a SearchInfo with a person, a message and a file descriptor built by
 * transformToKdFileInfo.
 */
package com.galvonex.search.file.model.remote;

import android.text.TextUtils;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.YunFileBean;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.common.util.DateUtils;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchInfoResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchYunFileRequest extends PureJSONRequest<SearchInfoResult> {
    public String keyword;//搜索关键字
    public String begin;//翻页, 起始地址
    public String count;//每次查询返回量
    public String fileExt;//文件类型(doc docx xls等)
    public String timeLimit; // 查询日期的秒数
    public String timeLimitType; //"gte", "lte" 分别代表 "大于等于" "小于等于"
    public String sender; //发送者ID, 或者null
    public String from;  //人员ID
    public String personId;
    public String type;

    public SearchYunFileRequest(Response.ResponseCallback<SearchInfoResult> callback) {
        super(UrlUtils.buildUrl("api/sapphire/c/search/cloudFile/searchCloudFile"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // The token is read from the account manager on each call rather than stored in the
        // request.
        headers.put("openToken", EmpAccountManager.getInstance().getOpenToken());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // putOpt skips null values, so any field left unset is omitted from the body instead of
        // being sent as null; personId here comes from Me, not from the personId field.
        jsonObject.putOpt("personId", Me.get().id)
                .putOpt("networkId", AppConfig2.getUserDomain())
                .putOpt("keyword", keyword)
                .putOpt("begin", begin)
                .putOpt("count", count)
                .putOpt("fileExt", fileExt)
                .putOpt("timeLimit", timeLimit)
                .putOpt("timeLimitType", timeLimitType)
                .putOpt("sender", sender)
                .putOpt("from", from);
        Logger2.debug("asos", "SearchYunFileRequest getPureJSON: " + jsonObject.toString());
        return jsonObject.toString();
    }

    @Override
    protected SearchInfoResult parse(String response) throws ParseException {
        SearchInfoResult result = new SearchInfoResult();
        List<SearchInfo> infos = new ArrayList<>();
        // The list is attached before parsing, so the result always has a non-null infoList, empty
        // when nothing parses.
        result.infoList = infos;
        try {
            // An empty response yields that empty result with hasMore and count left at their
            // defaults.
            if (StringUtils2.isEmpty(response)) {
                return result;
            }

            JSONObject object = new JSONObject(response);
            boolean hasMore = object.optBoolean("hasMore", false);
            int count = object.optInt("count");
            // getJSONArray throws when list is missing or not an array; the catch below then
            // returns the result with no items.
            JSONArray jsonArray = object.getJSONArray("list");
            if (jsonArray == null) {
                return result;
            }
            List<YunFileBean> beans = JsonUtils2.parseList(jsonArray.toString(), YunFileBean.class);
            if (beans != null && beans.size() > 0) {
                for (YunFileBean bean : beans) {
                    SearchInfo info = transformToSearchInfo(bean);
                    if (info != null) infos.add(info);
                }
            }
            // hasMore and count are set only after every bean is converted, so an exception
            // anywhere above leaves them at their defaults while infos keeps the items already
            // added.
            result.hasMore = hasMore;
            result.count = count;

        } catch (Exception localException) {
        }
        return result;
    }

    private SearchInfo transformToSearchInfo(YunFileBean yunFile) {
        SearchInfo searchInfo = new SearchInfo();
        // Each item carries searchType 320 and keeps the raw bean alongside the converted forms.
        searchInfo.searchType = 320;
        searchInfo.yunFile = yunFile;
        searchInfo.kdFile = transformToKdFileInfo(yunFile);

        PersonDetail person = new PersonDetail();
        person.id = yunFile.getUid();
        person.name = yunFile.getUsername();
        searchInfo.person = person;

        RecMessageItem message = new RecMessageItem();
        message.content = yunFile.getFile_name();
        if (!TextUtils.isEmpty(yunFile.getUpload_time()) && TextUtils.isDigitsOnly(yunFile.getUpload_time())) {
            // upload_time is in seconds and is multiplied by 1000 before formatting, so "120"
            // becomes 120000 ms; a blank or non-digit value leaves sendTime unset.
            message.sendTime = DateUtils.formatDefault(Long.parseLong(yunFile.getUpload_time()) * 1000);
        }
        message.msgType = 8;
        // ftype is also written as 9527 in paramJson below, so the message field and its JSON
        // agree.
        message.ftype = 9527;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ext", yunFile.getFile_ext());
            jsonObject.put("name", yunFile.getFile_name());
            jsonObject.put("size", yunFile.getFile_size());
            jsonObject.put("file_id", yunFile.getFile_id());
            jsonObject.put("isEncrypted", false);
            jsonObject.put("ftype", 9527);
            if (!TextUtils.isEmpty(yunFile.getUpload_time()) && TextUtils.isDigitsOnly(yunFile.getUpload_time())) {
                jsonObject.put("uploadDate", DateUtils.formatDefault(Long.parseLong(yunFile.getUpload_time()) * 1000));
            }
        } catch (JSONException e) {
            // A put failure is only printed; paramJson then holds the keys written before it.
            e.printStackTrace();
        }
        message.paramJson = jsonObject.toString();
        message.parseParam();

        searchInfo.message = message;
        return searchInfo;
    }

    private KdFileInfo transformToKdFileInfo(YunFileBean yunFile) {
        KdFileInfo kdFileInfo = new KdFileInfo();
        kdFileInfo.setTpFileId(yunFile.getFile_id());
        kdFileInfo.setMd5(yunFile.getFile_md5());
        kdFileInfo.setFileExt(yunFile.getFile_ext());
        kdFileInfo.setFileName(yunFile.getFile_name());
        kdFileInfo.setFileOnlyRead(yunFile.getOnly_read() != 0);
        // file_size and upload_time are parsed here with the same digit check used above. An
        // empty or non-digit value leaves the field unset.
        if (!TextUtils.isEmpty(yunFile.getFile_size()) && TextUtils.isDigitsOnly(yunFile.getFile_size())) {
            kdFileInfo.setFileLength(Long.parseLong(yunFile.getFile_size()));
        }
        // The owner is always the current user, not the uploader whose id goes into the person
        // built in transformToSearchInfo.
        kdFileInfo.setOwnerId(Me.get().getUserId());
        if (!TextUtils.isEmpty(yunFile.getUpload_time()) && TextUtils.isDigitsOnly(yunFile.getUpload_time())) {
            kdFileInfo.setUploadDate(Long.parseLong(yunFile.getUpload_time()) * 1000 + "");
        }
        // When isReadOnly reports true the descriptor is discarded, so searchInfo.kdFile may be
        // null while yunFile still holds the record.
        if (kdFileInfo.isReadOnly()) {
            kdFileInfo = null;
        }
        return kdFileInfo;
    }

}
