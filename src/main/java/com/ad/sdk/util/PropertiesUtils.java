/*
 * Stores key-value strings in a java.util.Properties file on disk. Each setProperty or getProperty
 * call reloads the whole file, creating an empty one if it is absent, and setProperty then
 * rewrites the whole file. Both methods are synchronized on the class, so concurrent set calls in
 * one process do not interleave their read and rewrite.
 */
package com.ad.sdk.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertiesUtils {

    /** Loading configuration file */
    public static Properties load(String filePath) {
        // Stays null when the file cannot be read or created, and callers then skip their work.
        Properties properties = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                FileInputStream inputStream = new FileInputStream(file);
                properties = new Properties();
                properties.load(inputStream);
                inputStream.close();
            } else {
                // If the file doesn't exist, create the configuration file
                properties = loadOrCreate(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return properties;
    }

    private static Properties loadOrCreate(String filePath) {
        File file;
        Properties properties = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                properties = new Properties();
                FileOutputStream outputStream = new FileOutputStream(filePath);
                // The new file holds only header lines, so later loads find no keys.
                properties.store(outputStream, "");
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return properties;
    }

    /** Set properties */
    public synchronized static void setProperty(String filePath, String key, String value) {
        try {
            Properties properties = load(filePath);
            if (properties != null) {
                properties.setProperty(key, value);
                FileOutputStream outputStream = new FileOutputStream(filePath);
                // The key being set becomes the file's header comment, and store also adds a
                // timestamp line.
                properties.store(outputStream, key);
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Get properties */
    public synchronized static String getProperty(String filePath, String key) {
        Properties properties = load(filePath);
        if (properties != null && !TextUtils.isEmpty(key)) {
            // A missing key reads as an empty string, the same as a failed load.
            return properties.getProperty(key, "");
        } else {
            return "";
        }
    }

}
