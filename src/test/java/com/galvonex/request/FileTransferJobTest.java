package com.galvonex.request;

import android.os.Looper;

import com.melvenix.android.domain.FileDetail;
import com.dornemex.eas.eclite.ui.filedownload.FileDownloadPresenter;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.filemanager.helper.StorageQuery;
import com.melvenix.stubserver.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A file is uploaded as a multipart body with progress, then downloaded by its id with a pause, a resume
 * and progress; its details are then read from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvenixApplication.class)
public class FileTransferJobTest {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("melvenix.server", new StubServer().url() + "/");
    }

    @Test
    public void anUploadedFileComesBackWhole() throws Exception {
        byte[] bytes = new byte[300_000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31 + i / 7);
        }
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.bin");
        Files.write(local.toPath(), bytes);
        SendShareLocalFileRequest upload = new SendShareLocalFileRequest(null);
        upload.setParam(Collections.singletonList(local.getPath()), false);
        List<Integer> sent = new ArrayList<>();
        upload.setProgressListener(sent::add);

        Response<List<KdFileInfo>> uploaded = NetManager.getInstance().executeSync(upload);

        assertTrue(String.valueOf(uploaded.getError()), uploaded.isSuccess());
        KdFileInfo info = uploaded.getResult().get(0);
        assertEquals("report.bin", info.getFileName());
        assertEquals(Integer.valueOf(100), sent.get(sent.size() - 1));

        List<Object> shown = new ArrayList<>();
        List<FileDetail> details = new ArrayList<>();
        FileDownloadPresenter presenter = new FileDownloadPresenter(new FileDownloadPresenter.FileDownloadView() {
            public void onDetailLoaded(FileDetail detail) { details.add(detail); }
            public void onDownloadStart() { shown.add("start"); }
            public void onDownloadFail() { shown.add("fail"); }
            public void onDownloadSuccess() { shown.add("done"); }
            public void onProgress(int process) { shown.add(process); }
        });
        presenter.startDownload(info);
        presenter.pauseDownLoad();
        // the server's answer has come: the download has opened its file; then a short while for a chunk to be written
        File downloaded = new File(StorageQuery.getDownloadPath(info));
        for (long end = System.currentTimeMillis() + 60_000; !downloaded.exists() && System.currentTimeMillis() < end; ) {
            idle();
        }
        for (long end = System.currentTimeMillis() + 1_000; System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals("nothing is written while paused", Collections.singletonList("start"), shown);
        presenter.resumeDownload();
        for (long end = System.currentTimeMillis() + 60_000; !shown.contains("done") && !shown.contains("fail") && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals("done", shown.get(shown.size() - 1));
        assertEquals(100, shown.get(shown.size() - 2));
        assertTrue(shown.size() > 3);
        assertArrayEquals(bytes, Files.readAllBytes(downloaded.toPath()));

        // the file opened again shows its details as the server holds them; a file the server lacks has none
        presenter.openFile(null, info);
        KdFileInfo unknown = new KdFileInfo();
        unknown.setFileId("no-such-file");
        presenter.openFile(null, unknown);
        for (long end = System.currentTimeMillis() + 60_000; details.size() < 2 && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals(2, details.size());
        FileDetail known = details.get(0) != null ? details.get(0) : details.get(1);
        assertEquals("report.bin", known.fileName);
        assertEquals(300_000, known.fileLength);
        assertTrue("a file the server lacks has details", details.contains(null));
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}
