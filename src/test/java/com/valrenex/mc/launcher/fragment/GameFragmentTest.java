/*
 * Robolectric tests of the game tab's buttons inside the main screen. Launch opens the download
 * screen until Custom/MCinaBox/Client holds both client.zip and client.zip.info, and opens
 * OldMainActivity once both exist. Download opens the download screen. Clean shows a confirmation
 * dialog and leaves files untouched on cancel. On continue it empties both the MCinaBox folder and
 * the app's files folder behind a progress dialog, which must also close when the game fragment
 * has been removed.
 */
package com.valrenex.mc.launcher.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.fenveno.mcinabox.R;
import com.fenveno.mcinabox.activity.OldMainActivity;
import com.valrenex.mc.launcher.activity.UprightDownloadActivity;
import com.valrenex.mc.launcher.activity.UprightMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class GameFragmentTest {
    private UprightMainActivity activity;
    private File mcinabox;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(UprightMainActivity.class).setup().get();
        mcinabox = new File(activity.getExternalFilesDir("Custom"), "MCinaBox");
    }

    private String clickAndGetStarted(int button) {
        activity.findViewById(button).performClick();
        // getNextStartedActivity takes the recorded intent off Robolectric's queue, so each call
        // sees the start caused by its own click.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static void continueAndWaitForProgressToClose() throws InterruptedException {
        // Presses continue on the latest confirmation dialog. It then waits up to 10 seconds for
        // the progress dialog it opened to close, idling the main looper so work posted back to
        // the main thread runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        for (long end = System.currentTimeMillis() + 10_000; progress.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
    }

    @Test
    public void launchOpensDownloadScreenUntilAClientIsInstalled() throws IOException {
        assertEquals(UprightDownloadActivity.class.getName(), clickAndGetStarted(R.id.upright_launch_button));

        File client = new File(mcinabox, "Client");
        client.mkdirs();
        // An empty client.zip alone is not enough; only with client.zip.info beside it does launch
        // open the game screen.
        new File(client, "client.zip").createNewFile();
        assertEquals(UprightDownloadActivity.class.getName(), clickAndGetStarted(R.id.upright_launch_button));

        new File(client, "client.zip.info").createNewFile();
        assertEquals(OldMainActivity.class.getName(), clickAndGetStarted(R.id.upright_launch_button));
    }

    @Test
    public void downloadButtonOpensDownloadScreen() {
        assertEquals(UprightDownloadActivity.class.getName(), clickAndGetStarted(R.id.upright_download_button));
    }

    @Test
    public void cleanEmptiesBothFoldersOnlyAfterContinue() throws Exception {
        File[] folders = {mcinabox, activity.getFilesDir()};
        for (File folder : folders) {
            // Each folder gets a nested file and a top-level file, so emptying has to reach into
            // subfolders.
            new File(folder, "sub").mkdirs();
            new File(folder, "sub/a.txt").createNewFile();
            new File(folder, "b.txt").createNewFile();
        }

        activity.findViewById(R.id.upright_clean_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("警告", shadowOf(dialog).getTitle().toString());
        assertEquals("确定要删除数据吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("继续", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancel must close the dialog and delete nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        for (File folder : folders) {
            assertTrue(new File(folder, "sub/a.txt").exists() && new File(folder, "b.txt").exists());
        }

        activity.findViewById(R.id.upright_clean_button).performClick();
        continueAndWaitForProgressToClose();
        for (File folder : folders) {
            // The folders themselves must remain; only their contents go.
            assertTrue(folder.isDirectory());
            assertArrayEquals(new String[0], folder.list());
        }
    }

    @Test
    public void cleanClosesProgressDialogWhenGameTabIsGone() throws Exception {
        activity.findViewById(R.id.upright_clean_button).performClick();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Removing the fragment after the dialog opens but before continue is pressed checks that
        // the progress dialog still closes without it.
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.fragment_upright_game)).commitNow();
        continueAndWaitForProgressToClose();
    }
}
