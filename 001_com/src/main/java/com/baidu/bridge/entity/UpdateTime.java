/*
 * Records the cloud update times for teams, friends, blocks, groups and user queries. It either
 * starts at zero or copies all five values from a TimestampResponse.
 */
package com.baidu.bridge.entity;

import com.baidu.bridge.msg.response.TimestampResponse;

/**
 * 客户端记录云端的历史信息更新时间
 * 
 *
 */
public class UpdateTime {
    public long getTeamTime;
    public long getFriendTime;
    public long getBlockTime;
    public long getGroupTime;
    public long queryUserTime;
    public UpdateTime() {
        super();
        getTeamTime = 0;
        getFriendTime = 0;
        getBlockTime = 0;
        getGroupTime = 0;
        queryUserTime = 0;
    }
    /**
     * Calls this() first and then overwrites all five times; a null resp throws
     * NullPointerException at the first copy.
     */
    public UpdateTime(TimestampResponse resp) {
        this();
        this.getTeamTime = resp.getTeamTime;
        this.getFriendTime = resp.getFriendTime;
        this.getBlockTime = resp.getBlockTime;
        this.getGroupTime = resp.getGroupTime;
        this.queryUserTime = resp.queryUserTime;
    }
    @Override
    public String toString() {
        return "UpdateTime [queryUserTime=" + queryUserTime + ", getTeamTime=" + getTeamTime + ", getBlockTime="
                + getBlockTime + ", getFriendTime=" + getFriendTime + ", getGroupTime=" + getGroupTime + "]";
    }


}
