/*
 * Derives a link's kind, validity, token and signed URL from a source URL in one pass. Instances
 * come only from LinkInfoBuilder.build, because the constructor is private. The builder asks
 * LinkUtils for the kind, and only when the kind is valid does it ask for a token and the signed
 * URL.
 */
package com.galvonex.hpplay.link;

import android.text.TextUtils;

public class LinkInfo {


    private boolean valid;
    private String kind;
    private String token;
    private String signedUrl;

    private LinkInfo() {

    }


    public boolean isValid() {
        return valid;
    }

    public String getKind() {
        return kind;
    }

    public String getToken() {
        return token;
    }


    public String getSignedUrl() {
        return signedUrl;
    }

    public static class LinkInfoBuilder {
        String source;

        public LinkInfoBuilder(String url) {
            source = url;
        }


        public LinkInfo build() {
            LinkInfo linkInfo = new LinkInfo();
            String kind = LinkUtils.getKind(source);
            linkInfo.kind = kind;
            // only kinds "A", "B" and "C" are accepted
            linkInfo.valid = TextUtils.equals(kind, "A") || TextUtils.equals(kind, "B") || TextUtils.equals(kind, "C");
            // For any other kind, token and signedUrl stay null, so callers must check isValid
            // before using them.
            if (linkInfo.isValid()) {
                String token = LinkUtils.getToken(kind);
                linkInfo.token = token;
                linkInfo.signedUrl = LinkUtils.buildSignedUrl(source, token);
            }
            return linkInfo;
        }
    }
}
