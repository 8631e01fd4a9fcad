// Stand-in for FancyAlertDialog (com.shashank.sony.fancydialoglib, not served by the registries):
// the click listener of a dialog button.
package com.shashank.sony.fancydialoglib;

public interface FancyAlertDialogListener {
    void OnClick();
}
