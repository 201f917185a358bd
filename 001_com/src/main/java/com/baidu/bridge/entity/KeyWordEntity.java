/*
 * One keyword statistic: a name and its percentage, both as text.
 */
package com.baidu.bridge.entity;

public class KeyWordEntity {

    public String name;
    public String percent;
}
