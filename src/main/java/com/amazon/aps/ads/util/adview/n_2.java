/*
 * WebViewClient base holding one boolean flag: a() reads it and the protected b() sets it.
 */
package com.amazon.aps.ads.util.adview;

import android.webkit.WebViewClient;

public abstract class n_2 extends WebViewClient {

    private boolean a;

    public final boolean a() {
        return this.a;
    }

    protected final void b(boolean a) {
        this.a = a;
    }

}
