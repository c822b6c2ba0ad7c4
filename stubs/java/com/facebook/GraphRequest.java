// Stand-in for the Facebook SDK's Graph client: a real HTTP GET against the base URL in the
// system property facebook.graph.url (default Facebook's), e.g. the replacement server in stubs/graph.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class GraphRequest {
    public static final String BASE_URL_PROPERTY = "facebook.graph.url";

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters = new Bundle();

    GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Sends the request off the main thread; the callback runs on the main thread. */
    public void executeAsync() {
        final String url = url();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = new GraphResponse(get(url));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted(response);
                    }
                });
            }
        }).start();
    }

    private String url() {
        // No API version goes into the path here, unlike the SDK, which prefixes the Graph path
        // with one.
        StringBuilder url = new StringBuilder(System.getProperty(BASE_URL_PROPERTY, "https://graph.facebook.com"))
                .append(graphPath).append('?');
        try {
            for (String key : parameters.keySet()) {
                Object value = parameters.get(key);
                if (value != null) {
                    url.append(key).append('=').append(URLEncoder.encode(value.toString(), "UTF-8")).append('&');
                }
            }
            // A null token throws here, where the SDK leaves the access_token parameter out.
            url.append("access_token=").append(URLEncoder.encode(accessToken.getToken(), "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url.toString();
    }

    private static JSONObject get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                if (connection.getResponseCode() / 100 != 2) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return new JSONObject(body.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // Any failure gives null JSON and no error object, unlike the SDK's response, which
            // reports the error through getError.
            return null;
        }
    }
}
