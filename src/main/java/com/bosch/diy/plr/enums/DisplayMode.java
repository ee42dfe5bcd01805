package com.bosch.diy.plr.enums;

/**
 * Render variant of a plan view: plain, interactive drawing, export to image/PDF, or the magnifier.
 */
public enum DisplayMode {
    /**
     * Plain rendering, with neither drawing aids nor export or magnifier handling.
     */
    None,
    Drawing,
    Export,
    Magnifier
}
