/*
 * Builds and runs blocking OkHttp calls for NetRequest objects and decodes the responses into
 * InviteResult objects. send picks a base URL from the request type via resolveBaseUrl and appends
 * the request's full path. The private sendRequest then builds the headers plus a GET query, JSON,
 * form or multipart body, runs the call synchronously on the shared client and calls result.decode
 * on the response bytes. Failures are not thrown to the caller: transport errors, non-2xx statuses
 * and decode errors are recorded on the result through raiseException. Base URLs are static and
 * set by setBaseUrl, and the OAuth token lives in one shared consumer used by the signing
 * interceptor.
 */
package com.dornemex.eas.eclite.support.net;

import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.emp.storage.prefs.EmpConfig;
import se.akerfeldt.okhttp.signpost.SigningInterceptor;
import com.alnedex.im.R;
import com.galvonex.AppConfig;
import com.galvonex.language.LanguageManager;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.config.ClientConfigProvider;
import com.galvonex.networksdk.okhttp.NetworkDns;
import com.galvonex.networksdk.network.HttpOAuthConsumer;
import com.galvonex.networksdk.network.LoggingInterceptor;
import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.utils.DeviceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.SocketTimeoutException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * This class is used to handle all pure net requests
 * If you wants to post some request to server which
 * could obtains the result by passing some parameters
 * and could handle those results, then creates a new
 * {@link NetRequest} or extends a existed
 * {@link NetRequest}, feed them to a {@link InviteResult}
 * instance, and use functions like {@link #send(NetRequest, InviteResult)}
 * to make it ready to be sent.
 */
@Deprecated
public class NetClient {

    private static MediaType jsonMediaType = MediaType.parse("application/json");
    private static MediaType binaryMediaType = MediaType.parse("application/octet-stream");

    /**
     * Set only by setBaseUrl, which must run before resolveBaseUrl is asked for types 0, 2, 3, 5
     * or any unlisted type.
     */
    private static String baseUrl;
    private static String xuntongBaseUrl;
    private static String golBaseUrl;

    /**
     * Empty means no override. When non-empty, resolveBaseUrl swaps it in for the first occurrence
     * of the default host name in the matching base URL.
     */
    private static String golHostOverride = "";
    private static String xuntongHostOverride = "";
    private static String baseHostOverride = "";

    /**
     * Declared before httpClient so it is already created when getHttpClient builds the signing
     * interceptor around it. setTokenWithSecret changes the credentials for later calls without
     * rebuilding the client.
     */
    private static HttpOAuthConsumer oauthConsumer = new HttpOAuthConsumer();

    private static final Random random = new SecureRandom();

    /**
     * Built during class initialization. httpClient is still null at that moment, so getHttpClient
     * takes its build branch.
     */
    private static OkHttpClient httpClient = getHttpClient();

    public static void setTokenWithSecret(String token, String tokenSecret) {
        oauthConsumer.setTokenWithSecret(token, tokenSecret);
    }

    public static void setBaseUrl(String base) {
        NetClient.baseUrl = base;

        xuntongBaseUrl = NetClient.baseUrl + "/xuntong";
        golBaseUrl = NetClient.baseUrl + "/3gol";
    }

    /**
     * Example: type 2 with full path "/api/x" sends to golBaseUrl + "/api/x". The call blocks
     * until the response is decoded, so it must run off the main thread, as EcliteRequestSender's
     * tasks do.
     */
    public static void send(NetRequest querier, InviteResult result) {
        String basUrl = resolveBaseUrl(querier.getType());
        String downthisUrlNow = basUrl + querier.getFullPath();
        sendRequest(querier, result, downthisUrlNow);
    }

    /**
     * sendRequest and execute are plain aliases of send.
     */
    public static void sendRequest(NetRequest querier, InviteResult result) {
        send(querier, result);
    }

    public static void execute(NetRequest querier, InviteResult result) {
        send(querier, result);
    }

    /**
     * Returns early after any raiseException. The connect-success broadcast and decode are reached
     * only once the HTTP status is successful.
     */
    private static void sendRequest(NetRequest querier, InviteResult result, String url) {
        Request.Builder builder = new Request.Builder()
                .addHeader("User-Agent", ClientConfigProvider.getUserAgent() + ";lang:" + LanguageManager.getLanguageTag() + ";")
                .addHeader("Accept-Language", LanguageManager.getLanguageTag())
                .url(url);

        // add unique request ID
        builder.addHeader("X-Request-Id", UUID.randomUUID().toString());

        byte[] data;
        try {
            // Only mode 1 moves params into the query string for GET; other GET modes send the URL
            // unchanged. Methods other than GET and POST get no body, so OkHttp sends them as GET.
            if ("GET".equals(querier.getMethod())) {
                if (querier.getMode() == 1) {
                    HttpUrl.Builder httpUrlBuilder = HttpUrl.parse(url).newBuilder();
                    for (NameValuePair nameValuePair : querier.getParams()) {
                        // Null-valued params are skipped in every body style, so such a name is
                        // never sent.
                        if (nameValuePair.value != null) {
                            httpUrlBuilder.addQueryParameter(nameValuePair.name, nameValuePair.value);
                        }
                    }
                    // Types 2 and 5 carry the open token as a parameter as well as in the header
                    // added further down.
                    if (querier.getType() == 2 || querier.getType() == 5) {
                        httpUrlBuilder.addQueryParameter("openToken", EmpAccountManager.getInstance().getOpenToken());
                    }
                    builder.url(httpUrlBuilder.build());
                }
            } else if ("POST".equals(querier.getMethod())) {
                // The JSON check comes before the mode checks, so mode is ignored whenever
                // isJsonBody is true.
                if (querier.isJsonBody()) {
                    JSONObject body = querier.getJsonBody();
                    if (querier.getType() == 2 || querier.getType() == 5) {
                        body.put("openToken", EmpAccountManager.getInstance().getOpenToken());
                    }
                    builder.post(RequestBody.create(jsonMediaType, body.toString()));
                } else if (querier.getMode() == 1) {
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    for (NameValuePair nameValuePair : querier.getParams()) {
                        if (nameValuePair.value != null) {
                            formBuilder.add(nameValuePair.name, nameValuePair.value);
                        }
                    }
                    if ((querier.getType() == 2 || querier.getType() == 5) && EmpAccountManager.getInstance().getOpenToken() != null) {
                        formBuilder.add("openToken", EmpAccountManager.getInstance().getOpenToken());
                    }
                    builder.post(formBuilder.build());
                } else if (querier.getMode() == 3) {
                    MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
                    bodyBuilder.setType(MultipartBody.FORM);

                    for (NameValuePair nameValuePair : querier.getParams()) {
                        if (nameValuePair.value != null) {
                            bodyBuilder.addFormDataPart(nameValuePair.name, nameValuePair.value);
                        }
                    }

                    if ((querier.getType() == 2 || querier.getType() == 5) && EmpAccountManager.getInstance().getOpenToken() != null) {
                        bodyBuilder.addFormDataPart("openToken", EmpAccountManager.getInstance().getOpenToken());
                    }

                    // File parts follow the text fields. An empty path is skipped, but a missing
                    // file throws, and the catch below reports it as a no-network error without
                    // sending anything.
                    HashMap<String, String> fileMap = querier.getFileParams();
                    if (fileMap != null && !fileMap.isEmpty()) {
                        for (Iterator<String> iterator = fileMap.keySet().iterator(); iterator.hasNext(); ) {
                            String key = iterator.next();
                            String file = fileMap.get(key);
                            if (TextUtils.isEmpty(file)) {
                                continue;
                            }
                            File f = new File(file);
                            if (f.exists()) {
                                bodyBuilder.addFormDataPart(key, f.getName(), RequestBody.create(binaryMediaType, f));
                            } else {
                                throw new FileNotFoundException("File[" + file + "] Not Found");
                            }
                        }
                    }

                    RequestBody body = bodyBuilder.build();
                    // Wrapping the body lets the listener observe upload progress while OkHttp
                    // writes it.
                    if (querier.getProgressListener() != null) {
                        body = new ProgressRequestBody(body, querier.getProgressListener());
                    }

                    builder.post(body);
                }

            }

            // Sent for every request type whenever a token exists, unlike the parameter form that
            // is limited to types 2 and 5.
            if (EmpAccountManager.getInstance().getOpenToken() != null) {
                builder.addHeader("openToken", EmpAccountManager.getInstance().getOpenToken());
            }

            // A fresh random long per request, as decimal text.
            builder.addHeader("yzj_nonce", generateNonce());

            // Per-request headers come last. addHeader appends, so a name already set above is
            // sent twice rather than replaced.
            NameValuePair[] header = querier.getHeaders();
            if (header != null) {
                for (NameValuePair nameValuePair : header) {
                    if (nameValuePair.value != null) {
                        builder.addHeader(nameValuePair.name, nameValuePair.value);
                    }
                }
            }

            Request request = builder.build();
            // Blocking call; the signing and logging interceptors run inside it.
            Response response = httpClient.newCall(request).execute();

            result.setHeaders(response.headers());

            // The body is read before the status check, so error responses are consumed too.
            data = response.body().bytes();
            response.body().close();

            // A non-2xx status records the server-error text and the status code, and skips
            // decode.
            if (!response.isSuccessful()) {
                result.raiseException(ResourceUtils.getStringById(R.string.request_server_error));

                String msg = "服务端正常返回，但是HTTP状态码异常：" + response.code() + " : " + response.message();
                Logger2.error("HttpRemoter", msg);

                result.setExceptionStatusCode(response.code());

                return;
            }

        } catch (Exception e) {
            // A socket timeout evicts all pooled connections, so the next call opens new ones.
            if (e instanceof SocketTimeoutException) {
                httpClient.connectionPool().evictAll();
            }
            String msg = "HTTP请求异常：" + e;
            Logger2.error("HttpRemoter", msg);

            // Every exception here becomes the no-network text, including a missing upload file or
            // a failed JSON put.
            result.raiseException(ResourceUtils.getContext().getString(R.string.request_no_network));

            return;
        }

        // Broadcast after any successful status and before decoding, so it fires even when decode
        // later fails.
        Intent intent = new Intent("com.dornemex.network.connect.success");
        ResourceUtils.getContext().sendBroadcast(intent);

        String resultName = result.getClass().getSimpleName();
        if (data != null) {
            try {
                // A parse failure records the format-error text and returns before the success
                // log.
                result.decode(data);
            } catch (Exception e) {
                String msg = resultName + "消息解析异常：" + e;

                result.raiseException(ResourceUtils.getStringById(R.string.server_response_return_message_format));
                Logger2.info("HttpRemoter", msg, e);
                return;
            }
        }

        Logger2.info("HttpRemoter", resultName + "消息已解析成功！");
    }

    /**
     * Maps request type to base URL. Type 0 and unlisted types use the xuntong base, 3 and 5 the
     * plain base, and 2 the 3gol base, each with its host override applied when set. Type 6 reads
     * the open endpoint from EmpConfig, 7 the configured app host and 8 a fixed URL. Example: type
     * 4 falls to default and yields baseUrl + "/xuntong".
     */
    public static String resolveBaseUrl(int type) {
        String base;
        switch (type) {
            case 0:
                if (StringUtils2.isEmpty(xuntongHostOverride)) {
                    base = xuntongBaseUrl;
                } else {
                    base = xuntongBaseUrl.replaceFirst("www.cloudhub.example", xuntongHostOverride);
                }
                break;
            case 5:
            case 3:
                if (StringUtils2.isEmpty(baseHostOverride)) {
                    base = baseUrl;
                } else {
                    base = baseUrl.replaceFirst("www.cloudhub.example", baseHostOverride);
                }
                break;
            case 2:
                if (StringUtils2.isEmpty(golHostOverride)) {
                    base = golBaseUrl;
                } else {
                    base = golBaseUrl.replaceFirst("www.cloudhub.example", golHostOverride);
                }
                break;
            case 6:
                base = EmpConfig.getInstance().getOpenEndpoint();
                break;
            case 7:
                base = com.melvenix.android.config.AppConfig.host;
                break;
            case 8:
                base = "https://www.cloudhub.example";
                break;
            default:
                if (StringUtils2.isEmpty(xuntongHostOverride)) {
                    base = xuntongBaseUrl;
                } else {
                    base = xuntongBaseUrl.replaceFirst("www.cloudhub.example", xuntongHostOverride);
                }

                break;
        }

        return base;
    }

    /**
     * getServerUrl and getUrlPrefix are aliases of resolveBaseUrl.
     */
    public static String getServerUrl(int type) {
        return resolveBaseUrl(type);
    }

    public static String getUrlPrefix(int type) {
        return resolveBaseUrl(type);
    }

    /**
     * Synchronized so concurrent first calls cannot build two clients. Interceptors run in the
     * order added, so each request is signed before LoggingInterceptor sees it.
     */
    public static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // max 5 idle connections and live for 1 mins
            ConnectionPool connectionPool = new ConnectionPool(5, 1, TimeUnit.MINUTES);
            builder.connectionPool(connectionPool);

            // oauth and logging
            builder.addInterceptor(new SigningInterceptor(oauthConsumer));
            builder.addInterceptor(new LoggingInterceptor());

            // Dispatcher and DNS both come from the network SDK's NetworkDns.
            builder.dispatcher(NetworkDns.getDispatcher());
            builder.dns(NetworkDns.dns);

            // not cached while the IMEI is unavailable
            if (AppConfig.isMixed()) {
                if (StringUtils.isEmpty(DeviceUtil.getIMEI())) {
                    return builder.build();
                }
            }

            // Only this branch stores the client; later calls return it unchanged.
            httpClient = builder.build();
        }
        return httpClient;
    }

    private static String generateNonce() {
        return Long.toString(random.nextLong());
    }

}
