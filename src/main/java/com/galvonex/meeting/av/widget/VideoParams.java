/*
 * Describes one video stream by identifier and source type and answers whether it is a user's main
 * or sub stream, where a sub stream is marked either by source type 2 or by a "_2" suffix on the
 * identifier. Matching against a user compares base identifiers through IdentifierUtils, which
 * drops "_2". isSameParams, equals and hashCode compare the raw identifier and source type
 * exactly.
 */
package com.galvonex.meeting.av.widget;

import android.text.TextUtils;

/**
 * 目前identifier的分别为userId和userId_2，这个类方便对比
 */
public class VideoParams {
    private int srcType;
    private String identifier;

    public VideoParams(String identifier, int srcType) {
        this.identifier = identifier;
        this.srcType = srcType;
    }

    public VideoParams() {
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getSrcType() {
        return srcType;
    }

    /**
     * For example, ("u1", 2) and ("u1_2", 1) are both sub streams.
     */
    public boolean isSubStream() {
        return srcType == 2 || (identifier != null && identifier.endsWith("_2"));
    }

    public boolean matchesSubStream(String targetIdentifier) {
        return sameIdentifier(targetIdentifier) && isSubStream();
    }

    public boolean isMainStream() {
        // Requires source type 1, a non-empty identifier and no "_2" suffix, so ("u1", 1)
        // qualifies but ("u1_2", 1) and ("u1", 0) do not; a value can be neither main nor sub.
        return srcType == 1 && !TextUtils.isEmpty(identifier) && !identifier.endsWith("_2");
    }

    public boolean matchesMainStream(String userId) {
        // Exact comparison: "u1_2" never matches user "u1" here, unlike sameIdentifier.
        return isMainStream() && TextUtils.equals(identifier, userId);
    }

    public boolean isSameParams(VideoParams otherParams) {
        // Same test as equals but takes a VideoParams directly; a null argument throws
        // NullPointerException.
        return TextUtils.equals(otherParams.getIdentifier(), identifier)
                && otherParams.getSrcType() == srcType;
    }

    public boolean sameIdentifier(String identifier) {
        return IdentifierUtils.sameBaseIdentifier(identifier, this.identifier);
    }

    @Override
    public String toString() {
        return "VideoParams{" +
                "identifier='" + identifier + '\'' +
                ", srcType=" + srcType +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof VideoParams) {
            return TextUtils.equals(identifier, ((VideoParams) obj).getIdentifier())
                    && srcType == ((VideoParams) obj).getSrcType();
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // A null identifier contributes nothing, consistent with equals, where two null
        // identifiers are equal.
        if (identifier != null) {
            result = 31 * result + identifier.hashCode();
        }
        result = 31 * result + srcType;
        return result;
    }

    public static class IdentifierUtils {
        /**
         * 获取identifier的baseId，即userId
         */
        public static String stripSuffix(String identifier) {
            // replace removes every "_2", not only a trailing one; "u1_2" becomes "u1".
            return identifier == null ? null : identifier.replace("_2", "");
        }

        /**
         * 判断两个identifier对应的userId是否相同
         */
        public static boolean sameBaseIdentifier(String identifier1, String identifier2) {
            // Null on both sides counts as the same, and "u1" and "u1_2" count as the same user.
            return TextUtils.equals(stripSuffix(identifier1), stripSuffix(identifier2));
        }
    }
}
