// Stand-in for the Millennial Media SDK's banner view, which is not served here: a plain view, usable
// from a layout, that loads no ads and so never calls its listener.
package com.millennialmedia.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Hashtable;

public class MMAdView extends View {

    public interface MMAdListener {
    }

    public MMAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Discards the values instead of keeping them.
     */
    public void setMetaValues(Hashtable<String, String> metaValues) {
    }

    /**
     * Stores no listener.
     */
    public void setListener(MMAdListener listener) {
    }
}
