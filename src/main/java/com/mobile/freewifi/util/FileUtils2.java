package com.mobile.freewifi.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small file helpers. Paths are plain strings; a null or empty path is treated as a missing file.
 */
public class FileUtils2 {

    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return exists(path) && new File(path).isFile();
    }

    /** The file's length in bytes, 0 when it does not exist. */
    public static long getFileSize(String path) {
        return fileExists(path) ? new File(path).length() : 0;
    }

    public static boolean createDirs(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createDirectory(String path) {
        return createDirs(path);
    }

    /** Creates an empty file, with its parent directories, unless it is already there. */
    public static boolean createFile(String path) {
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null) {
                createDirs(parent.getPath());
            }
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    /** Renames the file, or copies and deletes it when a rename is not possible (another volume). */
    public static boolean moveFile(String from, String to) {
        if (!fileExists(from) || to == null) {
            return false;
        }
        File target = new File(to);
        if (target.getParentFile() != null) {
            createDirs(target.getParent());
        }
        target.delete();
        if (new File(from).renameTo(target)) {
            return true;
        }
        return copyFile(from, to) && deleteFile(from);
    }

    public static boolean copyFile(String from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** The whole file, or null when it cannot be read. */
    public static byte[] readFile(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            return readStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    /** Reads the stream to its end; the caller closes it. */
    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static boolean writeFile(String path, String text, boolean append) {
        OutputStream out = null;
        try {
            createFile(path);
            out = new FileOutputStream(path, append);
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
