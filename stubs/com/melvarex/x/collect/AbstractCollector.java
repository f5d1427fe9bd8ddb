/*
 * Stand-in for the outside sensor collection SDK com.melvarex.x.collect, which no registry serves:
 * the collector base that com.melvarex.sensor.SensorSampler extends, with only the members that it
 * uses. Samples are written to the cache directory, one line each; results go to the session.
 */
package com.melvarex.x.collect;

import android.hardware.Sensor;
import android.os.Handler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;

/**
 * T is one sample, M the system manager that delivers them, R unused here. start runs on the
 * given handler: createManager, initSensor, then registerSensor; the subclass ends with finish.
 */
public abstract class AbstractCollector<T, M, R> {

    /** Result codes and kinds passed to notifyResult. */
    public static final class CollectResult {
        public static final int SUCCESS = 0;
        public static final int ERROR = -1;
        public static final String DATA = "data";

        private CollectResult() {
        }
    }

    private final String cacheDir;
    private final Handler handler;
    private CollectSession session;
    private File savedFile;

    protected AbstractCollector(String cacheDir, Handler handler) {
        this.cacheDir = cacheDir;
        this.handler = handler;
    }

    protected abstract M createManager(CollectSession session);

    protected abstract void clearSamples();

    protected abstract void registerSensor(CollectSession session, M manager);

    public abstract boolean initSensor();

    public abstract String[] requiredPermissions();

    protected abstract void unregisterSensor();

    public void start(final CollectSession session) {
        this.session = session;
        handler.post(new Runnable() {
            @Override
            public void run() {
                M manager = createManager(session);
                if (manager == null || !initSensor()) {
                    finish();
                    return;
                }
                clearSamples();
                registerSensor(session, manager);
            }
        });
    }

    public void stop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                unregisterSensor();
                finish();
            }
        });
    }

    protected String getSensorName() {
        return getClass().getSimpleName();
    }

    protected void reportError(String msg) {
        record("error " + msg);
    }

    /** Writes one line per sample to a file named after the collector in the cache directory. */
    protected void saveSamples(List<T> samples) {
        File dir = new File(cacheDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            reportError("cannot create " + cacheDir);
            return;
        }
        File file = new File(dir, getSensorName() + "_" + System.currentTimeMillis() + ".txt");
        try (Writer writer = new FileWriter(file)) {
            for (T sample : samples) {
                String line = Arrays.deepToString(new Object[]{sample});
                writer.write(line.substring(1, line.length() - 1));
                writer.write('\n');
            }
            savedFile = file;
        } catch (IOException e) {
            reportError("cannot write " + file + ": " + e.getMessage());
        }
    }

    protected void reportSensor(Sensor sensor) {
        if (sensor != null) {
            record("sensor " + sensor.getName() + " by " + sensor.getVendor());
        }
    }

    protected void notifyResult(int code, String kind) {
        record("result " + code + " " + kind + (savedFile != null ? " " + savedFile.getPath() : ""));
    }

    protected void finish() {
        record("finished");
        session = null;
    }

    public File getSavedFile() {
        return savedFile;
    }

    private void record(String entry) {
        CollectSession current = session;
        if (current != null) {
            current.add(getSensorName(), entry);
        }
    }
}
