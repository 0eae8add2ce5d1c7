/*
 * Copies the listed files into one zip archive, one entry each. Paths that are not regular files
 * are logged and skipped, and I/O failures are logged rather than thrown, so callers get no signal
 * of failure.
 */
package app.resources.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into one zip archive.
 */
public class ZipArchiver {

    /**
     * Writes each existing file of paths, under its own name, into a new archive at zipPath.
     */
    public void zip(List<String> paths, String zipPath) {
        // One 8192-byte buffer is reused for every file, and each write passes only the bytes the
        // last read filled.
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath))) {
            for (String path : paths) {
                File file = new File(path);
                if (!file.isFile()) {
                    Log.e("SPOTLIGHT", path + " not found to zip");
                    continue;
                }
                // Entries take only the file name, so a repeated name makes ZipOutputStream throw;
                // the catch below then ends the archive at that file, and the partial file stays
                // at zipPath.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            Log.e("SPOTLIGHT", "zip failed: " + e.getMessage());
        }
    }
}
