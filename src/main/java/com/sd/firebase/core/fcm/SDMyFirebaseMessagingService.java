package com.sd.firebase.core.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sd.util.SDBundle;

import event.codes.StringTable;

import logging.Logger;

import services.ServiceLocator;

import channel.AnalyticsChannel;

/**
 * 用于处理Firebase远程消息服务(Firebase Cloud Messaging)，
 * 包括接收消息、处理新的设备令牌等。
 */
public class SDMyFirebaseMessagingService extends FirebaseMessagingService {

  /**
   * 当FCM服务将消息发送到您的应用程序时被调用。
   *
   * @param remoteMessage 远程消息对象，包含消息的各种属性。
   */
  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
    // A push may start the process before any activity: the SDK's parts (the event bus) are made
    // here then.
    ServiceLocator.initialize();

    // 记录消息发送者的ID。
    Logger.info("sd_fcm", "Service From: " + remoteMessage.getFrom());

    // 记录消息数据载荷（如果有）。
    Logger.info("sd_fcm", "Message data payload: " + remoteMessage.getData());

    // 记录消息收到的事件
    SDBundle bundle = SDBundle.of(StringTable.FCM_EVENT_KEY, StringTable.FCM_MESSAGE_RECEIVED);
    // Every received message posts the same received event, whether it carries data, a
    // notification or both.
    ServiceLocator.getChannelDispatcher().post(AnalyticsChannel.FirebaseEvent, "sd_fcm", bundle);

    // 检查消息是否包含通知部分。
    if (remoteMessage.getNotification() != null) {
      // 记录消息的通知正文。
      Logger.info("sd_fcm", "Message Notification Body: " + remoteMessage.getNotification().getBody());
    }
  }

  /**
   * 当FCM为您的应用实例生成新令牌时，或者现有令牌更新时调用。
   *
   * @param token 新的设备令牌。
   */
  @Override
  public void onNewToken(String token) {
    // Runs when a token is first created and on each refresh. The token is logged in full before
    // it is handed on.
    Logger.info("sd_fcm", "Refreshed token: " + token);

    // 发送新令牌到您的应用程序后端服务器，以便于将来向该设备发送消息。
    sendRegistrationToServer(token);
  }

  /**
   * 发送注册令牌到您的应用程序服务器。
   *
   * @param token 设备的新令牌。
   */
  private void sendRegistrationToServer(String token) {
    // 如果您的应用支持登录，则可以在此处实现您的逻辑
    // 以将令牌发送到您的服务器。
  }
}
