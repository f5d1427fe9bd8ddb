/*
 * Carries one approval item as a plain mutable holder: string identifiers for the apply record and
 * the approval, a further approvalPId string, a followed flag, and a nested ApplyMsgInfo with the
 * item's display text and link data. Setters store what they are given without checks, so any
 * field may be null, and hasFollowed is false until it is set.
 */
package com.galvonex.domain;

public class ApprovalInfo {
    private String applyOid;
    private String approvalOid;
    private ApplyMsgInfo applyMsgInfo;
    private boolean hasFollowed;
    private String approvalPId;

    public String getApplyOid() {
        return applyOid;
    }

    public void setApplyOid(String applyOid) {
        this.applyOid = applyOid;
    }

    public String getApprovalOid() {
        return approvalOid;
    }

    public void setApprovalOid(String approvalOid) {
        this.approvalOid = approvalOid;
    }

    public ApplyMsgInfo getApplyMsgInfo() {
        return applyMsgInfo;
    }

    public void setApplyMsgInfo(ApplyMsgInfo applyMsgInfo) {
        this.applyMsgInfo = applyMsgInfo;
    }

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public void setHasFollowed(boolean hasFollowed) {
        this.hasFollowed = hasFollowed;
    }

    public String getApprovalPId() {
        return approvalPId;
    }

    public void setApprovalPId(String approvalPId) {
        this.approvalPId = approvalPId;
    }

    /**
     * Groups the title, content, appId, URL parameter and logo URL of the item's message. The
     * outer object holds at most one of these, and it stays null until setApplyMsgInfo is called.
     */
    public static class ApplyMsgInfo {

        private String title;
        private String content;
        private String appId;
        private String urlParam;
        private String logoUrl;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getUrlParam() {
            return urlParam;
        }

        public void setUrlParam(String urlParam) {
            this.urlParam = urlParam;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }
    }
}
