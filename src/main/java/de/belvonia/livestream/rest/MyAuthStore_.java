package de.belvonia.livestream.rest;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyAuthStore_
    extends MyAuthStore
{

    private static MyAuthStore_ instance_;
    private Context context_;

    private MyAuthStore_(Context context) {
        context_ = context;
    }

    /**
     * The singleton scope: one instance for the whole app, bound to the application context.
     * MyAuthStore has no injected members, so there is nothing to initialise.
     */
    public static MyAuthStore_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MyAuthStore_(context.getApplicationContext());
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

}
