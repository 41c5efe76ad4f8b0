// Stand-in for the framework's theme registry: the first registered theme is the current one.
package com.quaralia.ui.baseactivity.control;

import java.util.ArrayList;
import java.util.List;

public class ThemeManager {
    private static final ThemeManager instance = new ThemeManager();
    private List<ThemeBean> themes = new ArrayList<>();

    public static ThemeManager getInstance() {
        return instance;
    }

    public void setThemes(List<ThemeBean> themes) {
        this.themes = themes;
    }

    /** The current theme, or null for the default look. */
    public ThemeBean getTheme() {
        return themes.isEmpty() ? null : themes.get(0);
    }
}
