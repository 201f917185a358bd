/*
 * Team-table row: id, name, display name, and total and online counts.
 */
package com.baidu.bridge.entity;

/**
 * 班组表相关实体
 *
 */
public class Team {


    public int teamId;//班组的id

    public String teamName;//班组的名字

    public int totalCount;//总数

    public int alphanumeric;//班组开头字母的最大值

    public String displayName;

    public int onlineCount;
    
}
