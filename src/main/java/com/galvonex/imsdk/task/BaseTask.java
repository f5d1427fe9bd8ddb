/*
 * Base for tasks handed across the ITask binder interface. Each task carries a properties Bundle
 * holding its type and sub type (plus whatever subclasses add) and an integer priority that is
 * used for ordering. onResponse does nothing here.
 */
package com.galvonex.imsdk.task;

import android.os.Bundle;
import android.os.RemoteException;

import com.galvonex.imsdk.ITask;

public abstract class BaseTask extends ITask.Stub implements Comparable {
    public static int PRIORITY_LOW = 100;
    public static int PRIORITY_NORMAL = 50;
    public static int PRIORITY_HIGH = 1;

    public static int ERROR_INTERNAL = 233;

    public int priority = 0;
    public Bundle properties = new Bundle();

    public void setType(int type, int subtype) {
        properties.putInt("type", type);
        properties.putInt("sub_type", subtype);
    }

    @Override
    public Bundle getProperties() {
        return properties;
    }

    /**
     * Orders tasks by ascending priority number, so PRIORITY_HIGH (1) sorts before NORMAL (50) and
     * LOW (100); equal numbers compare as 0.
     */
    @Override
    public int compareTo(Object another) {
        BaseTask task = (BaseTask) another;
        if (priority > task.priority) {
            return 1;
        } else if (priority < task.priority) {
            return -1;
        }
        return 0;
    }

    @Override
    public void onResponse(byte[] data) throws RemoteException {

    }
}
