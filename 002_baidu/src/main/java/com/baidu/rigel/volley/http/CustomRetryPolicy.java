package com.baidu.rigel.volley.http;

import com.android.volley.DefaultRetryPolicy;

/**
 * Behaves as DefaultRetryPolicy: each retry grows the timeout by timeout times backoffMultiplier,
 * so 2500 ms with multiplier 1 waits 2500, then 5000.
 */
public class CustomRetryPolicy extends DefaultRetryPolicy {
    public CustomRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }
}
