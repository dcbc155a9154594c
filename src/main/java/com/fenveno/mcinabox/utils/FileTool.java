package com.fenveno.mcinabox.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class FileTool {

    // Replaces the file's contents with text; a null text leaves the file empty.
    public static void writeData(String path, String text) throws IOException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
            if (text != null) {
                writer.write(text);
            }
        }
    }

    // Deletes a file, or a folder with everything in it.
    public static void deleteDir(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child.getAbsolutePath());
            }
        }
        file.delete();
    }
}
