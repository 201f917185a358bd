/*
 * Holds one area's name and its percentage, both as text.
 */
package com.baidu.bridge.entity;

public class AreaDetailEntity {
    public String name;
    public String percent;
}
