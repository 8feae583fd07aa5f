/*
 * Reads a named file from the app's assets into a single string, line by line.
 */
package com.branotix.jjs.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetReader {

    /**
     * Line breaks are dropped, so lines run together. On an IO error, such as a missing file, it
     * returns whatever was read so far, which may be empty.
     */
    public static String readAssetFile(Context context,String name){
        StringBuilder sb = new StringBuilder();
        try {
            AssetManager am = context.getAssets();
            BufferedReader br = new BufferedReader(new InputStreamReader(am.open(name)));
            String line;

            while ((line = br.readLine()) != null){
                sb.append(line);
            }
        }catch (IOException e){
            e.printStackTrace();
        }
        return sb.toString();
    }
}
