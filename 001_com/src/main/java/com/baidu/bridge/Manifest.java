package com.baidu.bridge;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Holds custom permission names as string constants, one field per declared permission.
     */
    public static final class permission {
        public static final String MIPUSH_RECEIVE="com.baidu.bridge.permission.MIPUSH_RECEIVE";
    }
}
