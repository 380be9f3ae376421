package com.frank.tips;

import com.millennialmedia.android.MMAdView;

/**
 * The listener that the main screen hands to the Millennial banner.
 */
public class AdListener implements MMAdView.MMAdListener {
}
