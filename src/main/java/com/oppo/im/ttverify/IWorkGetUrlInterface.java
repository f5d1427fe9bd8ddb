/*
 * Callback contract in which getUrl takes a Get listener that receives bizStr and paramsJson.
 */
package com.oppo.im.ttverify;

public interface IWorkGetUrlInterface {

    String getUrl(Get callback);

    public interface Get {
        void get(String bizStr, String paramsJson);
    }

}
