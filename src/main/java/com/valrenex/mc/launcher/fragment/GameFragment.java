/*
 * Builds a screen whose three buttons start the game, open downloads or wipe data. Launch opens
 * the download screen when no ".info" profile exists under Custom/MCinaBox/Client in the app's
 * external files, and the main activity otherwise. Clean asks for confirmation, then empties the
 * external MCinaBox folder and the internal files directory on a background thread with deleteDir,
 * behind a spinner that cannot be cancelled until both are done.
 */
package com.valrenex.mc.launcher.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.fenveno.mcinabox.MCinaBox;
import com.fenveno.mcinabox.R;
import com.fenveno.mcinabox.activity.OldMainActivity;
import com.fenveno.mcinabox.utils.dialog.DialogUtils;
import com.fenveno.mcinabox.utils.dialog.support.DialogSupports;
import com.valrenex.mc.launcher.activity.UprightDownloadActivity;

import java.io.File;
import java.util.Objects;

public class GameFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upright_game, container, false);

        Button launchButton = view.findViewById(R.id.upright_launch_button);
        launchButton.setOnClickListener(v -> {
            File externalMinecraft = new File(Objects.requireNonNull(MCinaBox.getContext().getExternalFilesDir("Custom")), "/MCinaBox");
            File profileRoot = new File(externalMinecraft, "/Client");
            // Only names ending in ".info" count, so a Client folder holding just "a.json" gives
            // an empty array and sends the user to download.
            File[] profiles = profileRoot.listFiles(pathName -> pathName.getName().endsWith(".info"));
            // listFiles returns null when the folder is missing or not a directory, so each
            // failure case leads to the download screen.
            if (!profileRoot.exists() || profiles == null || profiles.length == 0) {
                startActivity(new Intent(getActivity(), UprightDownloadActivity.class));
            } else {
                startActivity(new Intent(getActivity(), OldMainActivity.class));
            }
        });

        Button downloadButton = view.findViewById(R.id.upright_download_button);
        downloadButton.setOnClickListener(v -> startActivity(new Intent(getActivity(), UprightDownloadActivity.class)));

        Button cleanButton = view.findViewById(R.id.upright_clean_button);
        cleanButton.setOnClickListener(v -> {
            final Activity activity = getActivity();
            DialogUtils.createBothChoicesDialog(activity, activity.getString(R.string.title_warn),
                    activity.getString(R.string.tips_are_you_sure_to_delete_data),
                    activity.getString(R.string.title_continue), activity.getString(R.string.title_cancel),
                    new DialogSupports() {
                        @Override
                        public void runWhenPositive() {
                            // The dialog cannot be cancelled, so the user cannot act until the
                            // background deletion finishes.
                            final ProgressDialog progressDialog = new ProgressDialog(activity);
                            progressDialog.setMessage("清空数据中...");
                            progressDialog.setIndeterminate(false);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                            // Deletion runs off the UI thread because walking large folders could
                            // freeze the screen.
                            new Thread(() -> {
                                File externalMinecraft = new File(Objects.requireNonNull(MCinaBox.getContext().getExternalFilesDir("Custom")), "/MCinaBox");
                                deleteDir(externalMinecraft);
                                // The files directory itself is kept, but everything inside it is
                                // removed.
                                deleteDir(activity.getFilesDir());
                                // The dialog is dismissed on the UI thread because views may only
                                // be touched there.
                                activity.runOnUiThread(progressDialog::dismiss);
                            }).start();
                        }
                    });
        });

        return view;
    }

    // Deletes a file, or the whole contents of a directory (the directory itself is kept).
    static void deleteDir(File file) {
        if (!file.isDirectory()) {
            Log.i("GameFragment", file.getAbsolutePath());
            file.delete();
        } else {
            // A subdirectory is first emptied by the recursive call, which lets the following
            // delete remove it.
            for (File child : file.listFiles()) {
                if (child.isDirectory()) {
                    deleteDir(child);
                }
                Log.i("GameFragment", child.getAbsolutePath());
                child.delete();
            }
        }
    }
}
