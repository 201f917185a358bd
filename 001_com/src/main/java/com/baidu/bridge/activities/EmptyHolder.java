/*
 * Declares a package-private class with no fields or methods.
 */
package com.baidu.bridge.activities;

class EmptyHolder {

}
