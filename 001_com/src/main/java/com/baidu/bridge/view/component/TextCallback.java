package com.baidu.bridge.view.component;

public interface TextCallback {
    /**
     * @param word text 内容
     */
    void onText(String word);
}
