/*
 * Declares an empty class with no fields or methods.
 */
package com.baidu.rigel.util;

public class VersionUtil {

}
