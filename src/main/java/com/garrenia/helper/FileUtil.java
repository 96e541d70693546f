package com.garrenia.helper;

import java.io.File;

public class FileUtil {

    /**
     * Deletes the folder at path with everything in it. Returns false when it is not a folder or
     * something could not be deleted.
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return false;
        }
        return delete(dir);
    }

    private static boolean delete(File file) {
        boolean deleted = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleted &= delete(child);
            }
        }
        return file.delete() && deleted;
    }
}
