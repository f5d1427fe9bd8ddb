/*
 * Carries a request's method, url, serializer, body, headers and cache flag; Lombok's @Data
 * generates accessors for every field.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.android.service.base.IProguard;

import java.util.Map;

import lombok.Data;

@Data
public class RequestJsData implements IProguard {
    private String method, url, serializer;
    private Object data;
    private Map<String, String> headers;
    private boolean allowCache;
}
