/*
 * Keeps a push client connected in the background and relays app events to other users through it.
 * Each start spawns a thread that rebuilds the client for the stored user id and registers a
 * listener. The listener turns each received message into a system notification plus an
 * action_message_notice broadcast. A receiver registered in onCreate catches broadcasts for hire,
 * recommend, remind and fans events and sends them out as push messages with an action code. push,
 * initClient and the shutdown in onDestroy all synchronize on the service, so sending never
 * overlaps replacing or stopping the client.
 */
package com.prinovik.android.lycheepark.activity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import com.prinovik.android.lycheepark.R;
import com.prinovik.android.lycheepark.SharedPreference;
import com.prinovik.android.lycheepark.util.LogX;
import com.wesley.android.hotpush.v1.HotPushConfig;
import com.wesley.android.hotpush.v1.HotPushListener;
import com.wesley.android.hotpush.v1.HotPushNotificator;
import com.wesley.android.hotpush.v1.protocol.HotPushClient;
import com.wesley.android.hotpush.v1.protocol.Message;
import com.wesley.android.hotpush.v1.protocol.PushMessage;
import com.wesley.android.hotpush.v1.protocol.ReceivedMessage;

import java.util.Date;
import java.util.Map;

public class SystemService extends Service {
	HotPushClient client;
	MessageReceiver mMessageReceiver;
	/**
	 * Action codes placed in outgoing messages; recommend and remind both use 5.
	 */
	private static final int MESSAGE_HIRE = 2;
	private static final int MESSAGE_PUSH = 3;
	private static final int MESSAGE_RECOMMEND = 5;
	// 本应用的签名级权限, 发广播者须持有
	static final String PERMISSION_PUSH = "com.prinovik.android.lycheepark.permission.PUSH";

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		LogX.i("test", "服务被启动");
		// Client setup runs off the main thread, and each start call replaces any existing client.
		new Thread(new Runnable() {

			@Override
			public void run() {
				initClient();
			}

		}).start();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_message_hire");
		filter.addAction("action_message_recommend");// 接受推荐
		filter.addAction("action_message_remind");
		filter.addAction("action_message_fans");
		// 只收本应用发出的广播
		if (Build.VERSION.SDK_INT >= 33) {
			// API 33 and later accept the not-exported flag; older versions instead require
			// senders to hold PERMISSION_PUSH.
			registerReceiver(mMessageReceiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mMessageReceiver, filter, PERMISSION_PUSH, null);
		}
	}

	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action_message_hire")) {
				String userId = intent.getStringExtra("userId");
				// An empty id skips sending.
				if (!userId.equals("")) {
					push(MESSAGE_HIRE, userId, getResources().getString(R.string.push_hire_tips));
				}

			} else if (intent.getAction().equals("action_message_recommend")) {
				String userId = intent.getStringExtra("userId");
				if (!userId.equals("")) {
					push(MESSAGE_RECOMMEND, userId,getResources().getString(R.string.push_tips));
				}

			} else if (intent.getAction().equals("action_message_remind")) {
				String studentIds = intent.getStringExtra("studentIds");
				if (!studentIds.equals("")) {
					// Remind sends to the studentIds extra using the recommend action code.
					push(MESSAGE_RECOMMEND, studentIds,getResources().getString(R.string.push_tips));
				}

			} else if (intent.getAction().equals("action_message_fans")) {
				String userId = intent.getStringExtra("userId");
				if (!userId.equals("")) {
					push(MESSAGE_PUSH, userId, getResources().getString(R.string.push_recommend_tips));
				}

			}

		}
	}

	/**
	 * 发送推送消息
	 */
	private synchronized void push(int action, String to, String msg) {
		if (client == null) { // 推送客户端尚未建好
			// A message sent before initClient has finished is dropped, not queued.
			return;
		}
		PushMessage message = new PushMessage();
		// The body is key=value pairs joined by &: the action code, the system id "11", the target
		// id or ids and the message text.
		message.customerMessageBody = ("action=" + action + "&system=11" 
				+ "&uid=" + to + "&msg=" + msg).getBytes();
		message.pack();
		System.out.println(new String(message.getMessageBuffer()));
		client.sendMessage(message);
	}

	private synchronized void initClient() {
		// Stops and drops any previous client so repeated starts leave only one running.
		if (client != null) {
			client.stop();
			client = null;
		}
		LogX.i("test", "服务已启动");
		client = new HotPushClient(getApplicationContext(), "11");
		HotPushConfig parameter = new HotPushConfig();
		parameter.keepAlive = true;
		// The client identifies itself with the stored user's id, read at setup time.
		parameter.uid = SharedPreference.getUserInfo(getApplicationContext()).getUserId();
		parameter.hotPushIp = "203.0.113.76";
		parameter.hotPushPort = 58000;
		client.setConfig(parameter);
		// 注册消息接收
		client.registerMessageListener(new HotPushListener() {

			@Override
			public void onHotPushMessageReceived(int statusCode,
					ReceivedMessage message) {
				switch (statusCode) {
				case 0:
					// Status 0 carries a body that is parsed into key/value pairs, and only "msg"
					// is shown; other statuses are ignored.
					Map<String, String> map = Message.getKV(message
							.getMessageBody());

					HotPushNotificator.notifyNewMessage(
							SystemService.this.getApplicationContext(),
							MainActivity.class.getName(), R.drawable.logo,
							new Date().toLocaleString() + "  "
									+ getString(R.string.app_name),
							getString(R.string.app_name), map.get("msg"));
					// Tells the app that a new notice has arrived.
					sendBroadcast(new Intent("action_message_notice"));
					break;
				default:
					break;
				}

			}
		});
		client.start();
	}

	@Override
	public void onDestroy() {
		// Unregisters first so no new broadcast can call push once the client is stopped.
		unregisterReceiver(mMessageReceiver);
		synchronized (this) {
			if (client != null) {
				client.stop();
			}
		}
		super.onDestroy();
	}

}
