/*
 * Robolectric tests of the client download screen. Each test gets its own DownloadSite, which
 * serves files from a temporary folder on a free local port; tearDown stops it. A tapped link is
 * simulated by calling the WebView's client, and the tests then wait until the activity finishes
 * or shows an error. The tests check that the zip is saved in Custom/MCinaBox/Client with its ETag
 * in a .info file, and unpacked into MCinaBox once older contents are gone. They also check that a
 * partial file is resumed with a Range request, restarted when the range is ignored, and refused
 * when its name would leave Client.
 */
package com.valrenex.mc.launcher.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.fenveno.mcinabox.R;
import com.fenveno.mcinabox.databinding.ActivityUprightDownloadBinding;
import com.fenveno.mcinabox.stubs.DownloadSite;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UprightDownloadActivityTest {
    @Rule
    public TemporaryFolder served = new TemporaryFolder();
    private DownloadSite site;
    private UprightDownloadActivity activity;
    private WebView webView;
    private File mcinabox, client;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port, and url() reads the real port back from the
        // server's address.
        site = new DownloadSite(served.getRoot(), 0);
        activity = Robolectric.buildActivity(UprightDownloadActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview_upright_download);
        mcinabox = new File(activity.getExternalFilesDir("Custom"), "MCinaBox");
        client = new File(mcinabox, "Client");
    }

    @After
    public void tearDown() {
        site.server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + site.server.getAddress().getPort() + "/" + path;
    }

    private void click(String path) {
        // Calls the WebView client as a tapped link would. True means the activity handles the URL
        // itself instead of letting the WebView load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url(path)));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for up to 10 seconds, idling the main looper each time so callbacks
        // posted from other threads run. The final assert fails the test on timeout.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The zip holds a folder entry, a one-byte file inside it and a 20,000-byte file of zeros. The
     * same bytes are written to the served folder and returned, so the saved file can be compared
     * byte for byte.
     */
    private byte[] serveZip(String name) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("mods/"));
            zip.putNextEntry(new ZipEntry("mods/a.txt"));
            zip.write("a".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("b.txt"));
            zip.write(new byte[20_000]);
        }
        Files.write(served.newFile(name).toPath(), bytes.toByteArray());
        return bytes.toByteArray();
    }

    // Serves client.zip, leaves the old file that oldFile makes from it in Client, downloads and
    // checks that the saved file is the served one.
    private void downloadOverOldFile(UnaryOperator<byte[]> oldFile) throws Exception {
        byte[] zip = serveZip("client.zip");
        client.mkdirs();
        // The old file sits exactly where the download will write, so the activity has to resume,
        // replace or restart it.
        Files.write(new File(client, "client.zip").toPath(), oldFile.apply(zip));

        click("client.zip");
        waitFor(activity::isFinishing);

        assertArrayEquals(zip, Files.readAllBytes(new File(client, "client.zip").toPath()));
    }

    @Test
    public void opensDownloadPageAndInjectsScriptWhenPageFinishes() {
        assertEquals("https://client-download.example:8443/s/5pSO", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("请选择需要安装的客户端!", ShadowToast.getTextOfLatestToast());

        // Finishing the page load must make the activity run modifyInfo through a javascript: URL.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://client-download.example:8443/s/5pSO");
        assertEquals("javascript:modifyInfo()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void downloadsAndUnpacksClientReplacingOldData() throws Exception {
        byte[] zip = serveZip("client.zip");
        mcinabox.mkdirs();
        assertTrue(new File(mcinabox, "stale.txt").createNewFile());

        click("client.zip");
        waitFor(activity::isFinishing);

        assertArrayEquals(zip, Files.readAllBytes(new File(client, "client.zip").toPath()));
        // Asks the server again for the ETag, which the site builds from the file's modification
        // time and length. The .info file must hold exactly that text.
        String eTag = new URL(url("client.zip")).openConnection().getHeaderField("ETag");
        assertEquals(eTag, new String(Files.readAllBytes(new File(client, "client.zip.info").toPath()), StandardCharsets.UTF_8));
        assertEquals("a", new String(Files.readAllBytes(new File(mcinabox, "mods/a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals(20_000, new File(mcinabox, "b.txt").length());
        // stale.txt shows that the MCinaBox folder is emptied before the zip is unpacked into it.
        assertFalse(new File(mcinabox, "stale.txt").exists());
        assertEquals("客户端安装完成!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumesPartialFileWithRangeRequest() throws Exception {
        downloadOverOldFile(zip -> Arrays.copyOf(zip, zip.length / 2));
        // The last request must ask for the rest of the file from some offset, in the form
        // bytes=N-.
        assertTrue(site.ranges.get(site.ranges.size() - 1).matches("bytes=\\d+-"));
    }

    @Test
    public void replacesLongerOldFile() throws Exception {
        // An old file twice as long must not leave bytes past the end of the download; the saved
        // file must equal the served zip exactly.
        downloadOverOldFile(zip -> Arrays.copyOf(zip, zip.length * 2));
    }

    @Test
    public void startsOverWhenServerIgnoresRange() throws Exception {
        // The server then answers 200 with the whole file, so appending it to the half file would
        // give the wrong bytes.
        site.ignoreRange = true;
        downloadOverOldFile(zip -> Arrays.copyOf(zip, zip.length / 2));
    }

    @Test
    public void refusesFileNameThatLeavesClient() throws Exception {
        // The click path encodes each % as %25, so the server decodes it to the file's literal
        // name %2E%2E%2Fx.zip. Read as ../x.zip, that name would land in MCinaBox, where the test
        // checks nothing is written.
        serveZip("%2E%2E%2Fx.zip");

        click("%252E%252E%252Fx.zip");
        // Waits only until the request reaches the server. It then gives the download half a
        // second to fail and idles the looper so the error toast shows.
        waitFor(() -> !site.ranges.isEmpty());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new File(mcinabox, "x.zip").exists());
        assertFalse(new File(mcinabox, "x.zip.info").exists());
        assertFalse(activity.isFinishing());
        // The error path must close the progress dialog and keep the screen open.
        assertFalse(activity.downloadProgressDialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载时发生错误: \n"));
    }

    @Test
    public void fileThatIsNoZipShowsErrorAndIsDownloadedOnceMore() throws Exception {
        Files.write(served.newFile("broken.zip").toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));

        click("broken.zip");
        // Three toasts in all, the opening one among them. Two requests mean the file that failed
        // to unpack was fetched a second time. The sleep and the checks after it make sure nothing
        // further follows.
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, site.ranges.size());
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("解压时发生错误: \n"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void humanReadableByteCountPicksUnitAndRoundsUp() {
        assertEquals("1023 B", UprightDownloadActivity.humanReadableByteCount(1023, false));
        // 1024 with binary units is exactly 1 KiB. 999,950 with decimal units is 999.95 kB, which
        // would print as 1000.0 kB, so the expected text moves up to 1.0 MB.
        assertEquals("1.0 KiB", UprightDownloadActivity.humanReadableByteCount(1024, false));
        assertEquals("1.0 kB", UprightDownloadActivity.humanReadableByteCount(1000, true));
        assertEquals("1.0 MB", UprightDownloadActivity.humanReadableByteCount(999_950, true));
    }

    @Test
    public void bindingBindsRealLayoutAndNamesMissingView() {
        // Inflating the generated binding must give a LinearLayout root that holds the WebView
        // directly. bind on a view without that id must throw a NullPointerException naming the
        // missing id.
        ActivityUprightDownloadBinding binding = ActivityUprightDownloadBinding.inflate(activity.getLayoutInflater());
        assertTrue(binding.getRoot() instanceof LinearLayout);
        assertSame(binding.getRoot(), binding.webviewUprightDownload.getParent());

        NullPointerException missing = assertThrows(NullPointerException.class,
                () -> ActivityUprightDownloadBinding.bind(new LinearLayout(activity)));
        assertEquals("Missing required view with ID: com.fenveno.mcinabox:id/webview_upright_download", missing.getMessage());
    }
}
