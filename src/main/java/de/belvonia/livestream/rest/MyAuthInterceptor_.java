/*
 * Supplies one shared MyAuthInterceptor for the process and connects its authStore to the shared
 * MyAuthStore before first use.
 */
package de.belvonia.livestream.rest;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyAuthInterceptor_
    extends MyAuthInterceptor
{

    private static MyAuthInterceptor_ instance_;
    private Context context_;

    private MyAuthInterceptor_(Context context) {
        context_ = context;
    }

    /**
     * The instance is created on the first call and keeps the application context rather than the
     * caller's. The active view-change notifier is set to null during construction and restored
     * afterward, so building the bean does not report to it.
     */
    public static MyAuthInterceptor_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new MyAuthInterceptor_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        authStore = MyAuthStore_.getInstance_(context_);
    }

}
