package com.baidu.bridge.translate;

import com.baidu.bridge.request.Response2;

/**
 * Takes no input, so an implementation must hold its own source. One call returns the whole
 * translated response.
 */
public interface Translator {

    /**
     * Produces the translated response.
     */
    Response2 translate();

}
