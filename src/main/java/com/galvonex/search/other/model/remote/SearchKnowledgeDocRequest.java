/*
 * Sends a knowledge-document search as a JSON body with an openToken header, an optional
 * creation-time range and a fixed sort, then parses the reply into a SearchKnowledgeDocResult.
 * Paging uses both pageIndex and esPageIndex, and the reply carries its own esPageIndex.
 */
package com.galvonex.search.other.model.remote;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.KnowledgeDocBean;
import com.galvonex.search.entity.SearchKnowledgeDocResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchKnowledgeDocRequest extends PureJSONRequest<SearchKnowledgeDocResult>{

    public String keyword;  //搜索关键字
    public String sendPersonId; //创建者id
    public String fileType; //文档类型
    public int pageIndex; //当前页
    public int pageRows; //每页最大条数
    public int esPageIndex; //es请求页 默认为1
    /**
     * gt and lt work together: a range is sent only when lt is nonzero, and gt is then sent as it
     * is, even when it is 0.
     */
    public long gt;     //根据创建时间范围查询开始时间戳
    public long lt;     //根据创建时间范围查询结束时间戳

    public SearchKnowledgeDocRequest(Response.ResponseCallback<SearchKnowledgeDocResult> callback) {
        super(UrlUtils.buildUrl("yzj-info/search/docs"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Adds openToken to the map returned by the base class, so that map must be modifiable.
        Map<String, String> headers = super.getHeaders();
        headers.put("openToken", EmpAccountManager.getInstance().getOpenToken());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt skips null values, so an unset keyword, fileType or sendPersonId is left out of
        // the body; the int fields are always sent, as 0 when unset.
        json.putOpt("keyword", keyword);    //搜索关键字
        json.putOpt("pageRows", pageRows);  //每页最大条数
        json.putOpt("esPageIndex", esPageIndex); //es请求页 默认为1
        json.putOpt("pageIndex", pageIndex);    //当前页
        json.putOpt("fileType", fileType);  //文档类型
        json.putOpt("sendPersonId", sendPersonId);  //创建者id
        // With lt at 0, no rangeParams key is sent. For example, lt = 1000 and gt = 0 send one
        // createTimeStamp range entry with gt 0 and lt 1000.
        if (lt != 0){
            JSONArray arr = new JSONArray();
            JSONObject timeRange = new JSONObject();
            timeRange.putOpt("field", "createTimeStamp");   //根据创建时间范围查询
            timeRange.putOpt("lt", lt);     //根据创建时间范围查询结束时间戳
            timeRange.putOpt("gt", gt);     //根据创建时间范围查询开始时间戳
            arr.put(timeRange);
            json.putOpt("rangeParams", arr);
        }
        // The sort is always a single updateDate ascending item, and no field changes it.
        JSONArray arr1 = new JSONArray();
        JSONObject sortItem = new JSONObject();
        sortItem.putOpt("ascending", true);     //是否升序
        sortItem.putOpt("item", "updateDate");  //排序字段
        arr1.put(sortItem);
        json.putOpt("sortItems", arr1);
        return json.toString();
    }

    @Override
    protected SearchKnowledgeDocResult parse(String response) throws ParseException {
        try {
            JSONObject json = new JSONObject(response);
            SearchKnowledgeDocResult result = new SearchKnowledgeDocResult();
            result.hasMore = json.optBoolean("hasMore");
            result.count = json.optInt("count");
            // Unlike count, a missing esPageIndex reads as 1, not 0.
            result.esPageIndex = json.optInt("esPageIndex", 1);
            JSONArray array = json.optJSONArray("list");
            result.list = new ArrayList<>();
            if (array != null) {
                // The array is turned back into text and converted to KnowledgeDocBean objects;
                // without a list array, result.list stays empty.
                List knowledgeDocBeanList = JsonUtils2.toList(array.toString(), KnowledgeDocBean.class);
                result.list.addAll(knowledgeDocBeanList);
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
