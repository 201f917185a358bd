/*
 * Empty package-private class with no fields or methods.
 */
package com.baidu.bridge.view.component;

class ReservedPlaceholder {}
