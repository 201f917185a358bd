/*
 * Empty package-private class declaring no members.
 */
package com.baidu.bridge.adapter;

class ConversationAdapterStub {
}
