// Stand-in for the AdMob SDK's banner size, which is not served here.
package com.google.ads;

public class AdSize {
    /**
     * BANNER carries no pixel dimensions here.
     */
    public static final AdSize BANNER = new AdSize();
}
