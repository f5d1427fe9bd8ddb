package com.galvonex.filemanager.api.core;

/**
 * Where the file explorer opens: the app's own files or the device's local files. The value is
 * what the config and the mode list keep; 0 stands for "not chosen".
 */
public enum OpenMode {
    YZJ_OWN(1),
    LOCAL(2);

    private final int value;

    OpenMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
