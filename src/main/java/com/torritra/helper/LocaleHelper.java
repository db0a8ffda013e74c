/*
 * applyLocale builds a locale from the lowercased saved code, makes it the JVM default, and
 * returns a new context built from a copied configuration that carries it.
 */
package com.torritra.helper;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context the app's chosen language (the "selected_language_code" preference).
 */
public class LocaleHelper {

    public static Context applyLocale(Context context) {
        Locale locale = new Locale(new GeneralHelper(context).getPref("selected_language_code").toLowerCase());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
