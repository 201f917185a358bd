/*
 * Kinds of contact data synced; TimestampLogic.onTypeSynced acts on TEAM and FRIEND.
 */
package com.baidu.bridge.logic;

public enum SyncType {
    TEAM, FRIEND, GROUP;
}
