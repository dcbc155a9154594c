/*
 * Unpacks a zip file into a folder on a new thread and reports progress through the Callback set
 * beforehand with setCallback. setCallback must be called first, because UnZipFolder calls the
 * callback directly. Each run starts its own thread, so two calls unpack at the same time.
 */
package com.fenveno.mcinabox.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {
    private Callback callback;

    public ZipUtils setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    // Unpacks every entry of the zip into outDir on a thread of its own. The callbacks run on that
    // thread: onStart, then onSuccess or onFailed, then onFinish.
    public void UnZipFolder(String zipPath, String outDir) {
        new Thread(() -> {
            callback.onStart();
            try (ZipFile zip = new ZipFile(zipPath)) {
                // The canonical form resolves `..` and links. The trailing separator makes the
                // prefix check reject a sibling folder such as out2 when outDir is out.
                String outPath = new File(outDir).getCanonicalPath() + File.separator;
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    File file = new File(outDir, entry.getName());
                    // An entry named like ../x resolves outside outPath. Throwing stops the
                    // unpacking and leads to onFailed, and entries already written stay on disk.
                    if (!file.getCanonicalPath().startsWith(outPath)) {
                        throw new IOException("Entry outside the target folder: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // Parent folders are made here because a zip need not list a folder entry
                    // before the files inside it.
                    file.getParentFile().mkdirs();
                    try (InputStream in = zip.getInputStream(entry);
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[4096];
                        int count;
                        while ((count = in.read(buf)) != -1) {
                            out.write(buf, 0, count);
                        }
                    }
                }
                callback.onSuccess();
            } catch (IOException e) {
                callback.onFailed(e);
            }
            // onFinish follows either onSuccess or onFailed.
            callback.onFinish();
        }).start();
    }

    public interface Callback {
        void onStart();

        void onFailed(Exception e);

        void onSuccess();

        void onFinish();
    }
}
