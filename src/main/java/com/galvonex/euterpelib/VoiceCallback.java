package com.galvonex.euterpelib;

/**
 * 应用层业务端回调监听者
 */
public interface VoiceCallback {
    //返回文字结果
    void onResultText(String text);

    //返回录音文件名
    void onRecordResult(String fileName, boolean isSuccess, long duration);
}
