// Stand-in for the ads SDK's banner view: it reaches no ads service and shows no ad; it keeps the
// last request it was given.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public b_2 lastRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads a banner for the request. */
    public void a(b_2 request) {
        lastRequest = request;
    }
}
