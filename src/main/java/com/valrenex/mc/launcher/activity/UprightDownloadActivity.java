/*
 * Shows a download web page in a WebView and treats its navigations that do not start from a
 * recognized tapped element as downloads that install a game client. A download runs on a
 * background thread. It names the file from the Content-Disposition header, resumes a partial file
 * with a Range request and records the ETag beside it. It then clears the MCinaBox folder except
 * Client and unzips the archive into that folder. Two non-cancelable dialogs show progress, a
 * horizontal bar for bytes and a spinner for extraction, and the background work reaches them only
 * through runOnUiThread.
 */
package com.valrenex.mc.launcher.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fenveno.mcinabox.MCinaBox;
import com.fenveno.mcinabox.R;
import com.fenveno.mcinabox.utils.FileTool;
import com.fenveno.mcinabox.utils.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Objects;

public class UprightDownloadActivity extends AppCompatActivity {

    /**
     * Both dialogs are created in onCreate, so download() must not run before it. The download
     * dialog is closed on a download error or when extraction starts, and the unzip dialog when
     * extraction finishes.
     */
    ProgressDialog downloadProgressDialog, unzipProgressDialog;
    /**
     * Base text of the download dialog; publishProgress appends the byte counts on a new line at
     * each update.
     */
    private static final String DOWNLOAD_MESSAGE = "下载中...\n请不要切换页面!";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upright_download);

        WebView webView = findViewById(R.id.webview_upright_download);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);

        // The bar is scaled 0 to 100 so publishProgress can pass a percentage directly, and it is
        // not cancelable so the user cannot dismiss it while the thread still writes.
        downloadProgressDialog = new ProgressDialog(this);
        downloadProgressDialog.setMessage(DOWNLOAD_MESSAGE);
        downloadProgressDialog.setIndeterminate(false);
        downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadProgressDialog.setCancelable(false);
        downloadProgressDialog.setMax(100);

        unzipProgressDialog = new ProgressDialog(this);
        unzipProgressDialog.setMessage("解压中...");
        unzipProgressDialog.setIndeterminate(false);
        unzipProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        unzipProgressDialog.setCancelable(false);

        webView.loadUrl("https://client-download.example:8443/s/5pSO");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // A navigation whose hit test type is UNKNOWN_TYPE, meaning it did not start from
                // a recognized element such as a link or image, is taken over as a download, and
                // returning true stops the WebView from loading it; any other navigation loads
                // normally.
                if (webView.getHitTestResult().getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    download(url, true);
                    return true;
                }
                return super.shouldOverrideUrlLoading(webview, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Defines a script function and then runs it with a second javascript: load. It
                // inserts a centered notice right after the element with id root, and it watches
                // body for new child nodes, emptying the first one whose class is exactly the
                // given name and then disconnecting the observer.
                view.loadUrl("javascript:" +
                        "function modifyInfo(){" +

                        "center=document.createElement(\"center\")," +
                        "center.innerHTML=\"双击文件安装客户端<br>如果当前环境已经存在客户端则会被新客户端覆盖！！<br>如果不会充值或有疑问请联系QQ:10000或者群主\"," +
                        "root=document.querySelector(\"div[id='root']\")," +
                        "root.parentNode.insertBefore(center,root.nextSibling)," +

                        "target=document.getElementsByTagName(\"body\")[0]," +
                        "callback=function(mutationsList){" +
                        "addedNode=mutationsList.addedNodes[0]," +
                        "addedNode&&addedNode.className&&\"crisp-client\"===addedNode.className&&(addedNode.innerHTML=\"\",observer.disconnect())}," +
                        "observer=new MutationObserver(function(mutationsList){mutationsList.forEach(callback)})," +
                        "observer.observe(target,{childList:!0})" +

                        "}");
                //调用js function,注意方法前面添加javascript:
                view.loadUrl("javascript:modifyInfo()");
                super.onPageFinished(view, url);
            }
        });
        Toast.makeText(getApplicationContext(), "请选择需要安装的客户端!", Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the dialog on the calling UI thread and does all network and file work on a new
     * thread. showDownloadError allows one retry after an unzip failure, and the retry passes
     * false so it cannot repeat.
     */
    final void download(String url, boolean showDownloadError) {
        downloadProgressDialog.show();
        new Thread(() -> {
            try {
                URL u = new URL(url);
                HttpURLConnection c = (HttpURLConnection) u.openConnection();
                // Sends the request so that the headers and content length below are available;
                // getContentLength returns -1 when the server gives no length.
                c.getHeaderFields();
                String fileNameString = c.getHeaderField("Content-Disposition");
                String eTag = c.getHeaderField("ETag");
                int fileLength = c.getContentLength();
                // Takes the filename parameter from Content-Disposition. For example, attachment;
                // filename="a%20b.zip" splits on ';' and then '=', the trimmed key matches
                // filename, and removing the quotes and URL decoding gives a b.zip. Without that
                // parameter the name stays the content length as text, such as 1048576.
                String[] split = fileNameString == null ? new String[0] : fileNameString.split(";");
                String fileName = "" + fileLength;
                for (String i : split) {
                    if (i.contains("=")) {
                        String[] values = i.split("=");
                        if (values[0].trim().equals("filename")) {
                            fileName = URLDecoder.decode(values[1].replace("\"", ""), "UTF-8");
                            break;
                        }
                    }
                }
                File path = new File(Objects.requireNonNull(MCinaBox.getContext().getExternalFilesDir("Custom")), "/MCinaBox");
                File clientZip = new File(path, "/Client/" + fileName), infoFile = new File(path, "/Client/" + fileName + ".info");
                File clientDir = new File(path, "/Client");
                // Rejects names that resolve outside Client, such as ../x.zip; the IOException
                // thrown here goes to the catch below like a network error.
                if (!isInsideDir(clientDir, clientZip) || !isInsideDir(clientDir, infoFile)) {
                    c.disconnect();
                    throw new IOException("Invalid file name: " + fileName);
                }
                if (!clientZip.getParentFile().exists()) {
                    clientZip.getParentFile().mkdirs();
                }
                int bytesReadSum = 0;
                // A shorter existing file is resumed on a new connection from one byte before its
                // end, so a 500-byte file sends Range bytes=499- and writing starts at offset 499.
                // A file already at least fileLength long gets no Range and is downloaded again in
                // full.
                if (clientZip.exists()) {
                    if (clientZip.length() < fileLength) {
                        c.disconnect();
                        c = (HttpURLConnection) u.openConnection();
                        bytesReadSum = (int) clientZip.length() - 1;
                        c.setRequestProperty("Range", "bytes=" + bytesReadSum + "-");
                    }
                }
                try (InputStream in = c.getInputStream();
                     RandomAccessFile randomAccessFile = new RandomAccessFile(clientZip, "rw")) {
                    // Any answer other than 206 Partial Content carries the whole file, so the
                    // offset resets to 0 and setLength truncates the old data before writing.
                    if (c.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) bytesReadSum = 0;
                    randomAccessFile.setLength(bytesReadSum);
                    randomAccessFile.seek(bytesReadSum);
                    int count; //每次循环读取到buf的字节数
                    byte[] buf = new byte[4096]; //每次读取到的字节
                    while ((count = in.read(buf)) != -1) {
                        bytesReadSum += count; //计算已读取的字节量（即已下载文件长度）
                        //回调方法，将已下载文件的长度与总长度传过去
                        if (fileLength > 0) {
                            // This runs only when the length is known. bytesReadSum includes the
                            // resumed prefix, so 499 bytes kept plus 1 new byte out of 1000 shows
                            // 50%.
                            float fileProgress = bytesReadSum * 100f / fileLength;
                            String fileProgressAndSize = humanReadableByteCount(bytesReadSum, false) + " / " + humanReadableByteCount(fileLength, false);
                            publishProgress(fileProgress, fileProgressAndSize);
                        }
                        randomAccessFile.write(buf, 0, count);
                    }
                }

                c.disconnect();
                // Stores the ETag beside the archive as <name>.info; the value is null when the
                // header is absent.
                FileTool.writeData(infoFile.getAbsolutePath(), eTag);
                // Deletes every entry of the MCinaBox folder except a directory named Client, so
                // the old extracted client is removed before the new archive is unpacked into the
                // same folder.
                File[] fileList = path.listFiles();
                if (fileList != null)
                    for (File i : fileList)
                        if (!i.isDirectory() || !i.getName().equals("Client"))
                            FileTool.deleteDir(i.getAbsolutePath());
                // Extraction starts from the UI thread, and each callback posts its UI work again
                // with runOnUiThread.
                runOnUiThread(() -> {
                    new ZipUtils().setCallback(new ZipUtils.Callback() {
                        @Override
                        public void onStart() {
                            runOnUiThread(() -> {
                                downloadProgressDialog.dismiss();
                                unzipProgressDialog.show();
                            });
                        }

                        @Override
                        public void onFailed(Exception e) {
                            e.printStackTrace();
                            runOnUiThread(() -> {
                                unzipProgressDialog.setMessage(e.toString());
                                Toast.makeText(getApplicationContext(), "解压时发生错误: \n" + e, Toast.LENGTH_LONG).show();
                                // Only the first call retries. It downloads again with
                                // showDownloadError false, and with a complete file already on
                                // disk that request sends no Range.
                                if (showDownloadError) {
                                    download(url, false);
                                }
                            });


                        }

                        @Override
                        public void onSuccess() {
                            runOnUiThread(() -> {
                                Toast.makeText(getApplicationContext(), "客户端安装完成!", Toast.LENGTH_LONG).show();
                                // Closes the activity once the install has succeeded.
                                finish();
                            });
                        }

                        @Override
                        public void onFinish() {
                            runOnUiThread(() -> {
                                unzipProgressDialog.dismiss();
                            });
                        }
                    }).UnZipFolder(clientZip.getAbsolutePath(), path.getAbsolutePath());
                });
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    downloadProgressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "下载时发生错误: \n" + e, Toast.LENGTH_LONG).show();
                });
            }
        }).start();
    }

    /**
     * Appending the separator stops a sibling such as Client2/x from matching Client, and
     * canonical paths resolve .. segments and links before the compare.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Called from the download thread. It posts to the UI thread and caps the bar at its max of
     * 100.
     */
    private void publishProgress(float fileProgress, String fileProgressAndSize) {
        runOnUiThread(() -> {
            downloadProgressDialog.setMessage(DOWNLOAD_MESSAGE + "\n" + fileProgressAndSize);
            if (fileProgress <= downloadProgressDialog.getMax()) {
                downloadProgressDialog.setProgress((int) fileProgress);
            } else downloadProgressDialog.setProgress(downloadProgressDialog.getMax());
        });
    }

    /**
     * Formats a byte count with one decimal and binary (Ki, Mi …) or SI (k, M …) prefixes.
     * Long.MIN_VALUE is mapped to Long.MAX_VALUE because Math.abs leaves it negative.
     */
    public static strictfp String humanReadableByteCount(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        long absBytes = bytes == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(bytes);
        if (absBytes < unit) return bytes + " B";
        // exp is the largest power of unit not above the value; for example, 1536 with unit 1024
        // gives exp 1 and "1.5 KiB".
        int exp = (int) (Math.log(absBytes) / Math.log(unit));
        // Values that would print as 1024.0 of the lower prefix move up one step. For exp 1, th is
        // ceil(1024 * 1023.95) = 1048525, so 1048575 bytes prints as 1.0 MiB.
        long th = (long) Math.ceil(Math.pow(unit, exp) * (unit - 0.05));
        if (exp < 6 && absBytes >= th - ((th & 0xFFF) == 0xD00 ? 51 : 0)) exp++;
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        // At the highest prefixes the value is divided by unit once here and exp is lowered, so
        // the final division uses a power one step smaller.
        if (exp > 4) {
            bytes /= unit;
            exp -= 1;
        }
        // String.format uses the default locale, so the decimal separator can be a comma.
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }
}
