package com.dornemex.eas.eclite.model;

import java.io.Serializable;

/**
 * A brand of light apps in the app center: its id, name, banner image and how its entry is
 * underlined.
 */
public class LightAppBrand implements Serializable {
    public String brandId;
    public String brandName;
    public String bannerPath;
    public int underlineType;
    public String logoPath;
    public String note;
}
