/*
 * An empty package-private class with no members.
 */
package com.baidu.bridge.expression;

class ExpressPlaceholder {}
