package com.galvonex.todonoticenew.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONObject;

public class TodoNoticeActionRequest extends PureJSONRequest<Void> {

    /**
     * All four flags default to 0 and are always sent, so a caller marks an action by setting its
     * flag, e.g. read = 1 gives {"read":1,"deal":0,"delete":0,"later":0}.
     */
    public int read = 0;
    public int deal = 0;
    public int delete = 0;
    public int later = 0;


    public String todosourceid;

    public TodoNoticeActionRequest(Response.ResponseCallback<Void> responseCallback) {
        super(UrlUtils.buildUrl("openapi/client/v1/newtodo/mobile/action.json"), responseCallback);
    }

    @Override
    public String getPureJSON() {
        JSONObject param = new JSONObject();
        try {
            param.put("todosourceid", todosourceid);
            JSONObject typejs = new JSONObject();
            typejs.put("read", read);
            typejs.put("deal", deal);
            typejs.put("delete", delete);
            typejs.put("later", later);
            param.put("actiontype", typejs);
        } catch (Exception e) {
        }


        return param.toString();
    }

    @Override
    protected Void parse(String responseData) throws ParseException {
        return null;
    }
}
