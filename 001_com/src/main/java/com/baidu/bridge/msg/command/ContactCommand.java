/*
 * Fixes the superCommand to "contact" for address-book commands and leaves the command code and
 * version to subclasses.
 */
package com.baidu.bridge.msg.command;

/**
 * 通讯录命令基类
 * 
 */
public abstract class ContactCommand extends BaseCommand {
    @SuppressWarnings("unused")
    private static final String TAG = "ContactCommand";

    /**
     * 创建通讯录协议命令
     * 
     * @param command
     *            命令
     * @param version
     *            版本号
     */
    public ContactCommand(String command, String version) {
        super("contact", command, version);
    }
}
