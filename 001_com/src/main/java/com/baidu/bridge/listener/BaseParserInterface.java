/*
 * Converts a raw string into a list of parsed objects.
 */
package com.baidu.bridge.listener;

import java.util.List;

public interface BaseParserInterface {
	List<?> parserDataToObjectArray(String trim);
}
