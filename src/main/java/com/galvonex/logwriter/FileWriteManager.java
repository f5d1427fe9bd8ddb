/*
 * Writes log text to the file at XlogPaths.logFilePath. The first getInstance call builds the
 * singleton, creating the static queue and starting one background worker that blocks on take()
 * and passes each dequeued string to writeLine. writeLine can also be called directly from any
 * thread; the shared lock keeps such calls and the worker from creating or appending to the file
 * at the same time. Each write reopens the file in append mode and closes it again.
 */
package com.galvonex.logwriter;

import com.galvonex.common.util.ThreadPoolUtils;
import com.galvonex.log.XlogPaths;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

public class FileWriteManager {
    /**
     * Double-checked locking in getInstance needs volatile so that no thread sees a partly built
     * instance.
     */
    private static volatile FileWriteManager instance;
    /**
     * Guards file creation and appending in writeLine; it is a separate monitor from the class
     * lock used by getInstance.
     */
    private static final Object lock = new Object();

    private File mFile;
    private static LinkedBlockingQueue<String> messageQueue;

    private static ExecutorService executor;

    private FileWriteManager() {
        messageQueue = new LinkedBlockingQueue<>();
        executor = ThreadPoolUtils.newSingleThreadPool("WriteFileManger-%d");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs for the life of the executor thread; an interrupt is logged and the loop
                // goes back to waiting on the queue.
                for(;;) {
                    try {
                        String msg = messageQueue.take();
                        writeLine(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    private boolean ensureFileExists() {
        // The path is re-read on every write, so a changed logFilePath applies from the next line,
        // and a deleted file is recreated.
        mFile = new File(XlogPaths.logFilePath);

        if (!mFile.exists()) {
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public static FileWriteManager getInstance() {
        if (instance == null) {
            synchronized (FileWriteManager.class) {
                if (instance == null) {
                    instance = new FileWriteManager();
                }
            }
        }
        return instance;
    }

    public boolean writeLine(String line) {
        synchronized (lock) {
            if (!ensureFileExists()) return false;
            if (!appendToFile(line)) return false;
        }
        return true;
    }

    private boolean appendToFile(String content) {
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            // Passing true opens the file in append mode, keeping earlier content; the text is
            // written exactly as given, with no separator added.
            fileWriter = new FileWriter(XlogPaths.logFilePath, true);
            bufferedWriter = new BufferedWriter(fileWriter);

            bufferedWriter.write(content);

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }finally {
            if (bufferedWriter != null) {
                try {
                    // Closing the BufferedWriter flushes it and closes the wrapped FileWriter, so
                    // the later close of fileWriter has no further effect.
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }


}
