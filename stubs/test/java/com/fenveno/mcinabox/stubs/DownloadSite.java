// Stand-in for the client download site, a server that can't be had here: a small file server on
// 127.0.0.1 that serves the files of one folder by name, with Content-Disposition, ETag,
// Content-Length and, for "Range: bytes=N-", a 206 with the rest of the file.
// By hand: java -cp target/test-classes com.fenveno.mcinabox.stubs.DownloadSite <folder> <port>
package com.fenveno.mcinabox.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadSite {
    public final HttpServer server;
    // The Range header of each request, in order; null where a request had none.
    public final List<String> ranges = new CopyOnWriteArrayList<>();
    // Set to answer every request with the whole file, as a server without Range support does.
    public boolean ignoreRange;

    public DownloadSite(File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                serve(folder, exchange);
            }
        });
        server.start();
    }

    private void serve(File folder, HttpExchange exchange) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(range);
        String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(1), StandardCharsets.UTF_8);
        File file = new File(folder, name);
        if (name.contains("/") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        long length = file.length();
        long start = 0;
        if (!ignoreRange && range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            start = Long.parseLong(range.substring(6, range.length() - 1));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
        exchange.getResponseHeaders().set("ETag", "\"" + Long.toHexString(file.lastModified()) + "-" + length + "\"");
        exchange.sendResponseHeaders(start > 0 ? 206 : 200, length - start);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[8192];
            int count;
            while ((count = in.read(buf)) != -1) {
                out.write(buf, 0, count);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        new DownloadSite(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " on http://127.0.0.1:" + args[1] + "/");
    }
}
