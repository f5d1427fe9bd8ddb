package com.galvonex.language;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleContextWrapper {
    public static Context createContext(Context context, Configuration overrideConfiguration) {
        return context.createConfigurationContext(overrideConfiguration);
    }

    /**
     * Sets the locale on a copy of the Configuration returned by the context's resources and builds a new
     * context from it. createConfigurationContext requires API 17.
     */
    public static Context wrapWithLocale(Context context, Locale locale) {
        Configuration existingConfig = new Configuration(context.getResources().getConfiguration());
        existingConfig.setLocale(locale);
        return createContext(context, existingConfig);
    }
}
