/*
 * Walks a folder with File.listFiles and turns each entry into a FileInfo2. Each entry is added to
 * a list and, when a callback is given, also reported to it as soon as it is found. With deep set,
 * each sub-folder is walked right after its own entry, so results come in depth-first pre-order.
 * Hidden entries are skipped unless showHidden is set.
 */
package com.galvonex.filemanager.util;

import com.galvonex.filemanager.api.core.scanner.callback.FileFoundCallback;
import com.galvonex.filemanager.bean.FileInfo2;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the files and folders under a path, and with deep also those of every sub-folder.
 */
public class FileScanner {

    public static ArrayList<FileInfo2> scan(String path, boolean deep, FileFoundCallback callback, boolean showHidden) {
        ArrayList<FileInfo2> result = new ArrayList<>();
        if (path != null) {
            scan(new File(path), deep, callback, showHidden, result);
        }
        return result;
    }

    private static void scan(File dir, boolean deep, FileFoundCallback callback, boolean showHidden, ArrayList<FileInfo2> result) {
        File[] files = dir.listFiles();
        // listFiles returns null for a plain file or an unreadable path, and then nothing from it
        // is added.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A skipped hidden folder is not descended into either.
            if (!showHidden && file.isHidden()) {
                continue;
            }
            FileInfo2 info = toFileInfo(file, showHidden);
            result.add(info);
            if (callback != null) {
                callback.onFileFound(info);
            }
            if (deep && file.isDirectory()) {
                scan(file, true, callback, showHidden, result);
            }
        }
    }

    private static FileInfo2 toFileInfo(File file, boolean showHidden) {
        FileInfo2 info = new FileInfo2();
        String name = file.getName();
        info.setFileName(name);
        info.setFilePath(file.getAbsolutePath());
        info.setDate(file.lastModified());
        info.setDirectory(file.isDirectory());
        if (file.isDirectory()) {
            String[] children = file.list();
            int count = 0;
            if (children != null) {
                for (String child : children) {
                    if (showHidden || !child.startsWith(".")) {
                        count++;
                    }
                }
            }
            info.setChildCount(count);
        } else {
            info.setFileSize(file.length());
            int dot = name.lastIndexOf('.');
            // The suffix keeps its dot: report.pdf gives .pdf, .bashrc gives .bashrc, and a name
            // with no dot gives an empty string.
            info.setSuffix(dot >= 0 ? name.substring(dot) : "");
        }
        return info;
    }
}
