/*
 * Builds paths under the app's external files directory and reads bundled asset files into
 * strings. getCompressDir() creates its directory on demand, and readCountryJson() and
 * readRegionJson() supply the JSON that the DialogUtils pickers parse.
 */
package com.branotix.jjs.util;

import com.branotix.jjs.AppHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    private static final String APP_DIR = "jjs";
    private static final String COMPRESS_DIR = "compress";
    private static final String COUNTRY_FILE = "country.json";
    private static final String REGION_FILE = "region.json";

    /**
     * filePath must include a parent directory, because getParentFile() is dereferenced and only
     * IOException is caught. Missing parents are created first, and an existing file is left as it
     * is.
     */
    public static void createFile(String filePath) {
        File file = new File(filePath);
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String getFileName(File file) {
        if (file != null) {
            return file.getName();
        }
        return "";
    }

    public static String getCompressDir() {
        // This gives, for example, <external files dir>/jjs/compress; mkdirs() also creates the
        // jjs folder, which getAppDir() only names.
        String dir = getAppDir() + File.separator + COMPRESS_DIR;
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    public static String getCompressFilePath(String fileName) {
        return getCompressDir() + File.separator + fileName;
    }

    public static String getAppDir() {
        return AppHelper.application.getExternalFilesDir(null).getAbsolutePath() + File.separator + APP_DIR;
    }

    public static String readCountryJson() {
        return readAssetFile(COUNTRY_FILE);
    }

    public static String readRegionJson() {
        return readAssetFile(REGION_FILE);
    }

    public static String getFileNameIfExists(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.getName();
        }
        return "";
    }

    private static String readAssetFile(String fileName) {
        String json = "";
        try {
            InputStream is = AppHelper.application.getAssets().open(fileName);
            // available() is taken as the whole asset size and read once into the buffer, and the
            // bytes are decoded with the platform default charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }
}
