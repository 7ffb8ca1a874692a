/*
 * Robolectric tests for NotificationService, the background service that polls the server for news
 * and posts notifications. The service decides by local hour, so localTime picks a default time
 * zone that makes the current moment half past a given hour and records which Timer thread read
 * the clock. restoreZone puts the zone back after each test. startService builds the service from
 * the Intent the application queued at start-up, while lines and since slice the server's request
 * log so each test sees only its own requests. The tests cover posting at 8, silence at 21, and
 * destroying the service stopping its timer thread.
 */
package com.zenvito.ys.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zenvito.ys.ServerReplacement;
import com.zenvito.ys.TestSupport;
import com.zenvito.ys.function.WebpageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Instant;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

	/**
	 * Saved before any test changes it, so that restoreZone can put it back.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();
	/** 读本地时间的推送定时器线程 */
	private static volatile Thread timer;

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences news = app.getSharedPreferences("news", Context.MODE_PRIVATE);
	private final ShadowNotificationManager notices = shadowOf(
			(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	@BeforeClass
	public static void server() throws Exception {
		ServerReplacement.start();
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(ZONE);
	}

	/** 选默认时区，使此刻的本地时间为 hour 点半；并记下是哪个定时器线程读了时间 */
	private static void localTime(int hour) {
		long day = 24 * 3600000L;
		// This is the offset that turns the current UTC time of day into hour:30, kept in 0 to 24
		// h. For example, at 10:00 UTC with hour 8, 8:30 − 10:00 = −1.5 h, which the double modulo
		// turns into 22.5 h.
		long offset = ((hour * 3600000L + 1800000L - Instant.now().toEpochMilli()) % day + day) % day;
		// Offsets above 12 h are moved back a day, so 22.5 h becomes −1.5 h and stays within ±12
		// h.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "T") {
			@Override
			public int getOffset(long date) {
				// Only threads named Timer are recorded, so timer points to a timer thread that
				// read the clock and not to the test thread.
				if (Thread.currentThread().getName().startsWith("Timer")) {
					timer = Thread.currentThread();
				}
				return super.getOffset(date);
			}
		});
		// Cleared after the new zone is set, so the wait in silentFrom21 passes only after a read
		// made under this zone.
		timer = null;
	}

	private static int lines() throws Exception {
		// since starts at index from − 1, so it also repeats the last line counted here; Math.min
		// keeps that index in range when the log has not grown.
		return ServerReplacement.requests().split("\n").length;
	}

	/** 第 from 行以后服务端收到的请求 */
	private static String since(int from) throws Exception {
		String[] all = ServerReplacement.requests().split("\n");
		return String.join("\n", java.util.Arrays.copyOfRange(all, Math.min(from - 1, all.length), all.length));
	}

	/** 应用启动时发出的 NotificationService，由它创建服务 */
	private void startService() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(NotificationService.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildService(NotificationService.class, intent).create();
	}

	/** 8 点到 21 点之间按存下的新闻 id 拉取，每条发一个通知（点开网页），存下最大的新闻 id */
	@Test
	public void postsNewsFrom8() throws Exception {
		localTime(8);
		// The stored 7115 must appear as majornewsId in the request; afterwards the largest id
		// posted, 7303, replaces it.
		news.edit().putInt("news_id", 7115).commit();
		int before = lines();
		startService();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return notices.size() == 2;
			}
		});
		String sent = since(before);
		assertTrue(sent, sent.contains("/push!findNotifyList ") && sent.contains("majornewsId=7115"));
		assertEquals(7303, news.getInt("news_id", 0));
		// Notifications are keyed by news id, so 7203 and 7303 pick out the two posts.
		Notification n = notices.getNotification(7203);
		assertEquals("新型降糖药获批上市", shadowOf(n).getContentTitle().toString());
		assertEquals("每周注射一次即可。", shadowOf(n).getContentText().toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(WebpageActivity.class.getName(), open.getComponent().getClassName());
		Bundle data = open.getBundleExtra("data");
		assertEquals(2, data.getInt("type"));
		assertEquals("http://news.example:9444/news/7203.htm", data.getString("contentUrl"));
		// 摘要里的 &amp; 使文字分几段送来，拼起来才是全文
		assertEquals("吸入激素 & 支气管扩张剂是首选。", shadowOf(notices.getNotification(7303)).getContentText().toString());
	}

	/** 服务停止时取消定时器，再次创建时另起一个 */
	@Test
	public void stopCancelsTimer() throws Exception {
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class);
		Thread first = newTimer(service);
		service.destroy();
		// Waits up to five seconds for the cancelled timer thread to end before checking it.
		first.join(5000);
		assertFalse(first.isAlive());
		ServiceController<NotificationService> again = Robolectric.buildService(NotificationService.class);
		Thread second = newTimer(again);
		assertTrue(second != first && second.isAlive());
		again.destroy();
	}

	/** 创建服务，返回它新起的定时器线程 */
	private static Thread newTimer(ServiceController<NotificationService> service) {
		// Threads alive before create are recorded so the new Timer thread can be told apart from
		// older ones, including one that is still ending.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		service.create();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().startsWith("Timer") && !before.contains(t)) {
				return t;
			}
		}
		throw new AssertionError("没有新的定时器线程");
	}

	/** 21 点以后不拉取，不发通知，存下的新闻 id 不变 */
	@Test
	public void silentFrom21() throws Exception {
		localTime(21);
		int before = lines();
		startService();
		// 定时器读过时间，并已回到等待下一次（一小时后）
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Without this wait the log could be checked before the timer had run at all, and
				// the test would pass without testing anything.
				return timer != null && timer.getState() == Thread.State.TIMED_WAITING;
			}
		});
		assertFalse(since(before).contains("findNotifyList"));
		assertEquals(0, notices.size());
		// Nothing in this test writes the key, so its absence shows the service stored no id.
		assertFalse(news.contains("news_id"));
	}
}
