/*
 * Searches knowledge-base attachments and maps each hit into the same SearchInfo shape that the
 * other file searches return. getHeaders adds the open token, and getPureJSON builds the query
 * from the public fields. parse converts each KnowledgeFileBean through transformToSearchInfo and
 * transformToKdFileInfo. It also writes the server's ES page index into the shared SearchSession,
 * where the next page request can read it.
 */
package com.galvonex.search.file.model.remote;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.all.session.SearchSession;
import com.galvonex.search.entity.KnowledgeFileBean;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchInfoResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 知识库文件搜索请求
public class SearchKnowledgeFileRequest extends PureJSONRequest<SearchInfoResult> {
    public String keyword;//搜索关键字
    public long gt;//搜索范围（大于）
    public long lt;//搜索范围（小于）
    public String sendPersonId;
    public int pageIndex;//页码
    public int esPageIndex;//es页码
    public int pageRows;//每页条目数
    public String fileType;

    public SearchKnowledgeFileRequest(Response.ResponseCallback<SearchInfoResult> callback) {
        super(UrlUtils.buildUrl("yzj-info/search/attachments"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds the open token to the headers the base request already supplies.
        Map<String, String> headers = super.getHeaders();
        headers.put("openToken", EmpAccountManager.getInstance().getOpenToken());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("keyword", keyword)
                .putOpt("pageRows", pageRows)
                .putOpt("esPageIndex", esPageIndex)
                .putOpt("pageIndex", pageIndex)
                .putOpt("fileType", fileType)
                .putOpt("sendPersonId", sendPersonId);

        // The time range is added only when an upper bound is set, and gt is sent as given. For
        // example, gt 0 and lt 1000 give rangeParams [{field: createTimeStamp, lt: 1000, gt: 0}],
        // meaning everything before 1000.
        if (lt != 0) {
            JSONArray rangeParams = new JSONArray();
            JSONObject params = new JSONObject();
            params.putOpt("field", "createTimeStamp");
            params.putOpt("lt", lt);
            params.putOpt("gt", gt);
            rangeParams.put(params);
            jsonObject.putOpt("rangeParams", rangeParams);
        }
        // Results are always requested in ascending updateDate order.
        JSONArray sortItems = new JSONArray();
        JSONObject params=new JSONObject();
        params.putOpt("ascending",true);
        params.putOpt("item","updateDate");
        sortItems.put(params);
        jsonObject.putOpt("sortItems",sortItems);

        return jsonObject.toString();
    }

    @Override
    protected SearchInfoResult parse(String response) throws ParseException {
        // The result and its list are created first, so every return path, including errors, gives
        // a non-null list.
        SearchInfoResult result = new SearchInfoResult();
        List<SearchInfo> infos = new ArrayList<>();
        result.infoList = infos;
        try {
            if (StringUtils2.isEmpty(response)) {
                return result;
            }
            JSONObject object = new JSONObject(response);
            boolean hasMore = object.optBoolean("hasMore", false);
            int count = object.optInt("count");
            // A missing esPageIndex defaults to 1. It is stored in the session before the list is
            // read, so it is kept even when reading the list then fails.
            int esPage = object.optInt("esPageIndex", 1);
            SearchSession.getInstance().setPageIndex(esPage);
            // getJSONArray throws when "list" is absent, and the catch below then returns the
            // empty result with hasMore false and count 0.
            JSONArray jsonArray = object.getJSONArray("list");
            if (jsonArray == null) {
                return result;
            }
            List<KnowledgeFileBean> beans = JsonUtils2.parseList(jsonArray.toString(), KnowledgeFileBean.class);
            if (beans != null && beans.size() > 0) {
                for (KnowledgeFileBean bean : beans) {
                    SearchInfo info = transformToSearchInfo(bean);
                    if (info != null) infos.add(info);
                }
            }
            // hasMore and count are set only after every bean has converted; an exception midway
            // keeps the items added so far but leaves these fields at their defaults.
            result.hasMore = hasMore;
            result.count = count;

        } catch (Exception localException) {
        }
        return result;
    }

    private SearchInfo transformToSearchInfo(KnowledgeFileBean bean) {
        SearchInfo info = new SearchInfo();
        info.searchType = 330;
        // Takes the text after the last dot as the extension, so "plan.v2.docx" gives "docx"; a
        // name without a dot keeps the bean's own fileExt. The bean is changed in place, so the
        // KdFileInfo and JSON built later see the new value.
        if (!TextUtils.isEmpty(bean.fileName) && bean.fileName.lastIndexOf(".") != -1) {
            bean.fileExt = bean.fileName.substring(bean.fileName.lastIndexOf(".") + 1);
        }

        // May be null when the file is read-only; the SearchInfo is still returned.
        info.kdFile = transformToKdFileInfo(bean);

        PersonDetail person = new PersonDetail();
        person.id = bean.creatorPersonId;
        person.name = bean.creatorName;
        info.person = person;

        RecMessageItem message = new RecMessageItem();
        message.content = bean.fileName;
        message.sendTime = bean.updateDate;
        message.msgType = 8;
        message.ftype = 9527;

        // Uses the same payload keys as SearchYunFileRequest apart from size, so both sources
        // produce matching file messages.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", bean.fileName);
            jsonObject.put("ext", bean.fileExt);
            jsonObject.put("file_id", bean.fileId);
            jsonObject.put("isEncrypted", false);
            jsonObject.put("ftype", 9527);
            jsonObject.put("uploadDate", bean.updateDate);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.paramJson = jsonObject.toString();
        message.parseParam();

        info.message = message;
        return info;
    }

    private KdFileInfo transformToKdFileInfo(KnowledgeFileBean bean) {
        KdFileInfo kdFileInfo = new KdFileInfo();
        kdFileInfo.setTpFileId(bean.fileId);
        kdFileInfo.setFileName(bean.fileName);
        kdFileInfo.setFileExt(bean.fileExt);
        // The owner is set to the current user, not to the file's creator.
        kdFileInfo.setOwnerId(Me.get().getUserId());
        kdFileInfo.setUploadDate(bean.updateDate);
        // Read-only files get no KdFileInfo at all.
        if (kdFileInfo.isReadOnly()) {
            kdFileInfo = null;
        }
        return kdFileInfo;
    }
}
