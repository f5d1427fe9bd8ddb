/*
 * Receives whether an audio conversion succeeded and the path and name of its file.
 */
package com.galvonex.euterpelib.media;

/**
 * 音频转换结果回调
 */
public interface ConvertCallback {
    void onConverted(boolean isSuccess, String filePath, String fileName);
}
