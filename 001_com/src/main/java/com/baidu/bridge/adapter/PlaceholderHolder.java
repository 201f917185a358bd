/*
 * An empty class; it declares no fields, methods or constructor.
 */
package com.baidu.bridge.adapter;

class PlaceholderHolder {

}
