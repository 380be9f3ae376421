/*
 * Reuses the web-page screen but loads the apps page string instead.
 */
package com.frank.tips;

/**
 * Shows the apps page.
 */
public class ApkWebView extends TipWebView {

    @Override
    protected String address() {
        return getString(R.string.apps_page);
    }
}
