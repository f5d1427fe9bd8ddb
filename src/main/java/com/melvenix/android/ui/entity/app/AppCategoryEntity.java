/*
 * One app category with its tag, brand id, key and apps.
 */
package com.melvenix.android.ui.entity.app;

import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 应用分类
 */
@Data
public class AppCategoryEntity {
    private String tagName;
    private int tagId;
    private String brandId;
    private String key;
    /**
     * Starts as an empty list, not null.
     */
    private List<PortalModel> appList = new ArrayList<>();

}
