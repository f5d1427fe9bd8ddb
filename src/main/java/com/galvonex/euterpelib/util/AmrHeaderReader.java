/*
 * Classifies a file as AMR-WB, AMR or neither by reading its first nine bytes and searching them
 * for the text header strings.
 */
package com.galvonex.euterpelib.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AmrHeaderReader {

    /**
     * Reads the file header: 2 for AMR-WB, 1 for AMR, 0 otherwise.
     */
    public static int detectAmrType(String amrPath){
        File f = new File(amrPath);
        // A missing path is logged and returns 0 before any stream is opened.
        if (!f.exists()){
            Logger2.log("Amr文件读取失败。");
            return 0;
        }
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Nine bytes is exactly the length of "#!AMR-WB\n", the longer of the two headers.
        byte[] bytes = new byte[9];
        try {
            if (inputStream!=null){
                inputStream.read(bytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String header = new String(bytes);
        if (TextUtils.isEmpty(header)){
            return 0;
        }
        if (header.contains("#!AMR-WB\n")){
            return 2;
        }
        // A plain AMR header is six bytes, so contains still finds it with three more bytes of
        // audio following it in the buffer.
        if (header.contains("#!AMR\n")){
            return 1;
        }

        return 0;
    }
}
