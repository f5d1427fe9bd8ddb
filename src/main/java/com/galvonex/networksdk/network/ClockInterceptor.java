package com.galvonex.networksdk.network;

import android.text.TextUtils;

import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.NetworkSdkContext;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;

public class ClockInterceptor implements Interceptor {

    /**
     * SimpleDateFormat is not thread-safe, and this shared instance is used from concurrent OkHttp
     * calls, so it parses only while holding its own lock.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The request always proceeds first. Clock handling runs afterwards and never changes the
        // response.
        okhttp3.Response response = chain.proceed(request);
        try {
            if (request.url() != null) {
                final IRuntimeService service = (IRuntimeService) ServiceLocator.getInstance().getService("runtime");
                // Only responses from the runtime service's host adjust the server time.
                if (TextUtils.equals(request.url().host(), service.host())) {
                    String date = response.header("Date");
                    // A missing Date header or a parse failure throws, and the catch below turns
                    // that into a logged error.
                    long datetime;
                    synchronized (dateFormat) {
                        datetime = dateFormat.parse(date).getTime();
                    }
                    // Adopt the server's clock when it differs from the stored one by more than 10 seconds
                    if (Math.abs(datetime - NetworkSdkContext.getInstance().getServerTime()) > 10000
                            && datetime > 0) {
                        NetworkSdkContext.getInstance().setServerTime(datetime);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here is logged and swallowed, so the response is still returned.
            Logger2.error("ClockInterceptor", "从Header上解析Date失败！！！", e);
        }
        return response;
    }
}
