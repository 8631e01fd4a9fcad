// Stand-in for FancyAlertDialog (com.shashank.sony.fancydialoglib, not served by the registries):
// whether the dialog shows its icon.
package com.shashank.sony.fancydialoglib;

public enum Icon {
    Visible
}
