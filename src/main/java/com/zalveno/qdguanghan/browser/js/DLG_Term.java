package com.zalveno.qdguanghan.browser.js;

import android.app.Activity;

/**
 * Script interface "DLG_Term" that LinkActivity gives the pages it shows; it offers them no calls yet.
 */
public class DLG_Term {
    public DLG_Term(Activity activity) {
    }
}
