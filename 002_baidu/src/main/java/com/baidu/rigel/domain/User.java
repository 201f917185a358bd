package com.baidu.rigel.domain;

public class User {
    /**
     * Fields start as "" rather than null. The setters still accept null, and toString prints it
     * as "null".
     */
    private String uid = "";
    private String nickname = "";
    private String avatar = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public String toString() {
        return "User [uid=" + uid + ", nickname=" + nickname + ", avatar=" + avatar + "]";
    }
}
