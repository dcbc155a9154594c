/*
 * Hosts a portrait main screen where a radio group switches a TabHost between four content panels,
 * starting on the game panel. It also asks for storage permissions on Android 6.0 and later. The
 * radio listener maps each button id to a tab tag and then invalidates the options panel so its
 * menu is prepared again for the new selection.
 */
package com.valrenex.mc.launcher.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenveno.mcinabox.R;

public class UprightMainActivity extends AppCompatActivity {
    /**
     * Id of the radio button most recently checked, set by the listener.
     */
    private int menuid;
    private RadioGroup radiogroup;
    private TabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upright_main);
        radiogroup = findViewById(R.id.radio_upright_group);
        tabHost = findViewById(android.R.id.tabhost);
        // setup() must run before addTab when the TabHost is found with findViewById.
        tabHost.setup();
        // The tags are the keys the radio listener switches by, and each tab shows a view that
        // already exists in the layout.
        tabHost.addTab(tabHost.newTabSpec("website").setIndicator("website").setContent(R.id.fragment_upright_website));
        tabHost.addTab(tabHost.newTabSpec("game").setIndicator("game").setContent(R.id.fragment_upright_game));
        tabHost.addTab(tabHost.newTabSpec("top_up").setIndicator("top_up").setContent(R.id.fragment_upright_top_up));
        tabHost.addTab(tabHost.newTabSpec("qq_group").setIndicator("qq_group").setContent(R.id.fragment_upright_qq_group));
        tabHost.setCurrentTabByTag("game");
        radiogroup.setOnCheckedChangeListener((group, id) -> {
            menuid = id;
            switch (id) {
                case R.id.radio_upright_game:
                    tabHost.setCurrentTabByTag("game");
                    break;
                case R.id.radio_upright_qq_group:
                    tabHost.setCurrentTabByTag("qq_group");
                    break;
                case R.id.radio_upright_top_up:
                    tabHost.setCurrentTabByTag("top_up");
                    break;
                case R.id.radio_upright_website:
                    tabHost.setCurrentTabByTag("website");
                    break;
            }
            // Makes the options menu be prepared again after each switch.
            getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
        });
        tabHost.setCurrentTabByTag("game");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If any of the three permissions is not granted, all three are requested together
            // with request code 1.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS},
                        1);
            }
        }
    }
}
