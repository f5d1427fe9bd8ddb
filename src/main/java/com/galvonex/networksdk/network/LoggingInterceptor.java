/*
 * Logs each outgoing OkHttp request and its completion, then records a network log entry for it.
 * The intercept method logs the URL with form field names (values masked) and header names, times
 * the call with the monotonic clock, logs the duration, and passes the description and duration to
 * logRecord, which fills a NetLogEntry from the request and response for Logger2.logNetwork.
 */
package com.galvonex.networksdk.network;

import android.os.SystemClock;
import android.text.TextUtils;

import com.galvonex.log.Logger2;
import com.galvonex.log.NetLogEntry;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;

public class LoggingInterceptor implements Interceptor {

    private static final String TAG = "f";

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        StringBuilder sb = new StringBuilder(" params[");
        RequestBody requestBody = request.body();
        if (requestBody instanceof FormBody) {
            FormBody blankRequestBody = (FormBody) requestBody;
            int contentLength = blankRequestBody.size();
            for (int i = 0; i < contentLength; i++) {
                sb.append(blankRequestBody.name(i));
                sb.append(":");
                // Form values are masked so parameter contents never reach the log; only the field
                // names appear.
                sb.append("***");
                sb.append(" ");
            }
        }
        sb.append(" | header: ");
        // Only header names are listed, so the entry stays on one log line.
        sb.append(TextUtils.join(",", request.headers().names()));
        sb.append("]");

        Logger2.info(TAG, String.format("发送请求 %1$s %2$s", request.url(), sb.toString()));
        // elapsedRealtime is monotonic, so wall-clock changes during the call cannot skew the
        // measured duration.
        long t1 = SystemClock.elapsedRealtime();
        okhttp3.Response response = chain.proceed(request);
        long t2 = SystemClock.elapsedRealtime();
        Logger2.info(TAG, String.format("请求完成 %1$s in %2$s", request.url(), (t2 - t1) + ""));

        String strContent = String.format("发送请求 %1$s %2$s", request.url(), sb.toString());

        // The elapsed milliseconds are passed as responseSize, narrowed to int.
        logRecord(strContent, request, response, (int) (t2 - t1));

        return response;
    }

    @Override
    public String toString() {
        return "LoggingInterceptor@" + Integer.toHexString(hashCode());
    }

    private void logRecord(String message, Request request, okhttp3.Response response, int responseSize) {
        NetLogEntry logEntry = new NetLogEntry();
        logEntry.setNetLogType("7");
        logEntry.setUrl(request.url().toString());
        String requestId = request.header("X-Request-Id");
        // The X-Request-Id header goes into the request-method field, with "-1" stored when the
        // header is absent, empty or contains "Request".
        logEntry.setRequestMethod(TextUtils.isEmpty(requestId) || requestId.contains("Request") ? "-1" : requestId);
        logEntry.setResponseCode(TextUtils.isEmpty(String.valueOf(response.code())) ? "0" : String.valueOf(response.code()));
        logEntry.setExtra(this.getClass().getSimpleName());
        logEntry.setTag("intercept");

        // A request with no body makes this call throw, which stores "0"; the response-body length
        // below falls back to "-1" the same way.
        try {
            logEntry.setCostTime(String.valueOf(request.body().contentLength()));
        } catch (Exception e) {
            logEntry.setCostTime("0");
        }

        logEntry.setResponseSize(String.valueOf(responseSize));

        String requestErrorMessage = "-1";
        try {
            logEntry.setErrorMessage(String.valueOf(response.body().contentLength()));
        } catch (Exception e) {
            logEntry.setErrorMessage(requestErrorMessage);
        }

        Logger2.logNetwork("", logEntry);
    }
}
