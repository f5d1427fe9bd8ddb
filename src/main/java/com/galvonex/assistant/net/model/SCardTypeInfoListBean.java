package com.galvonex.assistant.net.model;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * An "info" card: features with icon, title, description and the address each opens.
 */
public class SCardTypeInfoListBean extends SCardTypeDataBase {
    private List<SFeatureInfo> data;

    public List<SFeatureInfo> getData() {
        return data;
    }

    public void setData(List<SFeatureInfo> data) {
        this.data = data;
    }

    /**
     * logoStyle is "circle" or "square"; any other value shows the icon with rounded corners.
     */
    public static class SFeatureInfo implements IProguardKeeper {
        private String title;
        private String description;
        private String logo;
        private String logoStyle;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getLogo() {
            return logo;
        }

        public String getLogoStyle() {
            return logoStyle;
        }

        public String getUrl() {
            return url;
        }
    }
}
