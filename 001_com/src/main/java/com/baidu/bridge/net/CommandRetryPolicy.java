/*
 * Tracks the attempt number and a per-attempt timeout that grows on each retry.
 */
package com.baidu.bridge.net;

public class CommandRetryPolicy {
	
    public static final int DEFAULT_TIMEOUT_MS = 1000 * 20;

    public static final int DEFAULT_MAX_TIME_OUT = 500000;
    
    public static final int DEFAULT_MAX_RETRIES = 3;
    
    public static final float DEFAULT_BACKOFF_MULT = 1f;
    

    private int mCurrentTimeoutMs;
    /**
     * Starts at 1, counting the first send as an attempt.
     */
    private int mCurrentRetryCount = 1;
	private final float mBackoffMultiplier;
	private final int mMaxNumRetries;
	
	
	public CommandRetryPolicy (int initialTimeoutMs, int maxNumRetries, float backoffMultiplier){
		this.mCurrentTimeoutMs = initialTimeoutMs;
		this.mMaxNumRetries = maxNumRetries;
		this.mBackoffMultiplier = backoffMultiplier;
	}
	
	public CommandRetryPolicy (){
		this(DEFAULT_TIMEOUT_MS,DEFAULT_MAX_RETRIES,DEFAULT_BACKOFF_MULT);
	}

	public int getCurrentTimeout() {
        return mCurrentTimeoutMs;
    }
	
	public int getCurrentRetryCount() {
        return mCurrentRetryCount;
    }

    public void retryCount() {
        mCurrentRetryCount++;
        // The timeout grows by itself times the multiplier; with defaults, 20000 becomes 40000,
        // then 80000.
        mCurrentTimeoutMs += (mCurrentTimeoutMs * mBackoffMultiplier);
    }

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    public boolean hasAttemptRemaining() {
        // With the default of 3, attempts 1 to 3 are allowed; after the third retryCount call the
        // count is 4, so this returns false.
        return mCurrentRetryCount <= mMaxNumRetries;
    }
}
