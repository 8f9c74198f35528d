/*
 * Keeps an in-app language choice as a language tag in private shared preferences and applies it
 * in two ways. init and setLanguage rewrite the Application's resource configuration, while
 * attachBaseContext wraps a base context in a copy set to the saved locale. An empty or absent tag
 * means the system locale is followed. setConfiguration does nothing until init has stored the
 * Application.
 */
package com.ixvafen.base.utils.language;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/** 应用内语言：保存的语言标签（如 "zh-CN"）套用到应用的资源；未保存时跟随系统。 */
public class KbxxMultiLanguageUtil {
    private static final KbxxMultiLanguageUtil INSTANCE = new KbxxMultiLanguageUtil();
    private static final String PREFS = "kbxx_language";
    private static final String KEY_LANGUAGE = "language";
    private Application application;

    private KbxxMultiLanguageUtil() {
    }

    public static KbxxMultiLanguageUtil getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        setConfiguration();
    }

    public Context attachBaseContext(Context base) {
        Locale locale = savedLocale(base);
        if (locale == null) {
            return base;
        }
        // A copy is made so the base context's own configuration is left untouched. Only the
        // returned context carries the saved locale.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    public void setConfiguration() {
        if (application == null) {
            return;
        }
        Locale locale = savedLocale(application);
        if (locale == null) {
            // With no saved tag, the first system locale is put back. This undoes an earlier
            // choice after setLanguage is given an empty tag.
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        Resources resources = application.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** 保存语言标签（空为跟随系统）并套用到应用的资源。 */
    public void setLanguage(Context context, String tag) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LANGUAGE, tag).apply();
        setConfiguration();
    }

    private Locale savedLocale(Context context) {
        String tag = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LANGUAGE, "");
        return TextUtils.isEmpty(tag) ? null : Locale.forLanguageTag(tag);
    }
}
