/*
 * Builds the request body for the assistant's intent-detect call and turns the reply into a model
 * that always carries its items as a list. Callers set a sentence, a button click, or both before
 * sending, and getPureJSON writes only the fields that were set. The constructor picks the v2 or
 * v3 path once, from AssistantConfig.useV3Api(). parse reads the reply as a multi-item model
 * first. If that has no items, it tries a single-item model and wraps it in a one-element list. If
 * nothing was parsed at all, it returns SMultiVoiceModel.newNetworkErrorResp().
 */
package com.galvonex.assistant.net;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.assistant.AssistantConfig;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.SMultiVoiceModel;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.galvonex.assistant.net.model.ServerClick;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Collections;

import org.json.JSONException;

/**
 * 小云管家请求
 */

public class SVoiceAssistantRequestV2 extends PureJSONRequest<SMultiVoiceModel> {
    private static final String KEY_BTN_CLICK = "buttonClick";
    private static final String KEY_SENTENCE = "sentence";

    private static final String INTENT_DETECT_V2 = "gateway/robot-assistant/v2/intentDetect";
    private static final String INTENT_DETECT_V3 = "gateway/robot-assistant/v3/intentDetect";

    private String sentence;//文字
    private ServerClick buttonClick;

    public SVoiceAssistantRequestV2(Response.ResponseCallback<SMultiVoiceModel> callback) {
        // The path is fixed when the request is built, so changing the config later does not move
        // an existing request to the other API version.
        super(UrlUtils.buildDefaultUrl(AssistantConfig.useV3Api() ? INTENT_DETECT_V3 : INTENT_DETECT_V2), callback);
    }

    public void setSentence(String sentence) {
        this.sentence = sentence;
    }

    public void setPerformBtnClick(ButtonClick buttonClick) {
        // The ButtonClick is converted to a ServerClick here, at set time, and only the converted
        // form is serialized later.
        this.buttonClick = ServerClick.getServerClick(buttonClick);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JsonObject jsonObject = new JsonObject();
        // Fields still null are left out, so a request with neither setter called sends "{}".
        if (buttonClick != null) {
            JsonElement jsonElement = GsonProvider.getGson().toJsonTree(buttonClick);
            jsonObject.add(KEY_BTN_CLICK, jsonElement);
        }

        if (sentence != null) {
            jsonObject.addProperty(KEY_SENTENCE, sentence);
        }
        return jsonObject.toString();
    }

    @Override
    protected SMultiVoiceModel parse(String data) throws ParseException {
        Logger2.d("SVoiceRequest", "返回结果为" + data);
        try {
            SMultiVoiceModel assistantModel = GsonProvider.getGson().fromJson(data, SMultiVoiceModel.class);
            // 如果没有数据,parse到单文本的文件中试试
            // 这一步可以保证,无论是多还是单文本,都可以得到一个assistantModel.dataList，可以按照统一结构操作
            if (assistantModel == null || ResourceUtils.isCollectionEmpty(assistantModel.getDataList())) {
                SVoiceModel voiceModel1 = GsonProvider.getGson().fromJson(data, SVoiceModel.class);
                // The single-item reply is accepted only if it has a non-empty id. If the first
                // parse gave a model with an empty list and this check fails, that empty model is
                // returned, not the error model.
                if (voiceModel1 != null && !TextUtils.isEmpty(voiceModel1.getId())) {
                    assistantModel = new SMultiVoiceModel();
                    assistantModel.setDataList(Collections.singletonList(voiceModel1));
                }
            }
            // This only covers a null first parse with no usable single item, for example when
            // data is empty.
            if (assistantModel == null) {
                assistantModel = SMultiVoiceModel.newNetworkErrorResp();
            }
            return assistantModel;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
