package com.galvonex.filemanager.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnedex.im.R;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.helper.StorageQuery;
import com.galvonex.filemanager.util.StorageUtils;
import com.galvonex.utils.PathUtils;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.start.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Storage: the scan shows how much the downloaded files take, and the files picked in their list are deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class StorageJobTest {

    @Test
    public void theScannedDownloadsAreListedAndAPickedOneIsDeleted() throws Exception {
        MelvenixApplication app = MelvenixApplication.getInstance();
        SignedIn.as(app, "u1", "Ann");
        AppPrefs.setLogin(true);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        File kept = new File(PathUtils.getFileDirectory(), "plan.pdf");
        kept.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(kept)) {
            out.write(new byte[1536]);
        }
        // as a finished download records it (WebFilePresenter)
        YzjStorageData download = new YzjStorageData();
        download.fileKey = "k1";
        download.fileName = "plan.pdf";
        download.displayName = "plan.pdf";
        download.fileExt = "pdf";
        download.fileSize = 1536;
        download.sourceName = "Sales group";
        download.downloadTime = System.currentTimeMillis();
        StorageQuery.saveData(download);

        // as the general settings open it (StorageNavigator.openStoreManage)
        FileStoreManageUI storage = Robolectric.buildActivity(FileStoreManageUI.class).setup().get();
        TextView downloads = storage.findViewById(R.id.tvFileCacheSize);
        waitFor(() -> downloads.getText().length() > 0);
        assertEquals("1.5KB", downloads.getText().toString());

        storage.findViewById(R.id.tvFileCacheManage).performClick();
        Intent opened = shadowOf(storage).getNextStartedActivity();
        assertEquals(StorageSectionUI.class.getName(), opened.getComponent().getClassName());
        StorageSectionUI section = Robolectric.buildActivity(StorageSectionUI.class, opened).setup().get();
        RecyclerView list = section.findViewById(R.id.rvDownloadFileList);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        View row = list.getChildAt(0);
        assertEquals("plan.pdf", ((TextView) row.findViewById(R.id.tvFileName)).getText().toString());

        row.findViewById(R.id.item_fe_root).performClick();
        section.findViewById(R.id.tv_clear).performClick();
        waitFor(() -> !kept.exists());
        assertFalse("the picked file is still there", kept.exists());
        assertTrue(StorageUtils.loadStorageFiles().isEmpty());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
