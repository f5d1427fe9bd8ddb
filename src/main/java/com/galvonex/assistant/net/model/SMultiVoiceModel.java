package com.galvonex.assistant.net.model;

import com.galvonex.request.IProguardKeeper;

import java.util.Collections;
import java.util.List;

/**
 * The assistant's answer to one sentence: one or more replies, read from the server's JSON
 * ("dataList").
 */
public class SMultiVoiceModel implements IProguardKeeper {
    private List<SVoiceModel> dataList;

    /**
     * The answer shown when the server could not be reached: one network-error reply.
     */
    public static SMultiVoiceModel newNetworkErrorResp() {
        SMultiVoiceModel model = new SMultiVoiceModel();
        model.setDataList(Collections.singletonList(SVoiceModel.newNetworkErrorInstance()));
        return model;
    }

    public List<SVoiceModel> getDataList() {
        return dataList;
    }

    public void setDataList(List<SVoiceModel> dataList) {
        this.dataList = dataList;
    }
}
