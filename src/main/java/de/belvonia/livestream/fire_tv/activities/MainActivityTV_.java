package de.belvonia.livestream.fire_tv.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.belvonia.livestream.R;
import de.belvonia.livestream.models.KeywordJson;
import de.belvonia.livestream.rest.MyAuthInterceptor_;
import de.belvonia.livestream.rest.RestClient_;
import de.belvonia.livestream.utils.SharedPrefs_;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fire TV launcher: injects the prefs, REST client and auth bean, runs the @AfterInject methods,
 * sets the layout, binds the views and routes the annotated methods to their threads.
 */
public final class MainActivityTV_ extends MainActivityTV
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate: the client is configured and the first config load is
        // queued before the activity is created.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.tv_main_activity);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        sharedPrefs = new SharedPrefs_(this);
        client = new RestClient_(this);
        authInterceptor = MyAuthInterceptor_.getInstance_(this);
        initAuth();
        // Overridden below, so this load runs on the background executor.
        refreshConfig();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        startscreen = (ImageView) hasViews.internalFindViewById(R.id.fire_tv_startscreen);
        afterViews();
    }

    @Override
    public void receiveAutocompleteResults(final ArrayList<KeywordJson> autocompleteResult, final CharSequence autocompleteRequest) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivityTV_.super.receiveAutocompleteResults(autocompleteResult, autocompleteRequest);
            }
        }, 0L);
    }

    @Override
    public void refreshConfig() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivityTV_.super.refreshConfig();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void sendAutocompleteResults(final CharSequence autocompleteRequest) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MainActivityTV_.super.sendAutocompleteResults(autocompleteRequest);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
