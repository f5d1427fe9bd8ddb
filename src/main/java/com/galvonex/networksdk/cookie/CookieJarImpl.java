/*
 * Adapts OkHttp's CookieJar calls to the store: cookies from each response are added, and each
 * request gets the stored cookies matching its URL.
 */
package com.galvonex.networksdk.cookie;

import com.galvonex.networksdk.cookie.store.DefaultCookieStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp's cookie jar over a DefaultCookieStore.
 */
public class CookieJarImpl implements CookieJar {

    private final DefaultCookieStore cookieStore;

    public CookieJarImpl(DefaultCookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // The response URL is unused; the store matches by each cookie's own domain and path.
        cookieStore.add(cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }
}
