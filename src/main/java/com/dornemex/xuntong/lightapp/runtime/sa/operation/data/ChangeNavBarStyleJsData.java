/*
 * Carries one integer nav bar style; Lombok generates its accessors.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.android.service.base.IProguard;

import lombok.Data;

@Data
public class ChangeNavBarStyleJsData implements IProguard {
    private int style;
}
