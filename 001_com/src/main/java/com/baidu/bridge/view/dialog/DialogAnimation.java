package com.baidu.bridge.view.dialog;

/**
 * Animation choices accepted by DialogBuilder.setAnimation.
 */
public enum DialogAnimation {
    RotateLeft, RotateBottom, Shake, Fall
}
