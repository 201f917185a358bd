package com.baidu.rigel.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Zip {
    public static void unZipFolder(String zipFile, String outDir) throws Exception {
        ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File f = new File(outDir, entry.getName());
                // Entries whose canonical path doesn't start with outDir's, such as "../x", are
                // skipped instead of written.
                if (!f.getCanonicalPath().startsWith(new File(outDir).getCanonicalPath())) {
                    continue;
                }
                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // Parent folders are created here because a file entry may come before its
                // directory entry.
                f.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(f);
                int n;
                // read returns -1 at the end of the current entry, so this copies one entry only.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static File[] getFileList(String dir) {
        // Null when dir doesn't exist or isn't a directory.
        return new File(dir).listFiles();
    }
}
