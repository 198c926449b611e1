/*
 * Static file helpers for recursive deletion, size lookup and single-file copy. Each reports
 * failure through its return value, false or 0, after logging or printing the exception, instead
 * of throwing.
 */
package com.ad.sdk.util;

import androidx.annotation.Nullable;

import com.ad.sdk.log.core.AdLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static boolean deleteRecursively(String path) {
        File f = new File(path);

        // Children are deleted depth-first before the directory itself, because File.delete
        // removes only empty directories.
        if (f.isDirectory()) {
            String[] children = f.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursively(new File(f, children[i]).getAbsolutePath());
                    // Stops at the first child that cannot be deleted, leaving the remaining
                    // children and the directory in place.
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        // Also returns false when the path does not exist.
        return f.delete();
    }

    public static long getFileSize(@Nullable File file) {
        long size = 0;
        if (file == null) {
            return 0;
        }
        FileInputStream fis = null;
        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                // On a freshly opened file stream, available() gives the bytes left to read, which
                // is the file length; a null, missing or unreadable file gives 0.
                size = fis.available();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }


    public static boolean copyFile(String oldPath, String newDirPath, String newFileName) {// Copy a single file to a specific directory
        try {
            File newFileDir = new File(newDirPath);
            // Missing target folders are created, parents included.
            if (!newFileDir.exists()) {
                if (!newFileDir.mkdirs()) {
                    AdLogger.error("SDK","copyFile: cannot create directory.");
                    return false;
                }
            }

            File oldFile = new File(oldPath);
            if (!(oldFile.exists())) {
                AdLogger.error("SDK","copyFile: " + " oldFile not exist.");
                return false;
            } else if (!oldFile.isFile()) {
                AdLogger.error("SDK","copyFile: " + " oldFile not file.");
                return false;
            } else if (!oldFile.canRead()) {
                AdLogger.error("SDK","copyFile: " + " oldFile cannot read.");
                return false;
            }

            FileInputStream fileInputStream = new FileInputStream(oldPath);    //Read the original file
            // An existing file with this name is truncated and overwritten.
            FileOutputStream fileOutputStream = new FileOutputStream(newDirPath + "/" + newFileName);
            byte[] buffer = new byte[1024];
            int byteRead;
            // Copies in 1024-byte chunks until read returns -1 at the end of the file.
            while (-1 != (byteRead = fileInputStream.read(buffer))) {
                fileOutputStream.write(buffer, 0, byteRead);
            }
            fileInputStream.close();
            fileOutputStream.flush();
            fileOutputStream.close();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
