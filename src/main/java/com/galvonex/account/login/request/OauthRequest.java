/*
 * Exchanges a username and password for an access token and token secret at
 * snsapi/oauth/access_token. getParams supplies the parameters. parseNetworkResponse reads the raw
 * body itself and never calls parse, which returns null. Every failure path becomes a
 * ServerException with code -1 and a localized message, so callers see either the token pair or
 * that error.
 */
package com.galvonex.account.login.request;

import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.UrlUtils;
import com.alnedex.im.R;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.HttpResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class OauthRequest extends Request<OauthRequest.OauthTokenResult> {

    /**
     * Public fields that callers set directly before sending; both pass into getParams unchanged.
     */
    public String passWord;
    public String userName;

    public OauthRequest(Response.ResponseCallback<OauthTokenResult> callback) {
        super(1, UrlUtils.buildDefaultUrl("snsapi/oauth/access_token"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>(4);
        map.put("x_auth_username", userName);
        map.put("x_auth_password", passWord);
        // The mode is fixed to client_auth, and source comes from EnvConfig's consumer key.
        map.put("x_auth_mode", "client_auth");
        map.put("source", EnvConfig.consumerKey());
        return map;
    }

    @Override
    public Response<OauthTokenResult> parseNetworkResponse(HttpResponse response) {
        try {
            // Only status 200 is parsed. Any other status gets the ext_271 message, while an empty
            // body or any exception gets ext_270.
            if(response.getStatusCode() == 200){
                String json = new String(response.getData(), "UTF-8");
                if(!TextUtils.isEmpty(json)){
                    OauthTokenResult otr = new OauthTokenResult();
                    otr.parseTokens(json);
                    return Response.success(otr);
                }
                return Response.error(new ServerException(-1, ResourceUtils.getStringById(R.string.ext_270)));
            }
            return Response.error(new ServerException(-1, ResourceUtils.getStringById(R.string.ext_271)));

        } catch (Exception e) {
            // The exception is only logged, then execution falls through to the ext_270 error
            // below.
            Log.e("OauthRequest", "Failed to parse token response", e);
        }

        return Response.error(new ServerException(-1, ResourceUtils.getStringById(R.string.ext_270)));
    }

    @Override
    protected OauthTokenResult parse(String json) throws ParseException {
        return null;
    }

    public class OauthTokenResult {

        public String accessToken;
        public String tokenSecret;

        public void parseTokens(String tokenJson){
            // Only position counts, not key names: "a=abc&b=xyz" gives accessToken "abc" and
            // tokenSecret "xyz". A body without "&" or "=" throws here, and the catch in
            // parseNetworkResponse turns that into the ext_270 error.
            String[] tokens = tokenJson.split("&");
            String[] tk = tokens[0].split("=");
            this.accessToken = tk[1].trim();
            String[] ts = tokens[1].split("=");
            this.tokenSecret = ts[1].trim();
        }
    }
}
