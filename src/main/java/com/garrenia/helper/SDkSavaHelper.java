package com.garrenia.helper;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves pictures and files into the folders the screens name, and clears those folders.
 */
public class SDkSavaHelper {

    /**
     * 保存图片：以JPEG（质量100）写到 fileName + name，目录不存在时先创建.
     * fileName is the folder path and is joined to name as it is, so it must end with "/" unless
     * name starts with one. Returns the saved path, or null when bitmap is null or writing fails.
     */
    public static String savaAsMypicture(Bitmap mBitmap, String name, String fileName) {
        if (mBitmap == null) {
            return null;
        }
        File dir = new File(fileName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String fileNameString = fileName + name;
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(fileNameString);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fileNameString = null;
        } finally {
            if (fOut != null) {
                try {
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileNameString;
    }

    /**
     * Opens the file for reading, or returns null when it does not exist.
     */
    public static InputStream openFileGetInputStream(String path) {
        try {
            return new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies fromFile to toFile, making toFile's folder. An existing toFile is replaced only when
     * rewrite is true. Returns whether the copy was written.
     */
    public static boolean copyfile(String fromFile, String toFile, boolean rewrite) {
        File from = new File(fromFile);
        File to = new File(toFile);
        if (!from.isFile() || (to.exists() && !rewrite)) {
            return false;
        }
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * 清除缓存：删除图片目录 path 里的文件和应用内部缓存
     */
    public static void clearAll(Context context, String path) {
        deletAll(path);
        cleanInternalCache(context);
    }

    /**
     * Deletes everything inside the folder at path; the folder itself stays.
     */
    public static void deletAll(String path) {
        deleteContents(new File(path));
    }

    /**
     * 删除应用内部缓存（/data/data/包名/cache）里的全部内容
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * Reads the list that writeListDate saved in the app's private file fileName. Returns null
     * when there is no such file or it cannot be read.
     */
    @SuppressWarnings("unchecked")
    public static List<Object> getListDate(String fileName, Context context) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(context.openFileInput(fileName));
            return (List<Object>) in.readObject();
        } catch (FileNotFoundException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Saves the list (its items must be Serializable) in the app's private file fileName,
     * replacing what was there.
     */
    public static void writeListDate(String fileName, Context context, List<Object> list) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            out.writeObject(new ArrayList<Object>(list));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
