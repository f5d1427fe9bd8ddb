/*
 * Plugs OkHttp into Glide for GlideUrl models: the factory supplies one Call.Factory, each loader
 * accepts every GlideUrl, and each load gets a new OkHttpStreamFetcher. The user agent and the
 * account's open token are read each time buildFetcher runs, so a token change takes effect on the
 * next load without rebuilding the loader.
 */
package com.melvenix.android.integration;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.networksdk.config.ClientConfigProvider;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final Call.Factory callFactory;

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // The GlideUrl itself is the source key, so Glide caches by its cache key.
        return new LoadData<>(model, buildFetcher(model, width, height));
    }

    @Override
    public boolean handles(GlideUrl model) {
        return true;
    }

    public OkHttpUrlLoader(Call.Factory callFactory) {
        this.callFactory = callFactory;
    }

    public DataFetcher<InputStream> buildFetcher(GlideUrl url, int width, int height) {
        return new OkHttpStreamFetcher(callFactory, url, ClientConfigProvider.getUserAgent(), EmpAccountManager.getInstance().getOpenToken());
    }

    /**
     * The default factory for {@link OkHttpUrlLoader}s.
     */
    public static class OkHttpUrlLoaderFactory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * Shared by every factory built with the no-argument constructor; it is created on first
         * use under double-checked locking, and volatile lets other threads see the fully built
         * client.
         */
        private static volatile Call.Factory sharedCallFactory;

        private Call.Factory callFactory;

        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public OkHttpUrlLoaderFactory() {
            this(getSharedClient());
        }

        /**
         * Constructor for a new Factory that runs requests using given client instance.
         *
         * @param client this is typically an instance of {@code OkHttpClient}.
         */
        public OkHttpUrlLoaderFactory(Call.Factory client) {
            callFactory = client;
        }

        private static Call.Factory getSharedClient() {
            if (sharedCallFactory == null) {
                synchronized (OkHttpUrlLoaderFactory.class) {
                    if (sharedCallFactory == null) {
                        sharedCallFactory = new OkHttpClient();
                    }
                }
            }
            return sharedCallFactory;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(callFactory);
        }

        @Override
        public void teardown() {
            // Do nothing, this instance doesn't own the client.
        }
    }
}
