/*
 * Holds the OkHttp pieces that clients share and turns a networksdk Request into an
 * okhttp3.Request. All four Dns fields are the system resolver. The single dispatcher caps running
 * calls at 64 overall and 10 per host, and clients built with it share those limits. buildRequest
 * sets the id, agent and language headers, then the request's own headers, then chooses a query or
 * a body by method and request type. multipartBody builds the form with files for both multipart
 * kinds.
 */
package com.galvonex.networksdk.okhttp;

import android.text.TextUtils;

import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.request.AbstractCleanMultipartRequest;
import com.galvonex.networksdk.request.AbstractCleanRequest;
import com.galvonex.networksdk.request.MultipartRequest;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.networksdk.request.Request;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * What every OkHttp client of the app shares: the host lookup, one dispatcher, and the turning of
 * a networksdk Request into an okhttp3.Request.
 */
public final class NetworkDns {

    /**
     * Content type for a clean request's JSON body; PureJSONRequest supplies its own through
     * getMediaType.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** Host lookup through the system resolver. */
    public static final Dns DEFAULT_DNS = Dns.SYSTEM;
    /**
     * The same object as DEFAULT_DNS under other names.
     */
    public static final Dns HY_PRIOR_DNS = DEFAULT_DNS;
    public static final Dns INSTANCE = DEFAULT_DNS;
    public static final Dns dns = DEFAULT_DNS;

    /**
     * Static and shared, so its limits apply across every client that uses getDispatcher, not per
     * client.
     */
    private static final Dispatcher dispatcher = new Dispatcher();

    static {
        // At most 64 calls run at once, and further calls wait in the dispatcher's queue. With 10
        // per host, an 11th call to one host waits even while other hosts have room.
        dispatcher.setMaxRequests(64);
        dispatcher.setMaxRequestsPerHost(10);
    }

    private NetworkDns() {
    }

    public static Dispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * GET sends the params as the query; POST sends a JSON body (PureJSONRequest, or a clean request
     * posting JSON), a multipart body with the files (MultipartRequest, AbstractCleanMultipartRequest)
     * or a form. The request id is the call's tag and its X-Request-Id header. session is the
     * language tag that NetManager.setSession stores.
     */
    public static okhttp3.Request buildRequest(Request<?> request, String userAgent, String session) throws Exception {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.tag(request.requestId());
        builder.header("X-Request-Id", request.requestId());
        // Example: agent "A" with session "zh-CN" gives "A;lang:zh-CN;", while an empty session
        // sends the agent unchanged. An empty agent sends no User-Agent here, so OkHttp adds its
        // own default.
        if (request.needUseAgentInHeader() && !TextUtils.isEmpty(userAgent)) {
            builder.header("User-Agent", TextUtils.isEmpty(session) ? userAgent : userAgent + ";lang:" + session + ";");
        }
        if (request.needAcceptLanguageInHeader() && !TextUtils.isEmpty(session)) {
            builder.header("Accept-Language", session);
        }
        // Added after the fixed headers with header(), which replaces earlier values, so a
        // request's own X-Request-Id, User-Agent or Accept-Language overrides those above. Entries
        // with a null key or value are skipped.
        Map<String, String> headers = request.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }

        // the builder takes ws: and wss: urls too (WebSocketRequest)
        builder.url(request.getUrl());
        Map<String, String> params = request.getParams();
        if (request.getMethod() == Request.Method.GET) {
            // Builds once only to get the parsed HttpUrl, so parameters are appended to any query
            // already in the URL. Null-valued params are dropped.
            HttpUrl.Builder url = builder.build().url().newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (param.getValue() != null) {
                        url.addQueryParameter(param.getKey(), param.getValue());
                    }
                }
            }
            return builder.url(url.build()).get().build();
        }

        RequestBody body;
        // The checks go from the specific kinds down to the form. Every method other than GET is
        // sent with post(), whatever getMethod says.
        if (request instanceof PureJSONRequest) {
            PureJSONRequest<?> pure = (PureJSONRequest<?>) request;
            body = RequestBody.create(MediaType.parse(pure.getMediaType()), pure.getPureJSON());
        } else if (request instanceof MultipartRequest) {
            MultipartRequest<?> multipart = (MultipartRequest<?>) request;
            body = multipartBody(params, multipart.getFilePaths(), MediaType.parse(multipart.getMediaType()),
                    multipart.getProgressListener());
        } else if (request instanceof AbstractCleanMultipartRequest) {
            AbstractCleanMultipartRequest<?> multipart = (AbstractCleanMultipartRequest<?>) request;
            body = multipartBody(params, multipart.getFilePaths(), MediaType.parse(multipart.getContentType()),
                    multipart.getProgressListener());
        } else if (request instanceof AbstractCleanRequest && ((AbstractCleanRequest<?>) request).isJsonPost()) {
            // A clean request that does not post JSON falls through to the form branch below.
            body = RequestBody.create(JSON, ((AbstractCleanRequest<?>) request).getJsonData());
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    if (param.getValue() != null) {
                        form.add(param.getKey(), param.getValue());
                    }
                }
            }
            body = form.build();
        }
        return builder.post(body).build();
    }

    /**
     * Empty paths are skipped; a path whose file is missing fails the whole request. The progress
     * listener, if any, follows the whole body.
     */
    private static RequestBody multipartBody(Map<String, String> params, Map<String, List<String>> filePaths,
                                             MediaType fileType, ProgressRequestBody.ProgressListener listener)
            throws FileNotFoundException {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (param.getValue() != null) {
                    multipart.addFormDataPart(param.getKey(), param.getValue());
                }
            }
        }
        if (filePaths != null) {
            for (Map.Entry<String, List<String>> entry : filePaths.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                for (String path : entry.getValue()) {
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    File file = new File(path);
                    // Checked while the body is built, so a missing file throws before anything is
                    // sent.
                    if (!file.exists()) {
                        throw new FileNotFoundException("File[" + path + "] Not Found");
                    }
                    // Each file becomes its own part under the map key, named by the file's last
                    // path segment. Several paths under one key give several parts with the same
                    // name.
                    multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(fileType, file));
                }
            }
        }
        RequestBody body = multipart.build();
        return listener == null ? body : new ProgressRequestBody(body, listener);
    }
}
