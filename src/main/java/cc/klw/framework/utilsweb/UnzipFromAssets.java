/*
 * Extracts a zip stored in assets into outputDirectory, entry by entry, creating folders as
 * needed.
 */
package cc.klw.framework.utilsweb;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 把 assets 中的 zip 包解压到目录; rewrite 为 false 时已有的文件保留
 */
public class UnzipFromAssets {

    public static void unZip(Context context, String assetName, String outputDirectory, boolean rewrite) throws IOException {
        File outDir = new File(outputDirectory);
        ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetName));
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Entry names are resolved against outDir, so a nested name like a/b.txt lands in
                // outputDirectory/a/b.txt.
                File file = new File(outDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else if (rewrite || !file.exists()) {
                    file.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(file);
                    int n;
                    // read returns data only up to the end of the current entry, so this loop
                    // copies exactly one file.
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
