package com.galvonex.euterpelib.media;

/**
 * 音频转换结果回调
 */
public interface ConvertCallback {
    void onConvertResult(boolean isSuccess, String filePath, String fileName);
}
