/*
 * Turns a response string into an object of the requested class.
 */
package com.hx.health.okhttp.callback;

/**
 *泛型参数解析接口
 */
public interface IGenericsSerializator {
    public <T> T transform(String response, Class<T> classOfT);
}
