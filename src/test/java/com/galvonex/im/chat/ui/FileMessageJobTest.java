package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.filemanager.bean.FileInfo2;
import com.galvonex.filemanager.ui.activity.FileExplorerUI;
import com.galvonex.imsdk.service.IMServiceNative;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.start.SignedIn;
import com.melvenix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The chat screen: a file picked from the file explorer is uploaded and sent as a file message naming the stored file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class FileMessageJobTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        System.setProperty("melvenix.server", server.url() + "/");
    }

    @Test
    public void aPickedFileIsUploadedAndSentAsAFileMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as((MelvenixApplication) app, "u1", "Ann");
        AppPrefs.setLogin(true);
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMServiceNative.class),
                Robolectric.setupService(IMServiceNative.class).onBind(null));
        Intent intent = new Intent(app, ChatActivity.class).putExtra("groupId", "g1");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.chat_bottom_btn_file).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FileExplorerUI.class.getName(), picker.intent.getComponent().getClassName());
        // a file on the device, as the explorer hands it back
        File report = new File(app.getFilesDir(), "minutes.pdf");
        try (FileOutputStream out = new FileOutputStream(report)) {
            out.write(new byte[2048]);
        }
        FileInfo2 file = new FileInfo2();
        file.setFilePath(report.getPath());
        file.setFileName(report.getName());
        ArrayList<FileInfo2> picked = new ArrayList<>();
        picked.add(file);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("extra_select_data", picked));

        List<JSONObject> sent = server.messages("g1");
        for (long end = System.currentTimeMillis() + 60_000; sent.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
            sent = server.messages("g1");
        }
        assertEquals(1, sent.size());
        assertEquals(8, sent.get(0).getInt("msgType"));
        JSONObject param = new JSONObject(sent.get(0).getString("param"));
        assertEquals("f1", param.getString("file_id"));
        assertEquals("minutes.pdf", param.getString("name"));
        assertEquals("2048", param.getString("size"));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
