/*
 * Lists the categories that a failed image load can be classed under.
 */
package com.baidu.bridge.view.imageloader;

/**
 * 加载失败的类型
 */
public enum FailReason {

  IO_ERROR,

  OUT_OF_MEMORY,

  UNKNOWN
}
