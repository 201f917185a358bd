package com.baidu.bridge.net;

public class RetryPolicy {
    /**
     * Creates a new retry policy.
     * @param timeout          Timeout per request
     * @param maxRetry      Maximum number of retries
     * @param backoffFactor      Backoff multiplier
     */
    public RetryPolicy(int timeout, int maxRetry,
            float backoffFactor) {
        this.timeout = timeout;
        this.maxRetry = maxRetry;
        this.backoffFactor = backoffFactor;
    }

    public RetryPolicy() {
        // Defaults are a 20000 ms timeout and 3 retries. With factor 1.0 each backoff doubles the
        // timeout: 40000, 80000, 160000.
        this(20000, 3, 1.0f);
    }

    /** Returns the current timeout. */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Prepares for the next retry by applying a backoff to the timeout.
     */
    public void backoff() {
        currentRetry++;
        // The new timeout is timeout × (1 + factor), cut down to an int.
        timeout += (timeout * backoffFactor);
    }

    /**
     * Returns true while the retry count has not exceeded the maximum,
     * false otherwise.
     */
    public boolean canRetry() {
        // The count starts at 1, so this is true for counts 1 to 3 with the defaults and false
        // after the third backoff.
        return currentRetry <= maxRetry;
    }

    /** The current timeout for request. */
    private int timeout;

    /** Current retry count. */
    private int currentRetry = 1;

    /** Maximum retries before permanent failure. */
    private final int maxRetry;

    /** Backoff multiplier for the policy. */
    private final float backoffFactor;
}
