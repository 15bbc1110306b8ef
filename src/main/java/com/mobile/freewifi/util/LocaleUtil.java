/*
 * Changes and restores the app language. The language, country and display text are saved in
 * PrefsUtil, and a matching Locale is pushed into the default locale and the application
 * resources. setLanguage saves the new choice, and it applies the change and restarts MainActivity
 * only when the language differs from the previous one. applyStoredLocale reapplies the saved pair
 * at a later point and also writes an mcc value chosen by language.
 */
package com.mobile.freewifi.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.mobile.freewifi.R;
import com.mobile.freewifi.WifiApplication;
import com.mobile.freewifi.activity.MainActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LocaleUtil {
    public static void setLanguage(final Context context, String language, String country, String showText) {
        String old_language = PrefsUtil.getString(context, "KEY_LANGUAGE");
        // With no stored language, the previous one counts as the system language if
        // R.array.language_value contains it, else as the array's first entry. For example, a
        // missing "fr" gives indexOf -1 and max(0, -1) = 0.
        if(TextUtils.isEmpty(old_language)) {
            Configuration config = context.getApplicationContext().getResources().getConfiguration();
            String sys_lang =config.locale.getLanguage();
            List<String> languages = Arrays.asList(context.getResources().getStringArray(R.array.language_value));
            int indexOfSystem = languages.indexOf(sys_lang);
            int indexOfdef = Math.max(0,indexOfSystem);
            old_language = languages.get(indexOfdef);

        }
        // The preferences are written before the comparison, so they update even when nothing else
        // happens.
        PrefsUtil.putString(context, "KEY_LANGUAGE_SHOW_TEXT", showText);
        PrefsUtil.putString(context, "KEY_LANGUAGE", language);
        PrefsUtil.putString(context, "KEY_COUNTRY", country);
        // The comparison ignores case and country, so a country-only change is saved but neither
        // applied nor followed by a restart.
        if(language !=null  && !language.equalsIgnoreCase(old_language)) {
            Locale locale = new Locale(language, country);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            context.getApplicationContext().getResources().updateConfiguration(config,
                    context.getApplicationContext().getResources().getDisplayMetrics());
            restartMainActivity(context);
        }
    }

    /**
     * After 300 ms on the main thread, refreshes application state and then starts MainActivity
     * from the given context.
     */
    private static void restartMainActivity(final Context context) {
        WifiApplication.postToMainThread(new Runnable() {
            @Override
            public void run() {
                WifiApplication.getInstance().refreshState();

                final Intent intent = new Intent();
                intent.setClass(context, MainActivity.class);

                context.startActivity(intent);
            }
        }, 300);
    }

    //根据不同语言设置对应的地区码
    public static void applyStoredLocale()
    {
        Context context=WifiApplication.getAppContext();
        String language = PrefsUtil.getString(context, "KEY_LANGUAGE");
        String country = PrefsUtil.getString(context, "KEY_COUNTRY");
        // Empty or "en" gives mcc 404, "in" gives 510 and "ru" gives 250; any other language
        // leaves the stored mcc as it was.
        if (TextUtils.isEmpty(language)) {
            PrefsUtil.putInt(context, "mcc", 404);//印度
        }else if(TextUtils.equals("en", language)){//英语
            PrefsUtil.putInt(context, "mcc", 404);
        }else if(TextUtils.equals("in", language)) {//印度尼西亚
            PrefsUtil.putInt(context, "mcc", 510);
        }
        else if(TextUtils.equals("ru",language))//俄罗斯
        {
            PrefsUtil.putInt(context,"mcc",250);
        }
        // A missing country overrides the value above with 404 and skips the locale update. For
        // example, "ru" with no country ends at 404.
        if (TextUtils.isEmpty(language) || TextUtils.isEmpty(country)) {
            PrefsUtil.putInt(context, "mcc", 404);//印度
            return;
        }
        // Unlike setLanguage, this applies to the context's resources with no comparison and no
        // restart.
        Locale locale = new Locale(language, country);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());
    }


}
