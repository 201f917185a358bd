/*
 * Callback reporting transfer progress as an integer percentage.
 */
package com.baidu.rigel.volley.http;

public interface IResponseProgressListener
{
    public void onProgress(int percent);
}
