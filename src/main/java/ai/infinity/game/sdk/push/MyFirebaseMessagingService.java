/*
 * Receives Firebase push callbacks for the game SDK: each new token goes to TGameSDK.setPushToken,
 * and each incoming message runs through processRemoteMessage. A data payload with both method and
 * userId is treated as a command, where logout posts a kick for that user and any other method is
 * dropped. Otherwise a notification payload is copied into a TGMessage for the SDK and also shown
 * as a system notification. Results reach TGameSDK through messageHandler on the main looper, so
 * those calls run on the main thread rather than the thread delivering the message.
 */
package ai.infinity.game.sdk.push;

import ai.infinity.game.R;
import ai.infinity.game.api.TGameSDK;
import ai.infinity.game.api.bean.push.TGMessage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import common.util.AppInfo;
import common.util.Logger;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{
	@Override
	public void onDeletedMessages()
	{
		super.onDeletedMessages();
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage)
	{
		super.onMessageReceived(remoteMessage);
		processRemoteMessage(remoteMessage);
	}

	@Override
	public void onMessageSent(String msgId)
	{
		super.onMessageSent(msgId);
	}

	@Override
	public void onNewToken(String token)
	{
		super.onNewToken(token);
		TGameSDK.setPushToken(token);
	}

	public final void processRemoteMessage(RemoteMessage remoteMessage)
	{
		if (null == remoteMessage) return;
		Logger.logDebug("收到推送消息Id：" + AppInfo.lastFiveDigits(remoteMessage.getSentTime()));
		Logger.logDebug("收到推送消息时间：" + remoteMessage.getSentTime());
		Logger.logDebug("收到推送消息发送人id：" + remoteMessage.getFrom());
		if (null != remoteMessage.getNotification())
		{
			Logger.logDebug("收到推送消息标题：" + remoteMessage.getNotification().getTitle());
			Logger.logDebug("收到推送消息内容：" + remoteMessage.getNotification().getBody());
		}

		if (null != remoteMessage.getData())
		{
			String method = remoteMessage.getData().get("method");
			String userId = remoteMessage.getData().get("userId");

			Logger.logDebug("收到推送消息标题method：" + method);
			Logger.logDebug("收到推送消息内容method：" + userId);

			// Both keys must be non-empty; a command with any other method still returns here,
			// giving neither a TGMessage nor a notification, while data without these keys falls
			// through.
			if (!TextUtils.isEmpty(method) && !TextUtils.isEmpty(userId))
			{
				if ("logout".equals(method))
				{
					Message message = messageHandler.obtainMessage();
					message.what = 2;
					message.obj = userId;
					messageHandler.sendMessage(message);
				}
				return;
			}
		}
		if (null == remoteMessage) return;
		// Data-only messages without a notification payload stop here.
		if (null == remoteMessage.getNotification()) return;
		TGMessage message = new TGMessage();
		message.setId(remoteMessage.getMessageId());
		message.setTitle(remoteMessage.getNotification().getTitle() + "");
		message.setTime(AppInfo.formatTime(remoteMessage.getSentTime()));
		message.setContent(remoteMessage.getNotification().getBody());
		message.setSenderId(remoteMessage.getFrom());
		// Code 1 hands the TGMessage to the SDK before any notification is built.
		Message handlerMessage = messageHandler.obtainMessage();
		handlerMessage.what = 1;
		handlerMessage.obj = message;
		messageHandler.sendMessage(handlerMessage);
		try
		{
			// Without NotificationCompat on the classpath the SDK still has the message, but no
			// system notification appears.
			Class.forName("androidx.core.app.NotificationCompat");
		}
		catch (ClassNotFoundException e)
		{
			return;
		}
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		// Android 8.0 and later need a channel; creating channel 1 again on later messages keeps a
		// single channel.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			notificationManager.createNotificationChannel(new NotificationChannel("1", "Game", NotificationManager.IMPORTANCE_HIGH));
			builder.setChannelId("1");
		}
		builder.setContentTitle(remoteMessage.getNotification().getTitle())
				.setContentText(remoteMessage.getNotification().getBody())
				.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher))
				.setSmallIcon(R.mipmap.ic_launcher)
				.setPriority(Notification.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_SOUND);
		Notification notification = builder.build();
		// A later notify with the same id replaces the shown notification instead of adding
		// another.
		notificationManager.notify(AppInfo.lastFiveDigits(remoteMessage.getSentTime()), notification);
	}

	/**
	 * Code 1 carries a TGMessage for setPushMessage, code 2 a user id for accountKicked with this
	 * service as context, and other codes are ignored.
	 */
	public Handler messageHandler = new Handler(Looper.getMainLooper())
	{
		@Override
		public void handleMessage(Message message)
		{
			super.handleMessage(message);
			switch (message.what)
			{
				case 1:
					TGameSDK.setPushMessage((TGMessage) message.obj);
					break;
				case 2:
					String userId = (String) message.obj;
					TGameSDK.accountKicked(MyFirebaseMessagingService.this,userId);
					break;
				default:
					break;
			}
		}
	};
}
