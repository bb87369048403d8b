package com.calrovia.android.ble.device.band.ancs.model;

import com.calrovia.android.ble.device.band.ancs.settings.MessageRegistry;

/**
 * 消息类型
 */
public interface MessageType {

    /**
     * 创建应用消息
     *
     * @param title 标题
     * @param content 内容
     * @param unreadCount 未读条数
     */
    default AppMessage createAppMessage(String title, String content, int unreadCount) {
        AppMessage appMessage = new AppMessage();
        // serialize reads the app ID from this type, so a message built here is never left without
        // one.
        appMessage.setMessageType(this);
        appMessage.setTitle(title);
        appMessage.setContent(content);
        appMessage.setUnreadCount(unreadCount);
        return appMessage;
    }

    /**
     * 是否启用
     */
    default boolean isEnable() {
        // The enabled state is keyed by app ID only, so types sharing an ID share the setting.
        return MessageRegistry.isEnable(getAppId());
    }

    /**
     * @return 应用id
     */
    int getAppId();

    /**
     * @return 包名
     */
    String getPackageName();

}
