/*
 * Decides how a link should be opened and reports the choice through the three UrlCallback
 * methods. When offline, every URL goes to onInAppUrl; a URL that cannot be parsed goes to
 * onInvalidUrl; on the four own hosts, anything but a short link goes to onInAppUrl. Short links
 * and all other hosts go to the server in a UrlResolveRequest. A non-empty resolved url goes to
 * onExternalUrl, otherwise the original goes to onInAppUrl, and a request error gives
 * onInvalidUrl.
 */
package com.melvenix.android.util;

import com.galvonex.common.util.StringUtils2;
import android.content.Context;

import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.message.UrlResolveRequest;
import com.dornemex.eas.eclite.message.UrlResolveResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.common.util.ConnectivityUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlChecker {

    // short links on the own domains: a single path segment of 1 to 7 word characters
    private static String shortLinkPattern = "\\b((http|https)://)?(www.)?(portal.example|social.example)/\\w{1,7}$";

    private static String domainPattern = "\\b((http|https)://)?(www.)?(portal.example|social.example).*?";

    private String primaryHost = "portal.example";
    private String primaryWwwHost = "www.portal.example";
    private String secondaryHost = "social.example";
    private String secondaryWwwHost = "www.social.example";

    UrlCallback callback;
    Context context;

    public UrlChecker(Context context, UrlCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    public static boolean isOwnDomainUrl(String url) {
        Pattern pattern = Pattern.compile(domainPattern);
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    public void openUrl(final String url) {
        if (!ConnectivityUtils.isConnected()) {
            callback.onInAppUrl(url);
            return;
        }
        try {
            URL urlObj = new URL(url);
            // The host must equal one of the four names exactly; subdomains other than www fall
            // through to the server lookup.
            String host = urlObj.getHost();
            if (primaryHost.equals(host) || primaryWwwHost.equals(host) ||
                    secondaryHost.equals(host) || secondaryWwwHost.equals(host)) {
                if (!isShortLinkUrl(url)) {
                    callback.onInAppUrl(url);
                    return;
                }
            }
        } catch (MalformedURLException e) {
            callback.onInvalidUrl(url);
            return;
        }

        // The response is kept in a field, so success, which runs after run, can read its url.
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            UrlResolveResponse response;

            @Override
            public void run(Object args) throws AbsException {
                UrlResolveRequest request = new UrlResolveRequest();
                request.url = url;

                response = new UrlResolveResponse();
                NetClient.send(request, response);
            }

            @Override
            public void success(Object args) {

                if (!StringUtils2.isEmpty(response.url)) {
                    //自定义域名
                    callback.onExternalUrl(response.url);
                } else {
                    callback.onInAppUrl(url);
                }
            }

            @Override
            public void onError(Object args, AbsException exception) {
                //fallback
                callback.onInvalidUrl(url);
            }
        });
    }

    public static boolean isShortLinkUrl(String url) {
        Pattern pattern = Pattern.compile(shortLinkPattern);
        Matcher matcher = pattern.matcher(url);
        // matches() needs the whole string to fit, so a trailing slash, a second path segment or a
        // segment of eight or more word characters means it is not a short link.
        return matcher.matches();
    }


    public interface UrlCallback {
        void onInAppUrl(String url);

        void onExternalUrl(String url);

        void onInvalidUrl(String url);

    }

}
