/*
 * Serializable holder for a voice message's text, duration and uuid.
 */
package com.baidu.bridge.entity;

import java.io.Serializable;

public class VoiceEnty implements Serializable {
    private static final long serialVersionUID = -776629493570272392L;
    public String text;
    public String duration;
    public String uuid;
}
