/*
 * Wraps one private SharedPreferences file in typed accessors built on the AndroidAnnotations
 * helpers. The outer class reads each key through a field that carries its default, while edit()
 * hands out an editor whose same-named methods stage writes to the same keys and chain back to the
 * editor. The file name comes from the Context's class, so the Context passed to the constructor
 * decides which file is read, and readers and the editor share that one SharedPreferences
 * instance.
 */
package de.belvonia.livestream.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class SharedPrefs_
    extends SharedPreferencesHelper
{

    public SharedPrefs_(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. The file is named after the context class, with the
        // package prefix stripped, plus "_SharedPrefs".
        super(context.getSharedPreferences(getLocalClassName(context)+"_SharedPrefs", 0));
    }

    public SharedPrefsEditor_ edit() {
        return new SharedPrefsEditor_(getSharedPreferences());
    }

    private static String getLocalClassName(Context context) {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int packageLen = packageName.length();
        // Strips the package only when a dot follows it: with package a.b, class a.b.MainActivity
        // becomes MainActivity, but a.bc.Foo stays whole because the character after a.b is c.
        if (className.startsWith(packageName)&&className.length()>packageLen&&className.charAt(packageLen) == '.') {
            className = className.substring((packageLen+1));
        }
        return className;
    }

    public BooleanPrefField isFirstAppStart() {
        // Reads true until something writes false, so a fresh install counts as a first start.
        return booleanField("isFirstAppStart", true);
    }

    public BooleanPrefField isAnalyticsEnabled() {
        return booleanField("isAnalyticsEnabled", true);
    }

    public StringPrefField videoReporterDetailName() {
        // Unset string keys here read as the empty string.
        return stringField("videoReporterDetailName", "");
    }

    public StringPrefField videoReporterDetailEmail() {
        return stringField("videoReporterDetailEmail", "");
    }

    public StringPrefField videoReporterDetailDescription() {
        return stringField("videoReporterDetailDescription", "");
    }

    public StringPrefField deviceToken() {
        return stringField("deviceToken", "");
    }

    public static final class SharedPrefsEditor_
        extends EditorHelper<SharedPrefsEditor_>
    {

        SharedPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<SharedPrefsEditor_> isFirstAppStart() {
            return booleanField("isFirstAppStart");
        }

        public BooleanPrefEditorField<SharedPrefsEditor_> isAnalyticsEnabled() {
            return booleanField("isAnalyticsEnabled");
        }

        public StringPrefEditorField<SharedPrefsEditor_> videoReporterDetailName() {
            return stringField("videoReporterDetailName");
        }

        public StringPrefEditorField<SharedPrefsEditor_> videoReporterDetailEmail() {
            return stringField("videoReporterDetailEmail");
        }

        public StringPrefEditorField<SharedPrefsEditor_> videoReporterDetailDescription() {
            return stringField("videoReporterDetailDescription");
        }

        public StringPrefEditorField<SharedPrefsEditor_> deviceToken() {
            return stringField("deviceToken");
        }

    }

}
