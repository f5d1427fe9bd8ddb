package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.sa.common.PageBridge;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.view2.TitleBar;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Navigation bar calls: the page names itself in the title bar, then hides the bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class TitleBarJobTest {

    private static String server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().url() + "/";
        System.setProperty("melvenix.server", server);
    }

    @Test
    public void thePagesTitleIsShownThenTheBarHidden() throws Exception {
        PageBridge page = new PageBridge(server + "light/page.html");
        String answer = page.call("xuntong:setWebViewTitle:3:" + Uri.encode("{\"title\":\"Expense report\"}"), 3);
        assertTrue(answer, answer.startsWith("javascript:TTBridge.callback(3,{\"code\":0"));
        TitleBar titleBar = find(page.activity.getWindow().getDecorView());
        for (long end = System.currentTimeMillis() + 60_000; !"Expense report".contentEquals(titleBar.getTopTitleView().getText()) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Expense report", titleBar.getTopTitleView().getText().toString());
        // a title call without parameters is answered with an error, and the title stays
        String untitled = page.call("xuntong:setWebViewTitle:6:", 6);
        assertTrue(untitled, untitled.contains("(6,{\"msg\"") && untitled.contains("\"code\": \"001\""));
        assertEquals("Expense report", titleBar.getTopTitleView().getText().toString());

        // the page's own buttons: "Close" on the left, "Save" on the right, and a second right icon it names by a number
        // out of range (a mistake), which the bar shows without an icon
        String bar = "{\"left\":{\"type\":1,\"text\":\"Close\",\"visible\":1,\"callbackId\":\"close\"},"
                + "\"right\":{\"type\":1,\"text\":\"Save\",\"visible\":1,\"callbackId\":\"save\"},"
                + "\"right2\":{\"type\":0,\"resId\":99,\"visible\":1,\"callbackId\":\"more\"}}";
        String defined = page.call("xuntong:defTitleBar:5:" + Uri.encode(bar), 5);
        assertTrue(defined, defined.contains("\"success\":\"true\""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Close", ((android.widget.TextView) titleBar.getTopLeftBtn()).getText().toString());
        assertEquals("Save", titleBar.getTopRightBtn().getText().toString());
        assertEquals(View.VISIBLE, titleBar.getRightBtnIconTwo().getVisibility());
        assertEquals(null, titleBar.getRightBtnIconTwo().getCompoundDrawables()[0]);
        titleBar.getTopRightBtn().performClick();
        String saved = page.await("(5,", "save");
        assertTrue(saved, saved.contains("\"callBackId\":\"save\""));

        page.call("xuntong:hideWebViewTitle:4:", 4);
        assertEquals(View.GONE, titleBar.getVisibility());
    }

    private static TitleBar find(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TitleBar found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
