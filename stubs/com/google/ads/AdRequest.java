// Stand-in for the AdMob SDK's ad request, which is not served here.
package com.google.ads;

/**
 * Holds no request settings, unlike the SDK's request.
 */
public class AdRequest {
}
