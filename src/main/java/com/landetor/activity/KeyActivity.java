/*
 * Main door-key screen. It loads the user's valid keys on a background thread each time it
 * resumes, and opens a door from the round center button or from a phone shake. With one key it
 * opens directly; with several it offers a grid dialog to choose from. The outcome of the open
 * call is stored in result, which the button's rotate animation reads when it ends to pick a smile
 * or cry background. A separate avatar button signs in to the chat SDK on a background thread,
 * rebuilds the contact list in memory and in the local database, and then starts the chat main
 * screen. A banner pager with indicator dots and an accelerometer listener run between onResume
 * and onPause.
 */
package com.landetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMValueCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.utils.Friends;
import com.easemob.applib.utils.SQLiteHelperTalk;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.landetor.app.DoorValidTool;
import com.landetor.app.MyApplication;
import com.landetor.app.OpenDoorTool;
import com.landetor.bean.KeyInfor;
import com.landetor.utils.MyWifiManager;
import com.landetor.utils.ShakeListener;
import com.landetor.utils.ToastUtil;
import com.landetor.view.mfy.adapter.KeysMenuAdapter;
import com.landetor.view.mfy.adapter.MyPagerAdapter;
import com.landetor.view.mfy.view.AutoScrollViewPager;
import com.landetor.view.mfy.view.CircleButton;
import com.landetor.view.mfy.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyActivity extends Activity{	
	public static final int[] ITEM_DRAWABLES = { R.drawable.blue,  
		R.drawable.yellow, R.drawable.red, R.drawable.purple };
	
	CircleButton btn_open;
	/**
	 * Outcome of the last open attempt. The value 1 gives the smile background when the rotate
	 * animation ends, and any other value gives the cry background. doNewOpen sets it to 0 when no
	 * key is available.
	 */
	int result;
	
	/**
	 * Set to null and then refilled by the background thread in every onResume, and also replaced
	 * through keyChange; null or empty means no key can be opened.
	 */
	private List<KeyInfor> l_keys ;
	
	
	private View menuView;
	/**
	 * Built once in onCreate and reused; it is shown only when more than one key is loaded, and
	 * each grid position indexes l_keys.
	 */
	private Dialog menuDialog;// 菜单dialog
	private GridView menuGrid;
	
	private static Context context;
	/**
	 * Created in onCreate and queried in onResume, where the Wi-Fi connection state selects the
	 * center button's background.
	 */
	public static MyWifiManager mManager ;

	private Animation mAnimation,mShakeAnimation;
	/*************微聊************************/
	private boolean progressShow;
	/**
	 * Set when the chat session was already logged in at the time of the tap. The progressShow
	 * field above it gates the login callbacks and turns false when the progress dialog is
	 * cancelled.
	 */
	private boolean autoLogin = false;
	
	private SharedPreferences sp1;
	private String userNameValue;
	/**
	 * Scratch value that setUserHearder resets to null and refills from the local friends table on
	 * each call.
	 */
	private String nickName = null;
	private SharedPreferences sp;

	/*************微聊************************/
	private SensorManager mSensorManager = null;
	private Vibrator mVibrator = null;
	/**
	 * Created in onResume only when the shake_switch preference tag equals "关"; each such resume
	 * makes a new listener.
	 */
	ShakeListener mShakeListener = null;

	/**
	 * Message codes read by handler; any other code makes handler toast the string stored under
	 * "value" in the message bundle.
	 */
	private static final int SENSOR_SHAKE = 10;
	private static final int START_RONG = 291;
	
	
	private ImageView[] imageViews = null;
    /**
     * Auto-scroll starts on the resume thread and stops in onPause.
     */
    private AutoScrollViewPager advPager = null;
	
    @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENSOR_SHAKE:
				break;
			case START_RONG:
				startActivity(new Intent(KeyActivity.this, com.easemob.chatuidemo.activity.MainActivity.class));
				break;
			// Fallback for codes other than the two above; it expects a Bundle holding a "value"
			// string.
			default:
				{
					String val = msg.getData().getString("value");
					Toast.makeText(KeyActivity.this, val, Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws at runtime.
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_key);
		
		context=this;
		mManager = new MyWifiManager(this);
		
		
		XzClick xzc = new XzClick();
		CircleImageView main_xzsh=(CircleImageView)findViewById(R.id.main_xzsh);
		main_xzsh.setOnClickListener(xzc);
		CircleImageView main_xzty=(CircleImageView)findViewById(R.id.main_xzty);
		main_xzty.setOnClickListener(xzc);
		CircleImageView main_qt=(CircleImageView)findViewById(R.id.main_qt);
		main_qt.setOnClickListener(xzc);
		CircleImageView main_sqxz=(CircleImageView)findViewById(R.id.main_sqxz);
		final String express = getResources().getString(R.string.url_app) + "/" + "friends.htm";
		final String expressGroup = getResources().getString(R.string.url_app) + "/" + "get_my_group.htm";
    	main_sqxz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Missing stored credentials come back as empty strings and are passed to login
				// unchanged.
				sp = getSharedPreferences("login_preferences", MODE_PRIVATE);
				final String userName  = sp.getString("huan_userName" , "");
				final String Password  = sp.getString("XMPP_PASSWORD" , "");
				final ProgressDialog pd = new ProgressDialog(KeyActivity.this);
				
				// Runs off the UI thread so the SDK login check and call do not block the screen.
				new Thread(){
					@Override
					public void run() {
						progressShow = true;
						pd.setCanceledOnTouchOutside(false);
						// Cancelling the dialog clears progressShow, so login callbacks that
						// arrive later do nothing.
						pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								progressShow = false;
							}
						});
						long start = System.currentTimeMillis();
						// An existing SDK session skips the login and goes straight to the chat
						// main screen.
						if(DemoHXSDKHelper.getInstance().isLogined()){
							autoLogin = true;
							startActivity(new Intent(KeyActivity.this, com.easemob.chatuidemo.activity.MainActivity.class));
						}else{
							EMChatManager.getInstance().login(userName, Password, new EMCallBack() {
								@Override
								public void onSuccess() {
									// Proceeds only while the progress dialog has not been
									// cancelled.
									if(progressShow){
										MyApplication.getInstance().setUserName(userName);
										MyApplication.getInstance().setPassword(Password);
										try {
											// ** 第一次登录或者之前logout后再登录，加载所有本地好友和群组到memory
											// 手动获取好友列表
											EMGroupManager.getInstance().loadAllGroups();
											// Loads cached groups and conversations into memory
											// before the server contact fetch below, which
											// completes asynchronously through its own callback.
											EMChatManager.getInstance().loadAllConversations();
											HXSDKHelper.getInstance().asyncFetchContactsFromServer(new EMValueCallBack<List<String>>() {
												@Override
												public void onSuccess(List<String> usernames) {
													Context context = HXSDKHelper.getInstance().getAppContext();
													System.out.println("----------------" + usernames.toString());
													// 保存好友列表
													EMLog.d("roster", "contacts size: " + usernames.size());
													// Keyed by username, so a name returned twice by the
													// server keeps a single entry.
													Map<String, User> userlist = new HashMap<String, User>();
													for (String username : usernames) {
														User user = new User();
														user.setUsername(username);
														// Computes the index letter from the local nickname
														// or the username.
														setUserHearder(username, user);
														userlist.put(username, user);
													}
													// 添加user"申请与通知"
													User newFriends = new User();
													newFriends.setUsername("item_new_friends");
													String strChat = context.getString(R.string.Application_and_notify);
													newFriends.setNick(strChat);
													// Reserved keys are added after the server contacts,
													// so a server contact with the same name would be
													// overwritten.
													userlist.put("item_new_friends", newFriends);
													// 添加"群聊"
													User groupUser = new User();
													String strGroup = context.getString(R.string.group_chat);
													groupUser.setUsername("item_groups");
													groupUser.setNick(strGroup);
													groupUser.setHeader("");
													userlist.put("item_groups", groupUser);

													// 添加"聊天室"
													User chatRoomItem = new User();
													String strChatRoom = context.getString(R.string.chat_room);
													chatRoomItem.setUsername("item_chatroom");
													chatRoomItem.setNick(strChatRoom);
													chatRoomItem.setHeader("");
													userlist.put("item_chatroom", chatRoomItem);

													// 存入内存
													MyApplication.getInstance().setContactList(userlist);
													// 存入db
													UserDao dao = new UserDao(context);
													List<User> users = new ArrayList<User>(userlist.values());
													dao.saveContactList(users);

													// Reports a successful contact sync; receiving
													// events is enabled only once groups are synced as
													// well.
													HXSDKHelper.getInstance().notifyContactsSyncListener(true);

													if (HXSDKHelper.getInstance().isGroupsSyncedWithServer()) {
														HXSDKHelper.getInstance().notifyForRecevingEvents();
													}
												}
												@Override
												public void onError(int error, String errorMsg) {
													// A failed contact fetch is only reported to
													// listeners; it does not undo the login.
													HXSDKHelper.getInstance().notifyContactsSyncListener(false);
												}
											});
										} catch (Exception e) {
											e.printStackTrace();
											// 取好友或者群聊失败，不让进入主页面
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													pd.dismiss();
													MyApplication.getInstance().logout(null);
													Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
												}
											});
											return;
										}
										// 更新当前用户的nickname
										boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(MyApplication.currentUserNick.trim());
										// A failed nickname update is only logged; the flow still
										// continues to the chat screen.
										if (!updatenick) {
											Log.e("LoginActivity", "update current user nick fail");
										}
										// Skips the dismiss once the activity is finishing or the
										// dialog is not showing.
										if (!KeyActivity.this.isFinishing() && pd.isShowing()) {
											pd.dismiss();
										}
										// 进入主页面
										Intent intent = new Intent(KeyActivity.this, com.easemob.chatuidemo.activity.MainActivity.class);
										startActivity(intent);
										// Removes this screen from the back stack once the chat
										// screen is open.
										finish();
									}
								}

								@Override
								public void onProgress(int progress, String status) {

								}

								@Override
								public void onError(int code, final String message) {
									if(progressShow){
										// UI work in this callback is posted to the UI thread,
										// because dialog dismissal and toasts must run there.
										KeyActivity.this.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												pd.dismiss();
												Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
											}
										});
									}
								}
							});
						}
					}
				}.start();

			}
    	});
		CircleImageView main_xzlh=(CircleImageView)findViewById(R.id.main_xzlh);
		main_xzlh.setOnClickListener(xzc);


		mAnimation = AnimationUtils.loadAnimation(this, R.anim.rotaterepeat );
		btn_open = (CircleButton) findViewById( R.id.btn_open );
		btn_open.setRollAnimator(getResources().getColor(R.color.color_center_btn), 1000);
		btn_open.setOnClickListener(new View.OnClickListener() 
		{				
				@Override
				public void onClick( View v )
				{
					// With one key, result is set here before the animation ends; with several
					// keys it is set only when a grid item is tapped.
					doNewOpen();	

				btn_open.startAnimation(mAnimation);
				// The listener is attached after the animation has started and is replaced on
				// every tap.
				mAnimation.setAnimationListener(new Animation.AnimationListener() {
		
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
		
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
		
					@Override
					public void onAnimationEnd(Animation animation) {
						 // Picks the final face from the stored open result, then shakes the
						 // button through five cycles.
						 if(result==1)
         					btn_open.setBackgroundResource( R.drawable.bsmile );                       
         				else
         					btn_open.setBackgroundResource( R.drawable.bcry );
						 shakeAnimation(5);
					}
				});

				}
		});
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		MyApplication app = (MyApplication)getApplication();
		app.addActivity(this);
		
		menuView = View.inflate(this, R.layout.key_menu_grid, null);
		menuDialog = new Dialog(this, R.style.dialog);
		// Tapping outside the dialog closes it without opening any key; the window alpha 0.92
		// makes it slightly see-through.
		menuDialog.setContentView(menuView);
		menuDialog.setCanceledOnTouchOutside(true);
		Window window = menuDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.92f; // 设置透明度
		window.setAttributes(lp);
		menuGrid = (GridView) menuView.findViewById(R.id.gridview);
		menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The grid adapter is built from the same l_keys in doNewOpen, so the position
				// maps straight to a key.
				open(l_keys.get(position));
			}
		});
		
    	// 初始化ViewPager
    	initViewPager();
    	
    	SharedPreferences sp = getSharedPreferences("shake_switch", Activity.MODE_PRIVATE);
		String tag = sp.getString("tag", "");
		
	}
	
	/**
	 * Builds the animation only on the first call. It moves 10 px on both axes, and the cycle
	 * interpolator repeats that movement CycleTimes times within 1000 ms, so shakeAnimation(5)
	 * gives five back-and-forth moves in one second. Because the animation is cached, later calls
	 * reuse the first cycle count whatever argument they pass.
	 */
	public void shakeAnimation(int CycleTimes){
		if(mShakeAnimation == null){
			mShakeAnimation = new TranslateAnimation(0,10, 0, 10);
			mShakeAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
			mShakeAnimation.setDuration(1000);
			mShakeAnimation.setRepeatMode(Animation.REVERSE);
		}
		btn_open.startAnimation(mShakeAnimation);
		
	}
	
	public void startVibrato() { 
	
		// Vibrator pattern: wait 500 ms, vibrate 200 ms, wait 500 ms, vibrate 200 ms; -1 means it
		// is played once without repeating.
		mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
	}
	
	private class XzClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
		}
	}
	
    /**
     * Adds one 20×20 px indicator dot per banner image, with the first dot focused. The pager's
     * adapter receives the same image ids, so the dot count and the page count stay equal.
     */
    private void initViewPager() {
    	int[] imgId = {R.drawable.adv01,R.drawable.advertising_default_2,R.drawable.advertising_default_3,R.drawable.advertising_default,};
    	
    	ViewGroup group = (ViewGroup)findViewById(R.id.viewGroup);

        imageViews = new ImageView[imgId.length];
        for(int i=0;i<imgId.length;i++){
         		ImageView imageView = new ImageView(this);
      			LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(20, 20);
      			par.setMargins(3, 0, 3, 0);
      			imageView.setLayoutParams(par);
      			imageView.setPadding(20, 0, 20, 0);
      			imageViews[i] = imageView;
      			if(i==0){
      				imageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
      			}else{
      				imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
      			}
            	group.addView(imageViews[i]);
        }

        advPager = (AutoScrollViewPager)findViewById(R.id.adv_pager);
        advPager.setMyAdapter(new MyPagerAdapter(this,imgId));
        advPager.setOnPageChangeListener(new GuidePageChangeListener());
    }
    

	@Override
	protected void onStart() {
		super.onStart();
		
	}
/*********************************开关操作******************************/
    private void doNewOpen(){
    	// Null or empty shows a toast and records a failed result. With more than one key, the
    	// grid gets one column per key, so three keys make a single row of three. Exactly one key
    	// is opened without a dialog.
    	if(l_keys != null && !l_keys.isEmpty()){	
    		if(l_keys.size() > 1){
        		menuGrid.setNumColumns(l_keys.size());
        		menuGrid.setAdapter(new KeysMenuAdapter(this,l_keys));
        		menuGrid.invalidate();
    			menuDialog.show();
    		}else{
    			open(l_keys.get(0));
    		}
    	}else{
    		ToastUtil.showToast(this, "当前未发现可用钥匙.", Toast.LENGTH_SHORT);
    		result = 0;
    	}
    }
	
	private void open(KeyInfor key){
		// Toasts the estate and building names, appending the extra building name only when it is
		// non-null, then stores the open call's return value in result.
		ToastUtil.showToast(this, key.getXqName()+"-"+key.getBuildName()+(key.getBuildNameOther()==null ? "" : key.getBuildNameOther()), Toast.LENGTH_SHORT);
		
		OpenDoorTool tool =OpenDoorTool.getInstance();		
		result = tool.doOpenDoor(this, key,false);
	}
	
	@Override 
	protected void onDestroy() {
		super.onDestroy(); 
		// Dismisses the chooser so its window is not left attached to a destroyed activity.
		menuDialog.dismiss();
		
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		SharedPreferences sp = getSharedPreferences("shake_switch", Activity.MODE_PRIVATE);
		String tag = sp.getString("tag", "");
		// The shake listener is set up only for this exact stored tag; on each shake the tag is
		// read again, and an "开" value at that moment makes the shake do nothing.
		if(tag.equals("关")){
			mShakeListener = new ShakeListener(this); 
			mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
				@Override
				public void onShake() {
					if(!getSharedPreferences("shake_switch", Activity.MODE_PRIVATE).getString("tag", "").equals("开") ){
						// Stopping the listener during the 2000 ms delay keeps further shakes from
						// queuing more open attempts; it is started again inside the delayed task.
						mShakeListener.stop();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								startVibrato();
								mShakeListener.start();
								
								btn_open.startAnimation(mAnimation);
								mAnimation.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(Animation animation) {
									}

									@Override
									public void onAnimationRepeat(Animation animation) {

									}

									@Override
									public void onAnimationEnd(Animation animation) {
										if(result==1)
											btn_open.setBackgroundResource( R.drawable.bsmile );                       
										else
											btn_open.setBackgroundResource( R.drawable.bcry );
										mVibrator.vibrate( 200  );
										shakeAnimation(5);
									}
								});

								doNewOpen();
								mVibrator.cancel();
							}
						}, 2000);
					}
				}
			});
		}
		
		new Thread(){
			@Override
			public void run() {
				advPager.startAutoScroll();
				// Clearing the list first means a tap during the load sees no keys and gets the
				// toast.
				l_keys = null;
				DoorValidTool tool = new DoorValidTool();
				// Loaded off the UI thread; the accelerometer listener is registered only after
				// the keys are loaded.
				l_keys = tool.getValidKeys(KeyActivity.this);

				if (mSensorManager != null) { 
					mSensorManager.registerListener(
							sensorEventListener, 
							mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
							SensorManager.SENSOR_DELAY_NORMAL);
				}
			};
		}.start();
		
		// Picks the button background from the Wi-Fi connection state at resume time.
		if (mManager.isWifiConnected()){
			
			
			Drawable bkgDrawable = this.getBaseContext().getResources().getDrawable(R.drawable.x_xzkm);
			btn_open.setBackgroundDrawable(bkgDrawable);
		}
		else{
			
			Drawable bkgDrawable = this.getBaseContext().getResources().getDrawable(R.drawable.x_xzmk);
			btn_open.setBackgroundDrawable(bkgDrawable);
		}
	}
	
	/*********************************************************摇动处理事件******************************************************************************/
	
	private long lastSensorChangedTime = 0;
	/**
	 * Detection state: 0 means no peak is pending, and 1 means a first strong reading is stored in
	 * p_x, p_y and p_z.
	 */
	private int sensorChangedcs = 0; 
	/**
	 * Guard that drops events arriving while one is still being processed.
	 */
	private boolean canDo = true;
	
	private float p_x = 0;
	private float p_y = 0;
	private float p_z = 0;

	/**
	 * Cleared after a shake is detected; while it is false, events within 3000 ms of the last
	 * processed event are ignored.
	 */
	private boolean canYao = true;
	
	/**
	 * Shake detection works in two steps. A reading above 15 on any axis stores a peak. The next
	 * event counts as a shake only if it arrives under 200 ms after the previous one and at least
	 * one axis is within 2 of the stored peak. Example: x=18 stores a peak, then x=17 arriving 100
	 * ms later posts SENSOR_SHAKE and starts a 3 s cool-down.
	 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (!canDo)
				return;
			canDo = false;

			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				float[] values = event.values;
				float x = values[0];
				float y = values[1];
				float z = values[2];


				long time = System.currentTimeMillis();
				long timeD = time - lastSensorChangedTime;
				
				
				
				// An early return here skips the timestamp update, so the cool-down is measured
				// from the event that detected the shake.
				if(!canYao && timeD<3000){
					canDo = true;
					return;
				}
				
				canYao = true;
				
				// A pending peak expires once 500 ms pass between events.
				if(sensorChangedcs==1 && timeD>=500){
					sensorChangedcs = 0;
				}

				int medumValue = 15;
				if ( Math.abs(x) > medumValue || Math.abs(y) > medumValue || Math.abs(z) > medumValue) {
					if (sensorChangedcs == 0) {
						p_x = x;
						p_y = y;
						p_z = z;
						sensorChangedcs = 1;
					} else {
						// Uses OR, so a single axis staying close to the peak is enough.
						if (Math.abs(x - p_x) < 2 || Math.abs(y - p_y) < 2 || Math.abs(z - p_z) < 2) {
							if (timeD < 200) {
								Message msg = new Message();
								msg.what = SENSOR_SHAKE;
								handler.sendMessage(msg);
								sensorChangedcs = 0;
								canYao = false;
							} else {
								p_x = 0;
								p_y = 0;
								p_z = 0;
								sensorChangedcs = 0;
							}
						} else {
							p_x = 0;
							p_y = 0;
							p_z = 0;
							sensorChangedcs = 0;
						}
					}
				} else {
					p_x = 0;
					p_y = 0;
					p_z = 0;
					sensorChangedcs = 0;
				}

				// Updated for every event that passes the cool-down, so timeD is always measured
				// from the previous processed event.
				lastSensorChangedTime = time;
			}
			canDo = true;
		}

		
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};
	
	/**
	 * Hides any open chooser so it cannot act on the old list, then swaps in the new keys, which
	 * the next doNewOpen uses.
	 */
	public void keyChange(List<KeyInfor> keys){
		if(menuDialog.isShowing())
			menuDialog.hide();
		l_keys=keys;
	}
	
	
	
	@Override
	protected void onStop() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(sensorEventListener);
		}
		super.onStop();
	}
	
	@Override
    protected void onPause() {

		// Stops scrolling and sensor events; the thread started in onResume starts both again.
		advPager.stopAutoScroll();
		
		if (mSensorManager != null)
			mSensorManager.unregisterListener(sensorEventListener);

		
        super.onPause();
		
    }
	
	/*************************************************微聊方法************************************************************/
	/**
	 * 获取联系人
	 */
	private void initializeContacts() {
		// Holds only the three reserved entries and no server contacts. The map replaces the
		// application's contact list and is written to the database.
		Map<String, User> userlist = new HashMap<String, User>();
		
		// 添加user"申请与通知"
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		String strChat = getResources().getString(R.string.Application_and_notify);
		newFriends.setNick(strChat);
		userlist.put("item_new_friends", newFriends);
		// 添加"群聊"
		User groupUser = new User();
		String strGroup = getResources().getString(R.string.group_chat);
		groupUser.setUsername("item_groups");
		groupUser.setNick(strGroup);
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);

		// 添加"聊天室"
		User chatRoomItem = new User();
		String strChatRoom = getResources().getString(R.string.chat_room);
		chatRoomItem.setUsername("item_chatroom");
		chatRoomItem.setNick(strChatRoom);
		chatRoomItem.setHeader("");
		userlist.put("item_chatroom", chatRoomItem);

		// 存入内存
		MyApplication.getInstance().setContactList(userlist);
		// 存入db
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);

	}
	
	/**
	 *  设置hearder属性
	 * @param username
	 * @param user
	 */
	private void setUserHearder(String username, User user) {
		// Header rule: use the local nickname when one exists, otherwise the id.
		// "item_new_friends" gets an empty header, a leading digit gives "#", and otherwise the
		// uppercased pinyin initial of the first character is used, falling back to "#" when it is
		// not a–z. Example: id "123" with no nickname gives "#".
		String headerName = null;
		nickName = null;
		String id=user.getUsername();
		// Opens a new helper and runs a lookup for each contact processed.
		SQLiteHelperTalk talk=new SQLiteHelperTalk(this);
		Friends friends=talk.query(id);
		if(friends!=null){
			nickName=friends.getNikeName();
		}
		if (!TextUtils.isEmpty(nickName)) {
			headerName = nickName;
		} else {
			headerName = id;
		}

		// username and id carry the same value here, because the caller sets the username before
		// calling.
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}
	
	
	
	/** 
     * 指引页面更改事件监听器
     * 
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
 
			@Override
			public void onPageScrollStateChanged(int state) {
	
			}
	
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
	
			}
	
			@Override
			public void onPageSelected(int position) {
				// Wraps the page index, so pages past the image count still map to a dot; with
				// four images, position 9 focuses dot 1.
				int v_p = position%imageViews.length;
				for(int i=0;i<imageViews.length;i++){
					if(v_p != i){
						imageViews[i].setBackgroundResource(R.drawable.banner_dian_blur);
					}else{
						imageViews[i].setBackgroundResource(R.drawable.banner_dian_focus);
					}
				}
			}
    }
}
