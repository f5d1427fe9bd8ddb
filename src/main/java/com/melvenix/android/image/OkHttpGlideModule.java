/*
 * Makes Glide fetch GlideUrl images through OkHttp. registerComponents replaces Glide's
 * GlideUrl-to-InputStream loader with an OkHttp loader factory, built on a client derived from
 * NetClient's shared client. That client has its HTTP response cache turned off. It also has a
 * network interceptor that rebuilds each response around a ProgressResponseBody, handing it the
 * request URL and a ProgressListenerImpl.
 */
package com.melvenix.android.image;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.melvenix.android.integration.ProgressListener;
import com.melvenix.android.integration.ProgressListenerImpl;
import com.melvenix.android.integration.ProgressResponseBody;
import com.melvenix.android.integration.OkHttpUrlLoader.OkHttpUrlLoaderFactory;
import com.dornemex.eas.eclite.support.net.NetClient;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// OKHttpGlide用到的最重要的就是这个类，让OkHttp3替代系统的HttpURLConnetion来进行图片的异步加载。
public class OkHttpGlideModule implements com.bumptech.glide.module.GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // replace drops every earlier registration for this model and data pair, so only the
        // OkHttp factory serves them.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoaderFactory(getClient()));
    }

    private OkHttpClient getClient() {
        return createClient(new ProgressListenerImpl());
    }

    private static OkHttpClient createClient(final ProgressListener listener) {
        // newBuilder starts from the shared client's settings, so the changes below apply only to
        // the client handed to Glide.
        OkHttpClient client = NetClient
                .getHttpClient()
                .newBuilder()
                .cache(null)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        //这个chain里面包含了request和response，所以你要什么都可以从这里拿
                        Request request = chain.request();
                        Response response = chain.proceed(request);
                        // proceed performs the request; only the body is swapped, and newBuilder
                        // keeps the status and headers.
                        return response.newBuilder()
                                .body(new ProgressResponseBody(request.url(),
                                        response.body(), listener))
                                .build();
                    }

                    @Override
                    public String toString() {
                        return "ROkHttpGlideModule$Interceptor@" + Integer.toHexString(hashCode());
                    }
                })
                .build();

        return client;
    }
}
