/*
 * Reads a voice recording from disk into a byte array, copying it in 8192-byte chunks and closing
 * the stream in a finally block.
 */
package com.garrenia.cmchat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class VoiceUtil {
    /**
     * Reads the whole file into memory for upload. A null path, a missing file or a read error
     * gives null.
     */
    public static byte[] voiceToBytes(String voicePath) {
        if (voicePath == null) {
            return null;
        }
        File file = new File(voicePath);
        // isFile is false for directories as well as for missing paths, so both return null before
        // any stream is opened.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Only the first len bytes are copied, since the last read usually fills the
                // buffer only partly.
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
