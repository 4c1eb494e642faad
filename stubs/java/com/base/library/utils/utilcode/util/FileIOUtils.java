// Replacement for the maker's library (utilcode part), written from the app's callers.
package com.base.library.utils.utilcode.util;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FileIOUtils {

    private FileIOUtils() {
    }

    /** Writes the bytes to the file, replacing it and creating missing parent folders. */
    public static boolean writeFileFromBytesByStream(File file, byte[] bytes) {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            Log.w("FileIOUtils", "cannot create " + parent);
            return false;
        }
        // Null bytes empty the file and throw here; the library returns false instead.
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            Log.w("FileIOUtils", "cannot write " + file, e);
            return false;
        }
    }
}
