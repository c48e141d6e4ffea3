/*
 * Declares preference keys and their defaults for AndroidAnnotations, which generates a typed
 * accessor class from this interface.
 */
package de.belvonia.livestream.utils;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref
public interface SharedPrefs
{
    /**
     * Each method names one key and returns its annotation value while the key is unset, for
     * example true before any first start is recorded.
     */
    @DefaultBoolean(true)
    boolean isFirstAppStart();

    @DefaultString("")
    String deviceToken();

    @DefaultBoolean(true)
    boolean isAnalyticsEnabled();
    
    @DefaultString("")
    String videoReporterDetailDescription();

    @DefaultString("")
    String videoReporterDetailName();

    @DefaultString("")
    String videoReporterDetailEmail();
}
