// Stand-in: the real screen starts the installed game client, a host program that can't run here.
// This one only opens and says what it stands for.
package com.fenveno.mcinabox.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class OldMainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Stand-in: the installed game client would start here.");
        setContentView(text);
    }
}
