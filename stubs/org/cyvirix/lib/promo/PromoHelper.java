// Stand-in for the promotion library (cross-promotion pop-ups on start): shows nothing.
package org.cyvirix.lib.promo;

import android.content.Context;

public class PromoHelper {
    public PromoHelper(Context context) {
    }

    public void start() {
    }
}
