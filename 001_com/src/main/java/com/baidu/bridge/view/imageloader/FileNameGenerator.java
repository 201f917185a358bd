/*
 * Maps an image URI to a file name string for storage.
 */
package com.baidu.bridge.view.imageloader;

public interface FileNameGenerator{
  String generate(String imageUri);
}
