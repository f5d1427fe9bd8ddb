/*
 * Carries a single integer status code from a JSON response.
 */
package com.galvonex.model;

/**
 * JSON响应状态码
 */
public class ResponseStatus {
    public int status;
}
