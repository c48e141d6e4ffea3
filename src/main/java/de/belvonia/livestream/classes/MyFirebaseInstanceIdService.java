/*
 * Keeps the app server informed of this device's Firebase Instance ID token. AndroidAnnotations
 * injects the shared static RestClient, an auth interceptor and the shared preferences, then calls
 * initAuth to set up the client's RestTemplate. When Firebase reports a new token, onTokenRefresh
 * saves it in the preferences and sends it to the server as a DeviceTokenJson through
 * registerToken. initAuth must run first, or the request lacks the interceptor and the Gson
 * converter.
 */
package de.belvonia.livestream.classes;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import de.belvonia.livestream.models.DeviceTokenJson;
import de.belvonia.livestream.rest.MyAuthInterceptor;
import de.belvonia.livestream.rest.RestClient;
import de.belvonia.livestream.utils.SharedPrefs_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

@EService
public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @RestService
    static RestClient client;

    @Bean
    MyAuthInterceptor authInterceptor;
    @Pref
    SharedPrefs_ sharedPrefs;

    public RestClient getRestClient() {
        return client;
    }

    /**
     * Replaces the template's interceptors and converters instead of adding to them, so the auth
     * interceptor and Gson are the only ones; because client is static, this applies to every user
     * of it.
     */
    @AfterInject
    void initAuth() {
        RestTemplate template = client.getRestTemplate();
        List<ClientHttpRequestInterceptor> interceptors = new ArrayList<>();
        interceptors.add(this.authInterceptor);
        template.setInterceptors(interceptors);
        List<HttpMessageConverter<?>> converter = new ArrayList<>();
        converter.add(new GsonHttpMessageConverter());
        template.setMessageConverters(converter);
    }

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sharedPrefs.deviceToken().put(refreshedToken);
        Log.d("Firebase_MSG", refreshedToken);
        Log.d("Firebase_MSG", sharedPrefs.deviceToken().get());
        // Register the Instance ID token with the app server.
        DeviceTokenJson token = new DeviceTokenJson();
        // The record marks the token as enabled (disabled is 0) for the prod environment on
        // Android.
        token.token = refreshedToken;
        token.env = "prod";
        token.os = "android";
        token.disabled = 0;
        token.bundle = "de.belvonia.livestream";
        this.getRestClient().registerToken(token);
    }
}
