/*
 * Interceptor that reads the store's username and password anew on each request, so a change in
 * the store applies from the next call on.
 */
package de.belvonia.livestream.rest;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.springframework.http.HttpBasicAuthentication;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

import java.io.IOException;

/**
 * Adds HTTP Basic credentials from the auth store to every request of the rest client.
 */
@EBean
public class MyAuthInterceptor implements ClientHttpRequestInterceptor {

    @Bean
    MyAuthStore authStore;

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        // setAuthorization replaces any Authorization header already on the request.
        request.getHeaders().setAuthorization(new HttpBasicAuthentication(authStore.getUsername(), authStore.getPassword()));
        // The rest of the chain runs unchanged; its response or IOException goes straight back to
        // the caller.
        return execution.execute(request, body);
    }
}
