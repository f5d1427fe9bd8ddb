/*
 * Tags an app category as BOUTIQUE or NORMAL, with m-less Lombok accessors.
 */
package com.melvenix.android.ui.entity.app;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "m")
public class AppCategoryWrapper {
    private ViewType mViewType;
    private AppCategoryEntity mAppCategoryEntity;

    public enum ViewType {
        BOUTIQUE,//精选应用
        NORMAL
    }
}
