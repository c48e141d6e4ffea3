package de.belvonia.livestream.classes;

import de.belvonia.livestream.rest.MyAuthInterceptor_;
import de.belvonia.livestream.rest.RestClient_;
import de.belvonia.livestream.utils.SharedPrefs_;

/**
 * The service that the manifest names; it injects the rest client, the interceptor bean and the
 * preferences before the service starts.
 */
public final class MyFirebaseInstanceIdService_
    extends MyFirebaseInstanceIdService
{


    @Override
    public void onCreate() {
        init_();
        super.onCreate();
    }

    private void init_() {
        client = new RestClient_(this);
        authInterceptor = MyAuthInterceptor_.getInstance_(this);
        sharedPrefs = new SharedPrefs_(this);
        // Runs last, once client and authInterceptor are both set.
        initAuth();
    }

}
