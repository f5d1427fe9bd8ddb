package com.galvonex.search.file;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnedex.im.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.galvonex.search.home.SearchMainActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Search in files: the files tab lists the files sent to chats and the files kept in group folders whose name holds the word. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class SearchFilesJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void theFilesTabFindsAChatFileByName() throws Exception {
        MelvenixApplication app = MelvenixApplication.getInstance();
        SignedIn.as(app, "u1", "Ann");
        server.addGroup("g1", "Sales", 2);
        server.addFileMessage("g1", "u2", "budget-2024.xlsx", 20_480);
        server.addFileMessage("g1", "u2", "menu.pdf", 1_024);
        server.addMessage("g1", "u2", "the budget is late");
        server.addGroupFile("g1", "0", "budget-plan.docx", false, 2_048, "u2", "Bob");
        server.addGroupFile("g1", "0", "budget-notes.pdf", false, 4_096, "u3", "Cy");
        server.addGroupFile("g1", "0", "holiday.pdf", false, 1_024, "u2", "Bob");

        SearchMainActivity activity = Robolectric.buildActivity(SearchMainActivity.class,
                new Intent(app, SearchMainActivity.class).putExtra("content", "budget")).setup().get();
        SlidingTabLayout tabs = activity.findViewById(R.id.search_main_tab);
        ((View) tabs.getTitleView(3).getParent()).performClick();
        View page = null;
        View row = null;
        for (long end = System.currentTimeMillis() + 60_000; (row == null || find(page, "budget-plan.docx") == null || find(page, "budget-notes.pdf") == null) && System.currentTimeMillis() < end; ) {
            settle(activity);
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SearchFileFragment && fragment.getView() != null) {
                    page = fragment.getView();
                    row = find(page, "budget-2024.xlsx");
                }
            }
        }
        assertNotNull("the file is not found", row);
        assertNotNull("the folder's file is not found", find(page, "budget-plan.docx"));
        assertNotNull("the other folder's file is not found", find(page, "budget-notes.pdf"));
        assertNull("a folder's file without the word is found", find(page, "holiday.pdf"));
        assertNull("a file without the word is found", find(page, "menu.pdf"));
        assertNull("a text message is found among the files", find(page, "the budget is late"));
    }

    private static void settle(SearchMainActivity activity) throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && !(view instanceof EditText) && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
