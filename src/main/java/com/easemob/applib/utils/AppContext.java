/*
 * Sets up the Universal Image Loader once when the application process starts, and hands out a
 * shared set of display options for image views. onCreate calls initImageLoader, and that must
 * happen before any ImageLoader display call, because the loader singleton rejects work until it
 * has a configuration. The static fields hold a login flag and a community id and name as
 * process-wide state.
 */
package com.easemob.applib.utils;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;

import com.landetor.activity.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class AppContext extends Application{
	public static AppContext instance;
	// 保存用户名密码及登陆状态文件名称
	public static final String SAVE_USERINFO_NAME = "yunlehui_loginuser";
	
	/**
	 * Static fields live as long as the process, so their values survive across activities but
	 * reset to these defaults when the process restarts.
	 */
	public static boolean isLogin = false;
	public static String community_id = "";
	public static String community = "";
	
	@TargetApi(9)
	@Override
	public void onCreate(){
		super.onCreate();
		
		initImageLoader(getApplicationContext());
	}

	public static AppContext getInstance() {
		return instance;
	}
	/**
	 * 初始化图片配置信息
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Options applied to any display call that passes no options of its own: cache in memory
		// and on disk.
		DisplayImageOptions defaultoptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// This configuration tuning is custom. You can tune every option, you may
		// tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024) // 50 Mb
				.defaultDisplayImageOptions(defaultoptions)
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs() // Remove
																					// for
																					// release
																					// app
				.memoryCacheSize(50 * 1024 * 1024).build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * 加载图片
	 */
	public static DisplayImageOptions getImageLoadOptios(){
		// 显示图片的配置
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.whiteimage1)
				.displayer(new FadeInBitmapDisplayer(100)).showImageForEmptyUri(R.drawable.whiteimage1)
				.showImageOnFail(R.drawable.whiteimage1).cacheInMemory(true).cacheOnDisk(true).build();
		
		// A new options object is built on each call. The same drawable is shown while loading,
		// for an empty URI and on failure, and the real image fades in over 100 ms.
		return options;
	}
}
