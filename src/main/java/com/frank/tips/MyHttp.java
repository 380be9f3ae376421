/*
 * Posts an empty body to the address given at construction and reads the whole reply as UTF-8
 * text.
 */
package com.frank.tips;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends an HTTP POST to one address.
 */
public class MyHttp {
    private final String url;

    public MyHttp(String url) {
        this.url = url;
    }

    // Returns the reply's body, or null when the request fails.
    public String httpPost() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Closing the empty output stream sends the request with no body before the reply is
            // read.
            conn.getOutputStream().close();
            InputStream in = conn.getInputStream();
            String body = new String(in.readAllBytes(), "UTF-8");
            in.close();
            return body;
        } catch (IOException e) {
            return null;
        }
    }
}
