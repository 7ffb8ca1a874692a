/*
 * Starts NotificationService when the application process is created and keeps a Directory_Bean
 * list that other code can share through its getter and setter.
 */
package com.zenvito.ys.function;

import android.app.Application;
import android.content.Intent;

import com.zenvito.ys.data.Directory_Bean;
import com.zenvito.ys.service.NotificationService;

import java.util.List;

public class ZenvitoYSApplication extends Application {
	/**
	 * Stays null until setDirBean is called, and the same list reference is stored.
	 */
	private List<Directory_Bean> dirBean;

	@Override
	public void onCreate() {
		super.onCreate();
		Intent intent = new Intent(this, NotificationService.class);
		startService(intent);
	}

	public List<Directory_Bean> getDirBean() {
		return dirBean;
	}

	public void setDirBean(List<Directory_Bean> dirBean) {
		this.dirBean = dirBean;
	}

}
