// Stand-in for the app theme engine's ATEActivityThemeCustomizer interface (the library isn't served).
package com.afollestad.appthemeengine.customizers;

public interface ATEActivityThemeCustomizer {

    int getActivityTheme();
}
