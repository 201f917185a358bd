package com.baidu.bridge.accessibility;

public class AccessibilityItem {
    
    private String name;
    
    private int index;
    
    private String path;
    
    private String value = "";
    
    private AccessibilityItem parent;

    public AccessibilityItem(String name, int index, String path, String value) {
        this.name = name;
        this.index = index;
        this.path = path;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setParent(AccessibilityItem parent) {
        this.parent = parent;
    }

    public String getValue() {
        return value;
    }

    public int getIndex() {
        return index;
    }

    public String getPath() {
        return path;
    }

    public AccessibilityItem getParent() {
        return parent;
    }

}
