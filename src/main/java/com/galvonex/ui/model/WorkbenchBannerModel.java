package com.galvonex.ui.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.List;

/**
 * The workbench's banner as the server sends it (and the cache keeps it): the ads to rotate, each
 * with its picture, the app it opens and the time it is shown in.
 */
public class WorkbenchBannerModel implements IProguardKeeper {

    private List<AdResponse> adResponses = new ArrayList<>();

    public List<AdResponse> getAdResponses() {
        return adResponses == null ? new ArrayList<AdResponse>() : adResponses;
    }

    /**
     * One ad: shown from startTime to endTime (milliseconds), opening appId at linkUrl. The
     * banner's adapter shows every ad with its one row type, 0.
     */
    public static class AdResponse implements MultiItemEntity, IProguardKeeper {
        private String appId;
        private String appName;
        private String linkUrl;
        private String imgUrl;
        private long startTime;
        private long endTime;

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        @Override
        public int getItemType() {
            return 0;
        }
    }
}
