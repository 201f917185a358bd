/*
 * Turns a raw response string into a result of type T.
 */
package com.baidu.rigel.volley.http;

public interface IParser<T>
{
    T parse(String response);

}
