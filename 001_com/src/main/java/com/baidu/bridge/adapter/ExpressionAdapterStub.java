package com.baidu.bridge.adapter;

/**
 * Empty package-private class declaring no members.
 */
class ExpressionAdapterStub {
}
