package com.oppo.im.net;

/**
 * Description : 关于网络请求的API
 */
public class NetApi {
}
