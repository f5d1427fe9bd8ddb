package com.galvonex.filemanager;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.ui.activity.FileExplorerUI;
import com.galvonex.permission.CaptureConstants;
import com.galvonex.utils.PathUtils;
import com.melvenix.android.config.MelvenixApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My files: the file explorer scans the app's file folder and lists what is there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class MyFilesJobTest {

    @Test
    public void theExplorerListsTheFilesKept() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CaptureConstants.READ_STORAGE_PERMISSIONS);
        File kept = new File(PathUtils.getFileDirectory(), "quarterly report.pdf");
        kept.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(kept)) {
            out.write(new byte[1024]);
        }
        // as FileExplorerLauncher.startFileExplorer opens it (the launcher waits on other parts' files)
        Intent explore = new Intent(RuntimeEnvironment.getApplication(), FileExplorerUI.class)
                .putExtra("extra_fe_config", new FEConfig());
        FileExplorerUI activity = Robolectric.buildActivity(FileExplorerUI.class, explore).setup().get();

        boolean listed = false;
        for (long end = System.currentTimeMillis() + 60_000; !listed && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            listed = hasText(activity.getWindow().getDecorView(), "quarterly report.pdf");
        }
        assertTrue("the kept file is not listed", listed);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
