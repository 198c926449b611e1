/*
 * Writes a file or a whole folder tree into a new zip archive. zip opens the output and passes the
 * input's name, relative to its parent folder, to addToZip. addToZip recurses through folders and
 * copies each regular file into its own entry.
 */
package com.ad.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static void zip(String inputPath, String zipFilePath) throws Exception {
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFilePath));
            File file = new File(inputPath).getAbsoluteFile();
            // For an input /data/logs holding a.txt, the archive gets the entry logs/a.txt.
            addToZip(file.getParent() + File.separator, file.getName(), zos);
            zos.finish();
            zos.close();
        } finally {
            if (zos != null) {
                zos.close();
            }
        }
    }

    private static void addToZip(String basePath, String fileName, ZipOutputStream zos) throws Exception {
        if (zos == null) {
            return;
        }
        File file = new File(basePath + fileName);
        if (file.isFile()) {
            // Entries are named by their path below the input's parent folder.
            ZipEntry zipEntry = new ZipEntry(fileName);
            FileInputStream inputStream = new FileInputStream(file);
            try {
                zos.putNextEntry(zipEntry);
                int len;
                byte[] buffer = new byte[4096];
                while ((len = inputStream.read(buffer)) != -1) {
                    // Streams the file in 4096-byte blocks into the entry that putNextEntry
                    // opened.
                    zos.write(buffer, 0, len);
                }
                zos.closeEntry();
            } finally {
                inputStream.close();
            }
        } else {
            String fileList[] = file.list();
            // list returns null for a missing or unreadable folder, which is then left out of the
            // archive; a missing input yields an archive with no entries.
            if (fileList == null) {
                return;
            }
            // If there are no child files, you also need to compress the folder.
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(fileName + File.separator);
                zos.putNextEntry(zipEntry);
                zos.closeEntry();
            }
            for (int i = 0; i < fileList.length; i++) {
                addToZip(basePath, fileName + "/" + fileList[i], zos);
            }
        }
    }
}
