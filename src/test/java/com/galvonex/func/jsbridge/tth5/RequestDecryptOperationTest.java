/*
 * Builds a SysWebView in a bare activity, hands it to RequestDecryptOperation and calls handle
 * with decodeData requests whose parameters are URL-encoded JSON. The first request carries DES
 * cipher text of a small JSON object, and the script the web view last evaluated must hold that
 * object back as an escaped string. The second carries empty data, and its script must hold 001.
 */
package com.galvonex.func.jsbridge.tth5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galvonex.web.sys.SysWebView;
import com.oppo.im.encrypt.EncryptDESUtil;
import com.oppo.im.encrypt.EncryptTools;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** The page's decodeData call is answered with the decrypted text, or with code 001 without data. */
@RunWith(RobolectricTestRunner.class)
public class RequestDecryptOperationTest {

    @Test
    public void decodeDataAnswersThePageWithThePlainText() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SysWebView webView = new SysWebView(activity);
        activity.setContentView(webView);

        // The page sends '+' of the cipher text as "::".
        String cipher = EncryptDESUtil.encryptDES("{\"user\":\"u1\"}", EncryptTools.ENCRYPT_CODE).replace("+", "::");
        // The parameters travel URL-encoded, as they would inside a request URL.
        String params = URLEncoder.encode(new JSONObject().put("data", cipher).toString(), "UTF-8");
        RequestDecryptOperation operation = new RequestDecryptOperation(activity);
        operation.setWebView(webView);
        operation.handle("xuntong:decodeData:5:" + params, "decodeData", "5", false);
        // The answer is evaluated through the main looper, so the looper is idled before the
        // script is read.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"data\":\"{\\\"user\\\":\\\"u1\\\"}\""));

        // A fresh operation for the second request, bound to the same web view.
        RequestDecryptOperation empty = new RequestDecryptOperation(activity);
        empty.setWebView(webView);
        empty.handle("xuntong:decodeData:6:" + URLEncoder.encode("{\"data\":\"\"}", "UTF-8"), "decodeData", "6", false);
        shadowOf(Looper.getMainLooper()).idle();
        script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("001"));
    }
}
