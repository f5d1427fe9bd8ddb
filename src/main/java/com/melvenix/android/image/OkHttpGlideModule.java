package com.melvenix.android.image;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.i;
import com.melvenix.android.integration.ProgressListener;
import com.melvenix.android.integration.ProgressListenerImpl;
import com.melvenix.android.integration.ProgressResponseBody;
import com.melvenix.android.integration.loader.OkHttpUrlLoaderFactory;
import com.galvonex.networksdk.client.NetworkDns;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// OKHttpGlide用到的最重要的就是这个类，让OkHttp3替代系统的HttpURLConnetion来进行图片的异步加载。
public class OkHttpGlideModule implements com.bumptech.glide.module.a_2 {

    @Override
    public void a(Context context, GlideBuilder builder) {

    }

    /**
     * Registers an OkHttp-backed loader for the model class, which streams image data.
     */
    @Override
    public void a(Context context, i registry) {
        registry.a(com.bumptech.glide.load.model.c_2.class, InputStream.class,
                new OkHttpUrlLoaderFactory(getClient()));
    }

    private OkHttpClient getClient() {
        return createClient(new ProgressListenerImpl());
    }

    /**
     * Built from the shared network client, with the HTTP cache turned off so it does not
     * duplicate Glide's own disk cache.
     */
    private static OkHttpClient createClient(final ProgressListener listener) {
        OkHttpClient client = NetworkDns
                .getClient()
                .newBuilder()
                .cache(null)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        //这个chain里面包含了request和response，所以你要什么都可以从这里拿
                        Request request = chain.request();
                        // Wraps the body so the listener receives download progress for each URL.
                        Response response = chain.proceed(request);
                        return response.newBuilder()
                                .body(new ProgressResponseBody(request.url(),
                                        response.body(), listener))
                                .build();
                    }

                    @Override
                    public String toString() {
                        // Gives the anonymous interceptor a readable name in logs.
                        return "ROkHttpGlideModule$Interceptor@" + Integer.toHexString(hashCode());
                    }
                })
                .build();

        return client;
    }
}
