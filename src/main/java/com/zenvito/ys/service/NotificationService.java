/*
 * Background service that polls the news server every hour, starting 10 seconds after creation,
 * but only between 08:00 and 20:59 with a network connection. Each poll posts the highest news id
 * seen so far, parses the XML reply with NotificationHandler, stores the new highest id in
 * preferences and hands the list to a Handler. The Handler runs on the thread that created the
 * service and posts one system notification per item, each opening WebpageActivity with the item's
 * details. The timer thread and the Handler share only the message, and the timer is cancelled in
 * onDestroy.
 */
package com.zenvito.ys.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zenvito.ys.function.JXParameter;
import com.zenvito.ys.function.WebpageActivity;
import com.zenvito.ys.http.ConnectionUtil;
import com.zenvito.ys.http.HttpUtil;
import com.zenvito.ys.util.Utils;
import com.zenvito.zhiyeyaoshi.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * 消息推送服务，用于定时拉取服务器消息接口。
 * 
 */
public class NotificationService extends Service {

	/**
	 * Private "news" preferences; key "news_id" holds the largest news id received, so each poll
	 * asks only for later items.
	 */
	private SharedPreferences newsIdPreference;
	// 定时拉取的定时器，服务停止时取消，再次创建时重新开始
	private Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		newsIdPreference = getSharedPreferences("news", MODE_PRIVATE);

		timer = new Timer();
		// First run after 10 000 ms, then every 3 600 000 ms (one hour), on the Timer's own
		// thread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (!(isWorkTime() && ConnectionUtil
						.isNetwork(NotificationService.this))) {
					return;
				}
				// URL
				String url = "http://www.news-server.example:9444/push!findNotifyList";
				// 参数map
				Map<String, String> map = new HashMap<String, String>();
				// 0 on the first run, when nothing is stored yet.
				int news_id = newsIdPreference.getInt("news_id", 0);
				map.put("majornewsId", "" + news_id);
				map.put("pushToApp", "pharmacist");
				String result = HttpUtil.queryArgumentForPost(url, map);
				if (result != null && !result.equals("")) {
					// getBytes uses the platform default charset to turn the reply back into bytes
					// for the parser.
					InputStream is = new ByteArrayInputStream(result.getBytes());
					try {
						SAXParserFactory factory = SAXParserFactory
								.newInstance();
						// Without namespace awareness localName can be empty, and
						// NotificationHandler matches only on localName.
						factory.setNamespaceAware(true);
						SAXParser parser = factory.newSAXParser();
						NotificationHandler callback = new NotificationHandler();
						parser.parse(is, callback);
						List<NotificationData> list = callback.getList();
						if (list == null || list.size() == 0) {
							return;
						}
						// Keeps the largest id: stored 40 and items 41 and 45 give 45.
						for (int i = 0; i < list.size(); i++) {
							news_id = Utils.getMaxInt(news_id, list.get(i)
									.getNewsId());
						}
						// Stored before the notifications are shown, so the same items are not
						// requested again on the next poll.
						newsIdPreference.edit().putInt("news_id", news_id)
								.commit();
						Message message = new Message();
						message.what = 0;
						message.obj = callback.getList();
						// Moves the list off the Timer thread to the Handler, which builds and
						// posts the notifications.
						handler.sendMessage(message);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserConfigurationException e) {
						e.printStackTrace();
					} catch (SAXException e) {
						e.printStackTrace();
					}
				}
			}
		}, 10 * 1000, 60 * 60 * 1000);
	}

	@Override
	public void onDestroy() {
		// Stops future polls; a later onCreate starts a new Timer.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * Created with the service, so it runs handleMessage on the thread that created the service.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			List<NotificationData> list = (List<NotificationData>) msg.obj;
			if (list == null || list.size() == 0) {
				return;
			}
			// 得到系统的NotificationManager
			NotificationManager notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
			for (NotificationData data : list) {
				// 设置Intent
				Intent intent = new Intent(NotificationService.this,
						WebpageActivity.class);
				Bundle b = new Bundle();
				b.putInt("type", JXParameter.URL_TYPE_NEWS);
				b.putString("title", "医药新闻");
				b.putString("contentUrl", data.getPushNewsurl());
				b.putString("imageUrl", data.getPushImageurl());
				b.putString("subject", data.getPushTitle());
				b.putString("content", data.getPushAbstract());
				// The Bundle under "data" carries everything WebpageActivity needs to show the
				// article.
				intent.putExtra("data", b);
				// 得到contentIntent
				PendingIntent pIntent = PendingIntent.getActivity(
						NotificationService.this, data.getNewsId(), intent,
						0);
				// 为Notification设置相关值
				Notification mNotify = new Notification(R.drawable.news_info,
						data.getPushTitle(), System.currentTimeMillis());
				// 默认提示音、振动和指示灯
				mNotify.defaults = Notification.DEFAULT_ALL;
				// Removes the notification when the user taps it.
				mNotify.flags |= Notification.FLAG_AUTO_CANCEL;
				// Each item is posted under its newsId, so a second item with the same id replaces
				// the first, and the same id as request code keeps each PendingIntent's extras
				// apart.
				mNotify.setLatestEventInfo(NotificationService.this,
						data.getPushTitle(), data.getPushAbstract(), pIntent);
				// 送出Notification
				notificationManager.notify(data.getNewsId(), mNotify);
			}
		}
	};

	/**
	 * True for hours 8 through 20 in local time: 20:59 polls, 21:00 and 07:59 do not.
	 */
	private boolean isWorkTime() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour >= 8 && hour < 21) {
			return true;
		} else {
			return false;
		}
	}
}
