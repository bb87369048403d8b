/*
 * Common contract of the SMS and call sources: subscribe starts delivering messages of type T to
 * the consumer, unsubscribe stops delivery, and publish pushes one message to it.
 */
package com.calrovia.android.ble.device.band.ancs.settings;

import android.content.Context;

import com.calrovia.android.ble.device.band.ancs.model.ByteSerializable;

import io.reactivex.functions.Consumer;

public interface MessageProvider<T extends ByteSerializable> {

    /**
     * 订阅消息通知
     */
    void subscribe(Context context, Consumer<T> callback);

    /**
     * 取消订阅
     */
    void unsubscribe();

    /**
     * 发送消息推送
     *
     * @param data 待发送的消息数据
     */
    void publish(T data);
}
