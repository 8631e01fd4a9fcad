// Stand-in for FancyAlertDialog (com.shashank.sony.fancydialoglib, not served by the registries):
// the dialog's entry animation.
package com.shashank.sony.fancydialoglib;

public enum Animation {
    SLIDE
}
