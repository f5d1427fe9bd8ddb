package com.dornemex.xuntong.lightapp.runtime.jsparams;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * What selectPhoto hands back to the page: the addresses of the uploaded pictures, in pick order.
 */
public class SelectPhotosParams implements IProguardKeeper {

    public static class ResponseParams implements IProguardKeeper {
        private List<String> urls;

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }
    }
}
