/*
 * Sends the group-file search request and turns its JSON reply into a GFSearchResult. The
 * constructor keeps the caller's parameter object, and getPureJSON sends it unchanged as the
 * request body. parse reads the reply with a Gson instance that has custom deserializers for the
 * result, its info entries, groups and message items. It then stamps the page number and reset
 * flag onto the result, so setCurrentPage and setNeedResetAll must be called before the reply is
 * parsed.
 */
package com.galvonex.chatfile.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.chatfile.convert.GFSearchInfoDeserializer;
import com.galvonex.chatfile.convert.GFSearchResultDeserializer;
import com.galvonex.chatfile.data.response.GFSearchInfo;
import com.galvonex.chatfile.data.response.GFSearchResult;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.tools.GroupTypeAdapter;
import com.galvonex.search.tools.RecMessageItemAdapter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :群文件的搜索请求
 */
public class GFSearchFileRequest extends PureJSONRequest<GFSearchResult> {

    /**
     * Page number copied onto the parsed result; it is not sent to the server.
     */
    private int mCurrentPage;
    /**
     * Copied onto the result as needResetAll so the receiver can tell a full reset from an
     * appended page.
     */
    private boolean mNeedResetAll;
    /**
     * Request body sent as is by getPureJSON.
     */
    private JSONObject mParamObj;

    public GFSearchFileRequest(Response.ResponseCallback<GFSearchResult> callback,
                               JSONObject paramObj) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/v2/fileInGroup/search.action"), callback);
        this.mParamObj = paramObj;
    }

    public void setCurrentPage(int currentPage) {
        mCurrentPage = currentPage;
    }

    public void setNeedResetAll(boolean needResetAll) {
        mNeedResetAll = needResetAll;
    }

    @Override
    protected GFSearchResult parse(String content) throws ParseException {
        try {
            // An empty or null reply gives a null result rather than an error.
            if (TextUtils.isEmpty(content)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(content);
            GsonBuilder builder = new GsonBuilder();

            // Each nested type gets its own adapter, so the result, its info entries, groups and
            // message items are built by the custom deserializers instead of Gson's reflection.
            builder.registerTypeAdapter(GFSearchResult.class,
                    new GFSearchResultDeserializer());
            builder.registerTypeAdapter(GFSearchInfo.class,
                    new GFSearchInfoDeserializer());
            builder.registerTypeAdapter(Group.class, new GroupTypeAdapter());
            builder.registerTypeAdapter(RecMessageItem.class,
                    new RecMessageItemAdapter());
            // Building a JSONObject first and writing it back to text makes malformed content fail
            // here with JSONException before Gson runs.
            String json = jsonObject.toString();
            Gson gson = builder.create();
            GFSearchResult result = gson.fromJson(json, GFSearchResult.class);
            Logger2.debug(
                    getClass().getSimpleName(),
                    "search result:" + json);
            // These two values come from the setters, not from the server reply.
            result.curPage = mCurrentPage;
            result.needResetAll = mNeedResetAll;
            return result;
        } catch (Exception e) {
            // Any failure, including JSON and Gson errors, reaches the caller as a ParseException.
            throw new ParseException(e);
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        Logger2.debug("GFSearchFileRequest", "GFSearchFileRequest getPureJSON: " + mParamObj
                .toString());
        // The body is the caller's object serialized at send time, so changes made to it before
        // sending are included.
        return mParamObj.toString();
    }
}
