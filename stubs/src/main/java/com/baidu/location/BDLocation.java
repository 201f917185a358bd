package com.baidu.location;

/** Stand-in for the Baidu location SDK's position type (no location service here). */
public class BDLocation {
}
