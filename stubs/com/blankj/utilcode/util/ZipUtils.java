// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.ZipUtils (unzipFile): extracts every
// entry of the zip into the directory and returns the files written. An entry whose name would
// land outside the directory is refused.
package com.blankj.utilcode.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtils {
    private ZipUtils() {
    }

    public static List<File> unzipFile(File zip, File destDir) throws IOException {
        List<File> files = new ArrayList<>();
        String root = destDir.getCanonicalPath() + File.separator;
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(destDir, entry.getName());
                // An entry name that leads outside destDir stops the whole extraction with an
                // IOException here, where AndroidUtilCode logs a name containing "../" as
                // dangerous and skips only that entry.
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Zip entry outside the target directory: " + entry.getName());
                }
                files.add(file);
                if (entry.isDirectory()) {
                    if (!file.isDirectory() && !file.mkdirs()) {
                        throw new IOException("Cannot make " + file);
                    }
                    continue;
                }
                File parent = file.getParentFile();
                if (!parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Cannot make " + parent);
                }
                try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        return files;
    }
}
