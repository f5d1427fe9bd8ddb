/*
 * Callbacks that receive scan outcomes: decrypted or raw text, a URL to open, and login success or
 * failure.
 */
package com.galvonex.func.scan;

/**
 * 扫一扫结果回调
 */
public interface ScanResultListener {

    void decryptDESText(String resultText);

    void showOriginalText(String resultText);

    void jumpToWebViewActivity(String jumpUrl, String qrAppId);

    void scanLoginSuccess();

    void scanLoginFailed(String failedMsg, int resultCode);
}
