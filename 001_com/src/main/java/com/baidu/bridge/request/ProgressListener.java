/*
 * Empty interface accepted by AbstractRequester2.setProgressListener; it declares no methods.
 */
package com.baidu.bridge.request;

public interface ProgressListener {
}
