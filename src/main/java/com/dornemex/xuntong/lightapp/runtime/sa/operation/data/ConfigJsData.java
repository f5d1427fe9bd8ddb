/*
 * Carries signed config fields plus allowed API and event name lists; Lombok's @Data supplies the
 * getters JsConfigOperation reads.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.android.service.base.IProguard;

import lombok.Data;

@Data
public class ConfigJsData implements IProguard {
    String appId;
    String eid;
    String timeStamp;
    String nonceStr;
    String signature;
    String[] jsApiList;
    String[] jsEventList;
}
