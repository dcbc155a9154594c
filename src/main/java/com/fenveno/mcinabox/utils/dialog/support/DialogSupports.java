package com.fenveno.mcinabox.utils.dialog.support;

// What a dialog of DialogUtils runs when its positive button is pressed.
public interface DialogSupports {
    void runWhenPositive();
}
