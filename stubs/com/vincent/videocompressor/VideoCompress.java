// Plain stand-in for VideoCompressor's VideoCompress: no video codec is used here, so the
// "compressed" output is a copy of the input, reported through the listener.
package com.vincent.videocompressor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    /**
     * Runs on the calling thread: onStart, then onSuccess once dst holds a copy of src, or onFail
     * when the copy fails.
     */
    public static void compressVideoLow(String srcPath, String destPath, CompressListener listener) {
        listener.onStart();
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            listener.onFail();
            return;
        }
        // onProgress is never called here, unlike VideoCompressor, which reports progress while it
        // encodes.
        listener.onSuccess();
    }

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }
}
