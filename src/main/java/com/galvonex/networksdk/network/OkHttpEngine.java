/*
 * Runs SDK requests over OkHttp, either blocking through execute or asynchronously through
 * enqueue, on one of four clients built once in the constructor. AbstractCleanRequest instances go
 * to a client with only logging and a cookie jar. All other requests are routed by their
 * TimeMaster to a short, medium or long client that carries clock, OAuth signing and logging
 * interceptors. Failures are turned into NetworkException by ExceptionMapper and written to the
 * network log by reportRequestStat. cancel finds calls by request tag across all four clients.
 */
package com.galvonex.networksdk.network;

import android.os.SystemClock;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import se.akerfeldt.okhttp.signpost.SigningInterceptor;
import com.galvonex.log.Logger2;
import com.galvonex.log.NetLogEntry;
import com.galvonex.networksdk.NetworkSdkContext;
import com.galvonex.networksdk.okhttp.NetworkDns;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.request.AbstractCleanRequest;
import com.galvonex.networksdk.request.Request;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

public class OkHttpEngine implements HttpEngine {
    private final static String TAG = "k";
    /**
     * Each client owns its own connection pool, so evicting connections after a timeout on one
     * client leaves the others' pools untouched.
     */
    private OkHttpClient shortClient;
    private OkHttpClient mediumClient;
    private OkHttpClient longClient;
    private OkHttpClient cleanClient; // 不带OAuth签名，只有日志拦截器，带cookie
    /**
     * Read each time a request is built, so setUserAgent affects only requests built after the
     * call.
     */
    private String userAgent;
    /**
     * Supplies the session that NetworkDns.buildRequest receives for every request.
     */
    private SessionHolder requestConfig;

    private HttpOAuthConsumer oauthConsumer;

    public OkHttpEngine(HttpOAuthConsumer oauthConsumer, String userAgent, SessionHolder requestConfig) {
        // Must be assigned before buildDefaultInterceptors runs below, because each
        // SigningInterceptor is created with this consumer. Assigning it later would give all
        // three signing clients a null consumer.
        this.oauthConsumer = oauthConsumer;

        // This cookie jar goes only to cleanClient. The other clients get null here, so OkHttp's
        // default of no cookies applies to them.
        com.galvonex.networksdk.cookie.CookieJarImpl cookieJar = new com.galvonex.networksdk.cookie.CookieJarImpl(
                new com.galvonex.networksdk.cookie.store.DefaultCookieStore());

        // 短链接
        shortClient = createClient(buildDefaultInterceptors(), null,
                Request.TimeMaster.SHORT.getValue(), Request.TimeMaster.SHORT.getValue(), Request.TimeMaster.SHORT.getValue());
        // 中链接
        mediumClient = createClient(buildDefaultInterceptors(), null,
                Request.TimeMaster.MEDIUM.getValue(), Request.TimeMaster.MEDIUM.getValue(), Request.TimeMaster.MEDIUM.getValue());
        // 长链接
        longClient = createClient(buildDefaultInterceptors(), null,
                Request.TimeMaster.LONG.getValue(), Request.TimeMaster.LONG.getValue(), Request.TimeMaster.LONG.getValue());
        // 创建一个clean的client，只添加日志拦截器，并使用cookie
        cleanClient = createClient(buildCleanInterceptors(), cookieJar,
                Request.TimeMaster.MEDIUM.getValue(), Request.TimeMaster.MEDIUM.getValue(),
                Request.TimeMaster.MEDIUM.getValue());

        this.userAgent = userAgent;
        this.requestConfig = requestConfig;
    }

    /**
     * Creates a fresh list and fresh interceptor instances on each call, so no interceptor object
     * is shared between clients. OkHttp runs application interceptors in list order, so
     * LoggingInterceptor sees the request after SigningInterceptor has handled it.
     */
    private List<okhttp3.Interceptor> buildDefaultInterceptors() {
        List<okhttp3.Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new ClockInterceptor()); // 添加时间校正拦截器
        interceptors.add(new SigningInterceptor(oauthConsumer)); // 添加OAuth验证拦截器
        interceptors.add(new LoggingInterceptor());
        return interceptors;
    }

    private List<okhttp3.Interceptor> buildCleanInterceptors() {
        List<okhttp3.Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new LoggingInterceptor());
        return interceptors;
    }

    @Override
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public HttpResponse execute(Request<?> request) throws NetworkException {
        // The AbstractCleanRequest check comes first, so clean requests ignore their TimeMaster. A
        // TimeMaster that is none of LONG, MEDIUM or SHORT, including null, falls back to
        // shortClient.
        OkHttpClient client;
        if (request instanceof AbstractCleanRequest) {
            client = cleanClient;
        } else if (request.getTimeMaster() == Request.TimeMaster.LONG) {
            client = longClient;
        } else if (request.getTimeMaster() == Request.TimeMaster.MEDIUM) {
            client = mediumClient;
        } else if (request.getTimeMaster() == Request.TimeMaster.SHORT) {
            client = shortClient;
        } else {
            client = shortClient;
        }
        // Declared outside the try so the catch block can report them. If buildRequest throws,
        // okRequest stays null and reportRequestStat returns without logging.
        okhttp3.Request okRequest = null;
        long startTime = 0;
        try {
            okRequest = NetworkDns.buildRequest(request, userAgent, requestConfig.getSession());
            startTime = SystemClock.elapsedRealtime();
            // Blocks the caller's thread. The response body is not closed here; it is handed on as
            // a stream inside the HttpResponse.
            okhttp3.Response response = client.newCall(okRequest).execute();
            return convertResponse(response);
        } catch (Exception e) {
            // Only SocketTimeoutException triggers eviction, and evictAll clears only this
            // client's pool; other failures keep pooled connections.
            if (e instanceof SocketTimeoutException) {
                // 在socket连接超时的时候，释放所有连接，让下次重新建立连接
                client.connectionPool().evictAll();
            }
            long endTime = SystemClock.elapsedRealtime();
            // The duration runs from just before the call to this catch, in milliseconds. The
            // exception is mapped twice: once for the reported code and once for the thrown
            // instance, both from the same cause.
            reportRequestStat(okRequest, new ExceptionMapper(e).toNetworkException().getErrorCode(), (int) (endTime - startTime),"performRequest");
            throw new ExceptionMapper(e).toNetworkException();
        }
    }

    @Override
    public String enqueue(Request<?> request, final ResponseListener listener) {
        OkHttpClient client;
        if (request instanceof AbstractCleanRequest) {
            client = cleanClient;
        } else if (request.getTimeMaster() == Request.TimeMaster.LONG) {
            client = longClient;
        } else if (request.getTimeMaster() == Request.TimeMaster.MEDIUM) {
            client = mediumClient;
        } else if (request.getTimeMaster() == Request.TimeMaster.SHORT) {
            client = shortClient;
        } else {
            client = shortClient;
        }
        // On success the caller gets request.requestId() for use with cancel. If building the
        // OkHttp request fails, the catch below returns "-1" after calling onError synchronously
        // on the caller's thread.
        try {
            final okhttp3.Request okRequest = NetworkDns.buildRequest(request, userAgent, requestConfig.getSession());
            // Final so the callback, which runs later on a dispatcher thread, can compute the
            // elapsed time.
            final long startTime = SystemClock.elapsedRealtime();
            client.newCall(okRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (e instanceof SocketTimeoutException) {
                        // 在socket连接超时的时候，释放所有连接，让下次重新建立连接
                        client.connectionPool().evictAll();
                    }

                    // Logging failures are swallowed so they can never stop listener.onError from
                    // being reached.
                    try {
                        Logger2.error(TAG, "Send request failure:" + okRequest.url(), e);
                    } catch (Exception e1) {
                    }
                    NetworkException exception = new ExceptionMapper(e).toNetworkException();
                    long endTime = SystemClock.elapsedRealtime();
                    reportRequestStat(okRequest, exception.getErrorCode(), (int) (endTime - startTime),"sendRequest");
                    listener.onError(exception);
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    // Called for every HTTP status, including error codes; checking the status is
                    // left to whoever handles the HttpResponse.
                    Logger2.info(TAG, "Send request success:" + call.request().url());
                    // listener.onSuccess sits inside the same try, so an exception thrown by the
                    // listener itself is mapped and delivered to onError after onSuccess has run.
                    try {
                        HttpResponse resp = convertResponse(response);
                        listener.onSuccess(resp);
                    } catch (Exception e) {
                        listener.onError(new ExceptionMapper(e).toNetworkException());
                    }
                }
            });
        } catch (Exception e) {
            Logger2.error(TAG, "Send request error:" + request.getUrl(), e);
            listener.onError(new NetworkException(e));
            return "-1";
        }
        return request.requestId();
    }

    /**
     * 取消request对应的所有Call
     *
     * @param requestId
     */
    @Override
    public void cancel(String requestId) {
        // A null or empty id cancels nothing, and neither does the "-1" that enqueue returns on
        // failure.
        if (TextUtils.isEmpty(requestId)) {
            return;
        }
        if ("-1".equals(requestId)) {
            return;
        }

        // Each client's dispatcher is scanned, queued calls before running ones, and a call
        // matches when its OkHttp request tag equals requestId. Every match is cancelled, not just
        // the first; only hits on shortClient and cleanClient are written to the channel log.
        Logger2.writeToChannel(TAG, "effective cancelRequest---> requestId = " + requestId);
        for (Call call : shortClient.dispatcher()
                .queuedCalls()) {
            if (requestId.equals(call.request()
                    .tag())) {
                Logger2.writeToChannel(TAG, "cancelRequest hit queuedCalls ---> requestId = " + requestId);
                call.cancel();
            }
        }

        for (Call call : shortClient.dispatcher()
                .runningCalls()) {
            if (requestId.equals(call.request()
                    .tag())) {
                Logger2.writeToChannel(TAG, "cancelRequest hit runningCalls ---> requestId = " + requestId);
                call.cancel();
            }
        }

        for (Call call : cleanClient.dispatcher()
                .queuedCalls()) {
            if (requestId.equals(call.request()
                    .tag())) {
                Logger2.writeToChannel(TAG, "cancelRequest hit queuedCalls ---> requestId = " + requestId);
                call.cancel();
            }
        }

        for (Call call : cleanClient.dispatcher()
                .runningCalls()) {
            if (requestId.equals(call.request()
                    .tag())) {
                Logger2.writeToChannel(TAG, "cancelRequest hit runningCalls ---> requestId = " + requestId);
                call.cancel();
            }
        }

        for (Call call : longClient.dispatcher()
                                   .queuedCalls()) {
            if (requestId.equals(call.request()
                                     .tag())) {
                call.cancel();
            }
        }

        for (Call call : longClient.dispatcher()
                                   .runningCalls()) {
            if (requestId.equals(call.request()
                                     .tag())) {
                call.cancel();
            }
        }

        for (Call call : mediumClient.dispatcher()
                                         .queuedCalls()) {
            if (requestId.equals(call.request()
                                         .tag())) {
                call.cancel();
            }
        }

        for (Call call : mediumClient.dispatcher()
                                         .runningCalls()) {
            if (requestId.equals(call.request()
                                         .tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Builds one client whose pool keeps up to 5 idle connections for 1 minute. Timeouts are taken
     * in seconds, so a TimeMaster value of 30 gives 30-second connect, read and write limits.
     */
    private OkHttpClient createClient(List<okhttp3.Interceptor> interceptors, CookieJar cookeJar,
                                      int connectTimeOut, int readTimeOut, int writeTimeOut) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.connectionPool(new ConnectionPool(5, 1, TimeUnit.MINUTES));
        if (interceptors != null && !interceptors.isEmpty()) {
            for (okhttp3.Interceptor interceptor : interceptors) {
                client.addInterceptor(interceptor);
            }
        }
        // Stetho is added as a network interceptor, and only when the SDK context reports
        // debugging, so it sees requests as they go over the wire.
        if (NetworkSdkContext.getInstance()
                .isDebugAble()) {
            client.addNetworkInterceptor(new StethoInterceptor());
        }
        // The dispatcher and DNS come from NetworkDns, so thread limits and host resolution are
        // decided there rather than per client.
        client.dispatcher(NetworkDns.getDispatcher());
        client.dns(NetworkDns.HY_PRIOR_DNS);
        client.connectTimeout(connectTimeOut, TimeUnit.SECONDS);
        client.readTimeout(readTimeOut, TimeUnit.SECONDS);
        client.writeTimeout(writeTimeOut, TimeUnit.SECONDS);
        if (cookeJar != null) {
            client.cookieJar(cookeJar);
        }
        return client.build();
    }

    /**
     * Flattens headers into one value per name. For a repeated header, such as two Set-Cookie
     * lines, response.header returns the last value, so earlier values are dropped. The body
     * stream stays open and passes to the HttpResponse.
     */
    private HttpResponse convertResponse(okhttp3.Response response) throws IOException {
        Map<String, String> headers = new HashMap<String, String>();
        for (String name : response.headers()
                                   .names()) {
            headers.put(name, response.header(name));
        }
        return new HttpResponse(response.code(), response.body()
                                                         .byteStream(), headers);
    }


    private void reportRequestStat(final okhttp3.Request request,final int code,final int resSize,final String sendRequestOrPerform) {
        final NetLogEntry netLogEntry = new NetLogEntry();
        netLogEntry.setNetLogType("7");

        // Returns without logging when there is no request, which is what happens when building it
        // failed in execute.
        if (request ==null||request.url()==null) {
            return;
        }
        netLogEntry.setUrl(request.url().toString());

        // The request tag is logged as the method. A tag whose text is empty or contains "Request"
        // is logged as "-1".
        String method = request.tag()
                                 .toString();

        if (TextUtils.isEmpty(method) || method.contains("Request")) {
            method = "-1";
        }

        netLogEntry.setRequestMethod(method);
        netLogEntry.setResponseCode(TextUtils.isEmpty(String.valueOf(code)) ? "0" : String.valueOf(code));

        netLogEntry.setExtra(getClass().getSimpleName());
        netLogEntry.setTag(sendRequestOrPerform);

        // A request without a body, such as a GET, has a null body in OkHttp. The resulting
        // exception, like any failure of contentLength, stores "0" instead.
        try {
            netLogEntry.setCostTime(String.valueOf(request.body()
                                                           .contentLength()));
        } catch (Exception e) {
            netLogEntry.setCostTime("0");
        }

        netLogEntry.setResponseSize(String.valueOf(resSize));
        netLogEntry.setErrorMessage("-1");
        Logger2.logNetwork("", netLogEntry);
    }
}
