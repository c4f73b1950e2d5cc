/*
 * Opens a door controller over Wi-Fi for the selected key and reports each outcome as a toast.
 * doOpenDoor checks that no attempt is in progress, that the key exists and is not past its end
 * date, and that Wi-Fi is connected with a BSSID. It then targets the subnet broadcast address and
 * runs Open on a worker thread, waiting for it, so the caller blocks until a reply or timeout.
 * Open sends a command-3 request carrying the key password, accepts only a matching command-4
 * "success" reply, and logs the attempt through saveDb. Worker threads report through
 * showForThread and the Handler, and init() clears the shared per-attempt state afterwards.
 */
package com.landetor.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.landetor.activity.SplashActivity;
import com.landetor.bean.FtData;
import com.landetor.bean.KeyConnectInfor;
import com.landetor.bean.KeyInfor;
import com.landetor.bean.OptMsg;
import com.landetor.db.DBHelper;
import com.landetor.jni.SocketJni;
import com.landetor.socket.UdpClientSocketliu;
import com.landetor.utils.GetBroadAddress;
import com.landetor.utils.MyConstants;
import com.landetor.utils.MyWifiManager;
import com.landetor.utils.ToastUtil;
import com.landetor.view.mfy.view.CircleButton;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class OpenDoorTool {
	/**
	 * The single shared instance from getInstance; all per-attempt state below lives on it, and
	 * only gateState and openingState keep overlapping attempts apart.
	 */
	private static OpenDoorTool instance=null;
	private int gateState=-1;//门禁连接状态 -1:未连接 0：连接中
	private int openingState=-1;//开门状态 -1:空闲 0：开门中
	private SocketJni socketJni=new SocketJni();
	private Context context;//当前context
	private KeyInfor keyInfor;//当前选中的钥匙信息
	/**
	 * Read from SplashActivity's static field when the singleton is constructed.
	 */
	private MyWifiManager mManager = SplashActivity.mManager;//wifi管理对象
	private String nowDate;//系统日期
	private String mHost=null;//门禁IP
	private FtData requestData=null;//请求门禁信息对象
	private FtData replyData=null;//门禁返回信息对象
	private boolean canOpen=false;//门禁是否可以开门
	private String mNetbroad=null;
	/**
	 * One Runnable, reused by every discovery that perOpen starts.
	 */
	RecvThread recvThread=new RecvThread();
	/**
	 * Outcome of the current attempt: 1 only when Open saw a success reply, otherwise 0. It is
	 * written by the worker thread and read after join.
	 */
	int result=0;
	private CircleButton btn_open;//开门按钮
	
	private OpenDoorTool(){
		
	}
	
	//单例对象存在，返回本身，不存在，创建后返回
	public static OpenDoorTool getInstance(){
		if(instance==null){
			instance=new OpenDoorTool();
		}
		return instance;
	}

	/**
	 * 重置各个参数
	 */
	public void init(){
		// Called on every early exit in doOpenDoor and after each worker finishes. Setting both
		// flags back to -1 lets the next doOpenDoor call proceed. It leaves result and context
		// untouched.
		mHost=null;
		requestData=null;
		replyData=null;
		canOpen=false;
		mNetbroad=null;
		gateState=-1;
		openingState=-1;
		keyInfor=null;
	}
	/**
	 * 开门
	 * 业务逻辑：
	 * @_keyInfor:当前选中的钥匙信息
	 * @_context:当前context
	 * 正在连接门禁或正在开门时，不执行开门操作
	 * 钥匙过期或无效 则提示
	 * Wifi不可用 则提示
	 */
	@SuppressLint("SimpleDateFormat") public int doOpenDoor(Context _context,KeyInfor _keyInfor,final boolean isPer){
		// Reset so that every early return below reports 0.
		result=0;
		//正在连接  不执行开门操作
		if(gateState==0){
			ToastUtil.showToast(_context,"正在连接门禁,请稍候操作该功能.",Toast.LENGTH_SHORT);
			return result;
		}
		else if(openingState==0){
			ToastUtil.showToast(_context,"正在开门,请等候.",Toast.LENGTH_SHORT);
			return result;
		}else{
			// Marks the tool busy while the checks run. Each failing branch calls init() to clear
			// this, and the success path hands over to openingState instead.
			gateState=0;
		}
		if(context==null){
			// Keeps only the application context, set once. RecvThread later casts it to
			// MyApplication.
			context=_context.getApplicationContext();
		}
		keyInfor=_keyInfor;
		final Calendar	c = Calendar.getInstance();
		final	SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
		// Minute-precision timestamp sent as the request's now date.
		nowDate=f.format(c.getTime());
		if(keyInfor!=null){
			String endDate=keyInfor.getEndDate();
			if(endDate!=null){
				SimpleDateFormat f1=new SimpleDateFormat("yyyy-MM-dd");
				// Compares zero-padded yyyy-MM-dd strings lexicographically. A key is still usable
				// on its end date itself, because compareTo then returns 0.
				if(f1.format(c.getTime()).compareTo(keyInfor.getEndDate())>0){
					ToastUtil.showToast(context,"该钥匙已过使用期限,不能使用!",Toast.LENGTH_SHORT);
					init();
					return result;
				}
			}
		}else{
			ToastUtil.showToast(context,"该钥匙已失效或未授权,请注销后重新登陆!",Toast.LENGTH_SHORT);
			init();
			return result;
		}
		boolean wifiCon=mManager.isWifiConnected();
	
		if(wifiCon)
		{
			String c_bssid=mManager.getBaseSSID();
			// Wi-Fi that is connected but has no BSSID yet is treated as still connecting.
			if(c_bssid==null){
				ToastUtil.showToast(context,"网络连接中,请等待.",Toast.LENGTH_SHORT);
				init();
				return result;
			}
		}else{
			ToastUtil.showToast(context,"没有可用wifi",Toast.LENGTH_SHORT);
			init();
			return result;
		}
		openingState=0;
		gateState=-1;
		canOpen=true;
		// The open request goes straight to the broadcast address, without the discovery step in
		// perOpen.
		mHost = getNetbroadcastaddr();
		
		result=immediateOpen();
		return result;
	}
	
	/**
	 * 开门,等开门线程结束后返回结果
	 */
	private int immediateOpen(){
		// join() makes immediateOpen wait, so result already holds Open's value when it is
		// returned. init() runs in the worker after Open, so the flags are cleared on every path
		// inside Open. If join is interrupted, the current result is returned while the worker
		// keeps running.
		Thread t=new Thread(){
			 @Override
			 public void run(){
				 result=Open();
				 init();
			 }
		 };
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
		}
		return result;
	}
	
	/**
	 * 获取广播地址
	 * @return
	 */
	private String getNetbroadcastaddr() {
		String netaddr = mManager.getCurrentIpAddressConnected();//获得当前wifi连接的IP
		String netmask = mManager.getNetmaskAddress();//获得当前子网掩码
		String netbroadcastaddr=MyConstants.DEF_BROADCAST_IP;
		// Without a usable netmask the constant default address is used. Otherwise GetBroadAddress
		// derives the address from the mask and the current IP.
		if(netmask!=null&&!"".equals(netmask.trim()))
		{
			GetBroadAddress gb = new GetBroadAddress(netmask, netaddr);
			gb.execCalc();
			netbroadcastaddr = gb.getNetbroadcastaddr();
		}
		return netbroadcastaddr;
	}
	
	/**
	 * 请求门禁一般数据，开启一个线程去获取数据
	 * 1.组装请求对象
	 * 2.开启线程
	 */
	private void perOpen(){
		// Builds a command-1 request with no sequence id or content, then starts RecvThread, which
		// broadcasts it over UDP to learn the controller's address before opening.
		gateState=0;
		canOpen=false;
		mNetbroad=getNetbroadcastaddr();
		requestData=new FtData();
		// The source id is the key's XqId and Id joined by an underscore. Valid replies must echo
		// it as their destination id.
		requestData.setSrcid(keyInfor.getXqId()+"_"+keyInfor.getId());
		requestData.setDstid(keyInfor.getDeviceSn());
		requestData.setCmd(1);
		requestData.setSeqid(null);
		requestData.setEnddate(keyInfor.getEndDate());
		requestData.setNowdate(nowDate);
		requestData.setContent(null);
		
		new Thread(recvThread).start();//获得需要连接的门禁信息
	}
	
	
	/**
	 * 正式开门需要获得门禁返回的ip对象后，再次通信执行，开门操作
	 */
	
	private int Open(){
		openingState=0;
		// canOpen and mHost are set either by doOpenDoor or by RecvThread after a command-2 reply.
		// Without both, only a generic error is shown.
		if(canOpen&&mHost!=null){
			try{
					requestData=new FtData();
					requestData.setSrcid(keyInfor.getXqId()+"_"+keyInfor.getId());
					requestData.setDstid(keyInfor.getDeviceSn());
					// Command 3 with a fixed sequence id, and the key password as content.
					requestData.setCmd(3);
					requestData.setSeqid("123456");
					requestData.setEnddate(keyInfor.getEndDate());
					requestData.setNowdate(nowDate);
					requestData.setContent(keyInfor.getKeyPassword());
					//发送开门请求
		            String info=socketJni.sendRep(mHost, MyConstants.SERVER_PORT, requestData.toString());
		                
	                // A null reply counts as a timeout and an empty one as an error. Only a
	                // parsable reply addressed to this key, with command 4, sent from the key's
	                // device and with content "success", sets result to 1.
	                if(info!=null){
	                	if("".equals(info)){
	                		replyData=null;
	                		showForThread("3请求开门出错,请联系服务人员.");
	                	}else{
	                		replyData=new FtData(info);
	                		if(replyData.isRight()&&requestData.getSrcid().equals(replyData.getDstid())){
	                			int cmd=replyData.getCmd();
	                			if(cmd==4&&replyData.getSrcid().equals(keyInfor.getDeviceSn())){
	                				if("success".equals(replyData.getContent())){
		                				showForThread("开门大吉");
		                				saveDb("success","开门大吉","Y");
		                				result=1;
		                			}else{
		                				// A refused command is shown, but it is neither logged nor
		                				// counted as a success.
		                				showForThread("开门指令被拒绝,请核查.");
		                			}
	                			}else{	
	                				replyData=null;
	                				showForThread("2请求开门出错,返回非法信息,请联系服务人员.");
	                			}
	                		}else{
	                			replyData=null;
	                			showForThread("1请求开门出错,返回非法信息,请联系服务人员.");
	                			// Only this branch and the success branch write a record, and both
	                			// flag it for upload with Y.
	                			saveDb("fail","1请求开门出错,返回非法信息,请联系服务人员.","Y");
	                		}
	                	}
	                	
	                }
	                else{
	                	replyData=null;
	                	showForThread("请求开门超时,请稍后重试.-2");
	                }
			}catch(Exception e){
				e.printStackTrace();
				showForThread("4请求开门出错,请联系服务人员.");
			}
			
		}else{
			showForThread("开门出错.");
		}
		return result;
	}
	
	/**
	 * 插入开门记录到数据库
	 * @param rs
	 * @param re
	 * @param sfsc
	 */
	private void saveDb(String rs,String re,String sfsc){
		Calendar c=Calendar.getInstance();
		SimpleDateFormat f; 
		f = new SimpleDateFormat("yyyyMMddHHmmss");
		//获得用户名称	
		SharedPreferences pX=context.getSharedPreferences("login_preferences", Activity.MODE_PRIVATE);
		String userNameValue = pX.getString("XMPP_USERNAME", "");//获取username
		//将开门记录写入到数据库
		OptMsg msg=new OptMsg();
		// keyInfor is still set here because init() runs only after Open returns.
		msg.setXqId(keyInfor.getXqId());
		msg.setXqName(keyInfor.getXqName());
		msg.setOwnerId(keyInfor.getOwnerId());
		msg.setOwnerName(keyInfor.getOwnerName());
		msg.setPhone(userNameValue);
		msg.setDoorId(keyInfor.getDoorId());
		msg.setBuildName(keyInfor.getBuildName());
		msg.setBuildNameOther(keyInfor.getBuildNameOther());
		msg.setDeviceId(keyInfor.getDeviceId());
		msg.setDeviceSn(keyInfor.getDeviceSn());
		msg.setSsid(keyInfor.getSsid());
		msg.setBaseSsid(keyInfor.getBaseSsid());
		msg.setKeyPassword(keyInfor.getKeyPassword());
		msg.setOptDateTime(f.format(c.getTime()));
		msg.setOptType("open");
		msg.setOptResult(rs);
		msg.setNeedUp(sfsc);
		// Upload result and date start empty; sfsc says whether the record needs uploading.
		msg.setUpResult("");
		msg.setUpDate("");
		msg.setRemark(re);
		DBHelper hp=new DBHelper(context.getApplicationContext(), msg);
		hp.start();
	}
	
	//显示信息
	private void showForThread(String info){
		// Wraps the text under the key "value" so the Handler can show it. This lets worker
		// threads report without touching the UI.
		Message msg = new Message(); 
		Bundle data = new Bundle();
		data.putString("value", info);
		msg.setData(data);
		handler.sendMessage(msg);
	}
	
	
	//开启一个线程发送udp获取门禁IP
	private class RecvThread implements Runnable{
		@Override
		public void run() {
			// Cleared first, so a failed discovery cannot leave an earlier open permission in
			// place.
			canOpen=false;
			 if(mNetbroad!=null&&requestData!=null){
	             UdpClientSocketliu cs=null;
	             try {
	                 cs = new UdpClientSocketliu();
	                 cs.send(mNetbroad,MyConstants.SERVER_PORT,requestData.toString());
	                 String[] infos=cs.receive();
	                 // infos[0] is the reply text, and infos[1] is later taken as the controller
	                 // host. The raw reply is also toasted.
	                 String info=infos[0];
	                 cs.close();cs=null;
	                 if(info!=null){
	                	if("".equals(info)){
	                		replyData=null;
	                		showForThread("请求门禁地址失败,请联系服务人员.");
	                	}else{
	                		showForThread(infos[0]);
	                		replyData=new FtData(info);
	                		if(replyData.isRight()&&requestData.getSrcid().equals(replyData.getDstid())){
	                			int cmd=replyData.getCmd();
	                			// Only a command-2 reply from the key's own device counts as a
	                			// discovery answer. Its sender becomes mHost, the connection
	                			// details are stored on the application object, and Open runs on
	                			// this same thread.
	                			if(cmd==2&&replyData.getSrcid().equals(keyInfor.getDeviceSn())){
	                				
	                				mHost=infos[1];//获得门禁服务器ip
			                		canOpen=true;
			                		
			                		KeyConnectInfor keyConn = new KeyConnectInfor();
			                		keyConn.setXqId(keyInfor.getXqId());
			                		keyConn.setKeyId(keyInfor.getId());
			                		keyConn.setBaseSsid(mManager.getBaseSSID());
			                		keyConn.setSsid(mManager.getCurrentSSID());
			                		keyConn.setHost(mHost);
			                		keyConn.setDstid(replyData.getSrcid());
			                		((MyApplication)context).getUtil().setXqKeyDefConnectInfor(keyConn);
			                		Open();//开门
	                			}else{
	                				replyData=null;
	                				showForThread("错误门禁信息,请联系服务人员.");
	                			}
	                		}else{
	                			replyData=null;
	                			showForThread("请重试或联系客服");
	                		}
	                	}
	                 }
	                 else{
	                	 replyData=null;
	                	 showForThread("请求门禁超时,请稍后重试.-1");
	                 }

	             } catch (IOException e) {
	                 e.printStackTrace();
	                 showForThread("请求门禁信息出错,请联系服务人员."+e.getMessage());
	                 // Closes the socket only when the exception came before the normal close
	                 // above.
	                 if(cs!=null){
	                     cs.close();
	                 }
	                
	             }
			 }
			// Runs whatever the outcome, including after Open, so the busy flags are always
			// cleared.
			init();
		}
		
	}
	
	/**
	 * Shows each message's "value" string as a short toast, using the stored application context.
	 */
	@SuppressLint("HandlerLeak") Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String val=msg.getData().getString("value");
			Toast.makeText(context, val, Toast.LENGTH_SHORT).show();
		};
	};
}
