/*
 * Asks the document service for file download URLs with a POST whose "fids" and "type" go as form
 * fields, not as a JSON body. setFileIds must be called before sending; type stays "0" unless
 * setType replaces it.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

public class FileDownloadUrlRequest extends NetRequest {

    private String fileIds; //文件的id
    /**
     * Sent as the "type" form field.
     */
    private String mType = "0";

    @Override
    public NameValuePair[] getParams() {
        NameValuePair[] params = NameValuePair
                .of("fids", fileIds)
                .add("type", mType)
                .toArray();
        return params;
    }

    @Override
    public void setup() {
        setMethod("POST");
        init(6, "/docrest/doc/public/file/getFileDownLoadURL");
    }

    public void setFileIds(String fileIds) {
        this.fileIds = fileIds;
    }

    public void setType(String type) {
        this.mType = type;
    }

    @Override
    public boolean isJsonBody() {
        return false;
    }
}
