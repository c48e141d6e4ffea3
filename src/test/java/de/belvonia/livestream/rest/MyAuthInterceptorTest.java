package de.belvonia.livestream.rest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpResponse;

/** Every request of the rest client carries the auth store's credentials as HTTP Basic. */
@RunWith(RobolectricTestRunner.class)
public class MyAuthInterceptorTest {

    @Test
    public void addsBasicCredentialsThenExecutesTheRequest() throws IOException {
        final HttpHeaders headers = new HttpHeaders();
        HttpRequest request = new HttpRequest() {
            @Override public HttpMethod getMethod() { return HttpMethod.GET; }
            @Override public URI getURI() { return URI.create("http://127.0.0.1/api/config"); }
            @Override public HttpHeaders getHeaders() { return headers; }
        };
        final Object[] executed = new Object[2];
        ClientHttpRequestExecution execution = new ClientHttpRequestExecution() {
            @Override
            public ClientHttpResponse execute(HttpRequest r, byte[] body) {
                executed[0] = r;
                executed[1] = body;
                return null;
            }
        };
        byte[] body = "{}".getBytes(StandardCharsets.UTF_8);

        MyAuthInterceptor_.getInstance_(RuntimeEnvironment.getApplication()).intercept(request, body, execution);

        MyAuthStore store = new MyAuthStore();
        String credentials = store.getUsername() + ":" + store.getPassword();
        assertEquals("Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)),
                headers.getFirst("Authorization"));
        assertSame(request, executed[0]);
        assertArrayEquals(body, (byte[]) executed[1]);
    }
}
