package com.torritra.helper;

public class ColorHelper {

    /** The two-digit hex alpha for an opacity in percent, e.g. 50 gives "80". */
    public static String getAlphaHex(int percent) {
        int alpha = Math.round(Math.max(0, Math.min(100, percent)) * 255 / 100f);
        return String.format("%02X", alpha);
    }
}
