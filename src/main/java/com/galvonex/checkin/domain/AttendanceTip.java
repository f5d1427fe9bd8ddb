/*
 * Holds an attendance tip built from two image URLs and a pair of text blocks, and decides whether
 * the tip is complete. Validation cascades down the nesting: AttendanceTip needs both URLs and an
 * AlertInfo, AlertInfo needs both of its Alert entries, and each Alert checks its own text fields,
 * so one missing piece anywhere makes the whole tip invalid.
 */
package com.galvonex.checkin.domain;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

public class AttendanceTip implements IProguardKeeper {
    private String thumbnailUrl;
    private String bigPictureUrl;
    private AlertInfo alertInfo;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getBigPictureUrl() {
        return bigPictureUrl;
    }

    public AlertInfo getAlertInfo() {
        return alertInfo;
    }

    /**
     * Returns true only when both URLs are non-null and the nested AlertInfo passes its own check.
     * An empty-string URL still counts as present.
     */
    public boolean isValid() {
        if (thumbnailUrl != null &&
                bigPictureUrl != null &&
                alertInfo != null &&
                alertInfo.isValid()) {
            return true;
        }
        return false;
    }

    public static class AlertInfo implements IProguardKeeper {
        private Alert alert;
        private Alert share;

        public void setAlert(Alert alert) {
            this.alert = alert;
        }

        public void setShare(Alert share) {
            this.share = share;
        }

        public Alert getAlert() {
            return alert;
        }

        public Alert getShare() {
            return share;
        }

        /**
         * The alert and share entries must both be present and valid. The setters can replace
         * either one at any time, so the result can change between calls.
         */
        public boolean isValid() {
            if (alert != null &&
                    alert.isValid() &&
                    share != null &&
                    share.isValid()) {
                return true;
            }
            return false;
        }
    }

    public static class Alert implements IProguardKeeper {
        //签到时间
        public String clockInTime;
        public List<String> ceilText;
        //签到文案
        public String tipsText;
        //文案作者
        public String tipsAuthor;

        public String getClockInTime() {
            return clockInTime;
        }
        public List<String> getCeilText() {
            return ceilText;
        }

        public String getTipsText() {
            return tipsText;
        }
        public String getTipsAuthor() {
            return tipsAuthor;
        }

        /**
         * The author is not checked, so an Alert without one can still be valid. ceilText must
         * hold at least one element, but the elements themselves are not checked.
         */
        public boolean isValid() {
            if (clockInTime != null &&
                    ceilText != null &&
                    ceilText.size() > 0 &&
                    tipsText != null) {
                return true;
            }
            return false;
        }
    }
}
