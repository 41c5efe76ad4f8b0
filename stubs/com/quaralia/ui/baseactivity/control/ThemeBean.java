// Stand-in for the framework's nav-bar theme: colours and images that NavBar.apply() uses.
package com.quaralia.ui.baseactivity.control;

public class ThemeBean {
    public String themeId;
    /** A colour value. */
    public int topbarBackground;
    /** Drawable resource ids; 0 keeps the default look. */
    public int topbarBackImage;
    /** Colour resource ids; 0 keeps the default look. */
    public int topbarButtonTextColor;
    public int topbarTitleTextColor;
}
