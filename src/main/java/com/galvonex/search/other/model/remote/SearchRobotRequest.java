/*
 * Posts robotName and the paging values as a JSON body to the robot search gateway, then maps the
 * reply through Gson into a RobotSearchResult. The fields must be set on the instance before the
 * body is built, because getPureJSON reads them when it runs. toSearchInfos hands each
 * RobotSearchBean to SearchInfo.setRobotSearchBean and tags it with searchType 440.
 */
package com.galvonex.search.other.model.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.RobotSearchBean;
import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc  搜索机器人
 */

public class SearchRobotRequest extends PureJSONRequest<SearchRobotRequest.RobotSearchResult> {
    public String robotName;
    public int pageRows;
    public int pageIndex;

    public SearchRobotRequest(Response.ResponseCallback<RobotSearchResult> callback) {
        super(UrlUtils.buildUrl("/gateway/xt-robot/searchRobot"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // A null robotName drops the key from the body, since JSONObject.put with a null value
        // removes it.
        json.put("robotName", robotName);
        json.put("pageRows", pageRows);
        json.put("pageIndex", pageIndex);
        return json.toString();
    }

    public class RobotSearchResult {
        public boolean hasMore;
        public List<RobotSearchBean> list;

        public List<SearchInfo> toSearchInfos() {
            // A null or empty list returns null; e.g. three beans yield three SearchInfo items in
            // the same order.
            if (list != null && list.size() > 0) {
                List<SearchInfo> infos = new ArrayList<>();
                for (RobotSearchBean item : list) {
                    SearchInfo info = new SearchInfo();
                    info.searchType = 440;
                    info.setRobotSearchBean(item);
                    infos.add(info);
                }
                return infos;
            }
            return null;
        }

    }

    @Override
    protected RobotSearchResult parse(String response) throws ParseException {
        try {
            // An empty body gives a null result; any Gson error surfaces as ParseException.
            if (TextUtils.isEmpty(response)) {
                return null;
            }
            return new Gson().fromJson(response, RobotSearchResult.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
