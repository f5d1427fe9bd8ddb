package com.galvonex.common;

/**
 * The suffix that marks the id of an external contact or an external group.
 */
public final class FileExtConfig {

    public static final String extSuffix = "_ext";

    private FileExtConfig() {
    }
}
