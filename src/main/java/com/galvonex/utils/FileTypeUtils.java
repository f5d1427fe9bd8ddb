/*
 * A static table maps each lowercase extension to its type and is filled once when the class
 * loads. getFileType takes the text after the last dot, lowercases it and looks it up, giving
 * UNKNOWN for null input or for an extension that is not in the table.
 */
package com.galvonex.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Tells the kind of a file from the extension of its name or path, or from a bare extension.
 */
public final class FileTypeUtils {

    private static final Map<String, YZJFileType> TYPES = new HashMap<>();

    static {
        put(YZJFileType.WORD, "doc", "docx", "wps", "rtf");
        put(YZJFileType.EXCEL, "xls", "xlsx", "csv", "et");
        put(YZJFileType.PPT, "ppt", "pptx", "dps");
        put(YZJFileType.PDF, "pdf");
        put(YZJFileType.TEXT, "txt", "log", "md");
        put(YZJFileType.ZIP, "zip", "rar", "7z", "tar", "gz");
        put(YZJFileType.IMAGE, "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
        put(YZJFileType.VIDEO, "mp4", "mov", "avi", "3gp", "mkv", "wmv", "flv", "m4v");
        put(YZJFileType.AUDIO, "mp3", "wav", "amr", "aac", "m4a", "ogg", "flac");
        put(YZJFileType.HTML, "html", "htm");
        put(YZJFileType.JAVA, "java");
        put(YZJFileType.PS, "psd");
        put(YZJFileType.AI, "ai");
        put(YZJFileType.AE, "aep");
        put(YZJFileType.CAD, "dwg", "dxf");
        put(YZJFileType.CORELDRAW, "cdr");
        put(YZJFileType.VISIO, "vsd", "vsdx");
        put(YZJFileType.SKETCH, "sketch");
        put(YZJFileType.AXURE, "rp");
        put(YZJFileType.FLASH, "swf", "fla");
        put(YZJFileType._3DMAX, "max", "3ds");
        put(YZJFileType.KEYNOTE, "key");
        put(YZJFileType.NUMBERS, "numbers");
        put(YZJFileType.PAGES, "pages");
    }

    private FileTypeUtils() {
    }

    /**
     * A later put with an extension already in the table replaces that extension's type.
     */
    private static void put(YZJFileType type, String... extensions) {
        for (String extension : extensions) {
            TYPES.put(extension, type);
        }
    }

    public static YZJFileType getFileType(String fileName) {
        if (fileName == null) {
            return YZJFileType.UNKNOWN;
        }
        // A name without a dot is taken as a bare extension ("png").
        int dot = fileName.lastIndexOf('.');
        // Everything after the last dot counts, so "Report.Final.DOCX" gives "docx" and WORD,
        // while "dir.v2/notes" gives "v2/notes" and UNKNOWN. Locale.ROOT keeps the lowercasing the
        // same whatever the device language.
        YZJFileType type = TYPES.get(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
        return type == null ? YZJFileType.UNKNOWN : type;
    }
}
