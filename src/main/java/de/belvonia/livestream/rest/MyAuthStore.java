/*
 * Gives the interceptor fixed credentials; as a singleton bean, one instance serves the whole app.
 */
package de.belvonia.livestream.rest;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class MyAuthStore {

    public String getUsername() {
        return "YOUR_API_USERNAME";
    }

    public String getPassword() {
        return "YOUR_API_PASSWORD";
    }
}
