package com.baidu.bridge.accessibility;

public class ActionEvent {

    private String key;
    
    private Object data;
    
    public ActionEvent() {
    }
    
    public ActionEvent(String key, Object data) {
        this.key = key;
        this.data = data;
    }
    
    public String getKey() {
        return key;
    }
    
}
