package com.mobile.freewifi.appmanager;

import android.graphics.Typeface;

import com.mobile.freewifi.WifiApplication;

import java.lang.reflect.Method;

/**
 * Makes the app's regular font the default typeface of every text that sets none.
 */
public class FontManager {
    private static final String REGULAR_FONT = "fonts/TitilliumWeb-Regular.ttf";
    private static FontManager instance;
    private Typeface regular;

    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    private Typeface getRegular() {
        if (regular == null) {
            regular = Typeface.createFromAsset(WifiApplication.getAppContext().getAssets(), REGULAR_FONT);
        }
        return regular;
    }

    /** Installs the font through the platform's own (hidden) Typeface.setDefault; a platform without it keeps its font. */
    public void applyFont() {
        try {
            Method setDefault = Typeface.class.getDeclaredMethod("setDefault", Typeface.class);
            setDefault.setAccessible(true);
            setDefault.invoke(null, getRegular());
        } catch (Exception e) {
            // the system font stays
        }
    }
}
