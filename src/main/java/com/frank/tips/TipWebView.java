/*
 * Fills the screen with a WebView that loads whatever address() returns; subclasses override
 * address().
 */
package com.frank.tips;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page of the web material that SmsListActivity.which picks.
 */
public class TipWebView extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(address());
    }

    protected String address() {
        // Formats the static which into tip_page, so which 3 gives an address ending which=3.
        return getString(R.string.tip_page, SmsListActivity.which);
    }
}
