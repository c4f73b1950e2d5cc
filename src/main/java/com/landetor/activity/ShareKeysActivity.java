/*
 * Lets the user enter one to five mobile numbers and an optional start and end date-time, then
 * sends them, with the key ids from the launching intent, to the server's share-keys endpoint.
 * Numbers can be typed or picked on an address-book screen that returns "number (name)" entries;
 * getMobileNo strips the name before validation. A save click fills the shared lists phs and
 * phRows, processSq posts them on a worker thread, and the worker reports back through
 * processHandler with message code 10, 11 or 20. On code 10 each server result is matched to its
 * input row through phRows and shown beside that row as a colored text and an icon, which
 * MobileTextWatcher clears once that row's text changes.
 */
package com.landetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.landetor.app.MyApplication;
import com.landetor.bean.StandardResultData;
import com.landetor.socket.HttpUtil;
import com.landetor.utils.DateTimePickerDialog;
import com.landetor.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.simple.JSONObject;

public class ShareKeysActivity extends Activity implements View.OnClickListener{
	/**
	 * Numbers accepted by the last save click, in row order and without any " (name)" suffix; the
	 * worker thread sends this list as mobileArray.
	 */
	private List<String> phs;
	private List<Integer> phRows;//phs中各手机号所在的输入行
	/**
	 * Key ids read from the launching intent's "keyids" string list and sent unchanged as
	 * acsIdArray.
	 */
	private List<String> keyids;
	
	/**
	 * Five fixed input rows: row n uses et_mobile_no n for the number, tv_mobile_name n for the
	 * result text and im_yzm n for the result icon.
	 */
	private EditText et_mobile_no1,et_mobile_no2,et_mobile_no3,et_mobile_no4,et_mobile_no5;
	private TextView tv_mobile_name1,tv_mobile_name2,tv_mobile_name3,tv_mobile_name4,tv_mobile_name5;
	private EditText et_begin_date,et_end_date;
	private ImageView im_yzm1,im_yzm2,im_yzm3,im_yzm4,im_yzm5;
	private ProgressDialog pd;
	/**
	 * Set by the worker thread before it posts code 10 or 11, so the handler can read the
	 * per-number results after the message arrives.
	 */
	private StandardResultData resData=null;
	private String main_url;
	
	/**
	 * 0 when the start field was opened last and 1 for the end field; mDateSetListener uses it to
	 * pick which field receives the chosen date.
	 */
	private int timeFlag=0;
	
	private int mYear;
    private int mMonth;
    private int mDay;

	/**
	 * Writes a picked date as yyyy-MM-dd into the field chosen by timeFlag; the month arrives
	 * zero-based, so it is raised by one and zero-padded, e.g. monthOfYear 2 and dayOfMonth 5 give
	 * "-03-05".
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
   		 new DatePickerDialog.OnDateSetListener() {

   		 @Override
   		 public void onDateSet(DatePicker view, int year,
   		 int monthOfYear, int dayOfMonth) {
   			 mYear = year;
        	 String mm;
        	 // The test is below 9, not 10, because the value is zero-based: monthOfYear 8 becomes
        	 // month 9 and still needs the leading zero.
        	 if(monthOfYear<9){
        		 mMonth =monthOfYear+1; 
        		 mm="0"+mMonth;
        	 }else{
        		 mMonth =monthOfYear+1; 
        		 mm=String.valueOf(mMonth);
        	 }
        	 String dd;
        	 if(dayOfMonth<=9){
        		 mDay =dayOfMonth; 
            	 dd="0"+mDay; 
        	 }else{
        		 mDay =dayOfMonth; 
            	 dd=String.valueOf(mDay); 
        	 }
        	 mDay =dayOfMonth; 
        	 if(timeFlag==0){
        		 et_begin_date.setText(String.valueOf(mYear)+"-"+mm+"-"+dd);
        	 }else{
        		 et_end_date.setText(String.valueOf(mYear)+"-"+mm+"-"+dd);
        	 }
   		    }
   		  };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);    
		setContentView(R.layout.activity_share_keys);
		
		Button btn_title_left=(Button)findViewById(R.id.btn_title_left);
        btn_title_left.setVisibility(Button.VISIBLE);
        btn_title_left.setOnClickListener(this);
        
        TextView tv_top_title=(TextView)findViewById(R.id.tv_top_title);
        tv_top_title.setText("转授权");
        
        Button btn_title_right=(Button)findViewById(R.id.btn_title_right);
        btn_title_right.setText("通讯录");
        btn_title_right.setVisibility(Button.VISIBLE);
        btn_title_right.setOnClickListener(this);
        
		// Each row gets its own MobileFocusHandler, so one row's saved text can't overwrite
		// another's; the watcher index is 1-based.
		et_mobile_no1=(EditText)findViewById(R.id.et_mobile_no1);
		et_mobile_no1.setOnFocusChangeListener(new MobileFocusHandler());
		et_mobile_no1.addTextChangedListener(new MobileTextWatcher(1));
		et_mobile_no2=(EditText)findViewById(R.id.et_mobile_no2);
		et_mobile_no2.setOnFocusChangeListener(new MobileFocusHandler());
		et_mobile_no2.addTextChangedListener(new MobileTextWatcher(2));
		et_mobile_no3=(EditText)findViewById(R.id.et_mobile_no3);
		et_mobile_no3.setOnFocusChangeListener(new MobileFocusHandler());
		et_mobile_no3.addTextChangedListener(new MobileTextWatcher(3));
		et_mobile_no4=(EditText)findViewById(R.id.et_mobile_no4);
		et_mobile_no4.setOnFocusChangeListener(new MobileFocusHandler());
		et_mobile_no4.addTextChangedListener(new MobileTextWatcher(4));
		et_mobile_no5=(EditText)findViewById(R.id.et_mobile_no5);
		et_mobile_no5.setOnFocusChangeListener(new MobileFocusHandler());
		et_mobile_no5.addTextChangedListener(new MobileTextWatcher(5));
		
		tv_mobile_name1=(TextView)findViewById(R.id.tv_mobile_name1);
		tv_mobile_name2=(TextView)findViewById(R.id.tv_mobile_name2);
		tv_mobile_name3=(TextView)findViewById(R.id.tv_mobile_name3);
		tv_mobile_name4=(TextView)findViewById(R.id.tv_mobile_name4);
		tv_mobile_name5=(TextView)findViewById(R.id.tv_mobile_name5);
		
		// Lets the fifth name view take focus, which onActivityResult uses when all five rows are
		// filled and no empty row is left to move to.
		tv_mobile_name5.setFocusable(true);
		tv_mobile_name5.setFocusableInTouchMode(true);
		
		im_yzm1=(ImageView)findViewById(R.id.im_yzm1);
		im_yzm2=(ImageView)findViewById(R.id.im_yzm2);
		im_yzm3=(ImageView)findViewById(R.id.im_yzm3);
		im_yzm4=(ImageView)findViewById(R.id.im_yzm4);
		im_yzm5=(ImageView)findViewById(R.id.im_yzm5);
		
		et_begin_date=(EditText)findViewById(R.id.et_begin_date);
		// TYPE_NULL keeps the soft keyboard closed, so values come from the picker dialog opened
		// by the listeners below.
		et_begin_date.setInputType(InputType.TYPE_NULL);
		
		et_end_date=(EditText)findViewById(R.id.et_end_date);
		et_end_date.setInputType(InputType.TYPE_NULL);

		// The picker opens on both click and focus gain: the first tap on an unfocused field only
		// gives focus, and later taps on a focused field arrive as clicks.
		et_begin_date.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) { 
            	 timeFlag=0;
                 String datetime=((EditText)v).getText().toString();
                 // An empty start field is first filled with the current hour with minutes
                 // dropped, e.g. a clock at 14:37 gives "... 14:00", so the picker opens at that
                 // value.
                 if(datetime.length()==0){
                 	 Calendar c=Calendar.getInstance();
                 	 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:00");
                 	 datetime=sdf.format(c.getTime());
                 	 ((EditText)v).setText(datetime);
                 }
                  DateTimePickerDialog dateTimePicKDialog=new DateTimePickerDialog(ShareKeysActivity.this);
                 dateTimePicKDialog.dateTimePicKDialog((EditText)v,0);
            }  
        });  
		
		et_end_date.setOnClickListener(new View.OnClickListener() {
            @Override  
            public void onClick(View v) { 
            	 timeFlag=1;
            	 String datetime=((EditText)v).getText().toString();
	             if(datetime.length()==0){
	           	 // An empty end field defaults to one hour after the start text; if that text is
	           	 // empty or doesn't parse, StringToCalendar falls back to now, so 14:37 now gives
	           	 // "... 15:00". A start of "... 14:00" gives "... 15:00".
	           	 Calendar c=StringToCalendar("yyyy-MM-dd HH:mm",et_begin_date.getText().toString());
	           	 c.add(Calendar.HOUR, 1);
	           	 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:00");
	           	 datetime=sdf.format(c.getTime());
	           	 ((EditText)v).setText(datetime);
	           }
               DateTimePickerDialog dateTimePicKDialog=new DateTimePickerDialog(ShareKeysActivity.this);
               dateTimePicKDialog.dateTimePicKDialog((EditText)v,0);
            }  
        });
		// Same prefill and picker as the click listener, run when focus arrives; timeFlag is set
		// here too so a later date callback targets this field.
		et_begin_date.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){ 
					 timeFlag=0;
                     String datetime=((EditText)v).getText().toString();
                     if(datetime.length()==0){
                     	 Calendar c=Calendar.getInstance();
                     	 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:00");
                     	 datetime=sdf.format(c.getTime());
                     	 ((EditText)v).setText(datetime);
                     }
                     DateTimePickerDialog dateTimePicKDialog=new DateTimePickerDialog(ShareKeysActivity.this);
                   dateTimePicKDialog.dateTimePicKDialog((EditText)v,0);
				} 
			}
		});
		// Focus counterpart of the end-field click listener, with the same one-hour default.
		et_end_date.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){ 
					timeFlag=1;
					String datetime=((EditText)v).getText().toString();
	                if(datetime.length()==0){
	              	 Calendar c=StringToCalendar("yyyy-MM-dd HH:mm",et_begin_date.getText().toString());
	              	 c.add(Calendar.HOUR, 1);
	              	 SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:00");
	              	 datetime=sdf.format(c.getTime());
	              	 ((EditText)v).setText(datetime);
	                }
                    DateTimePickerDialog dateTimePicKDialog=new DateTimePickerDialog(ShareKeysActivity.this);
                   dateTimePicKDialog.dateTimePicKDialog((EditText)v,0);
				} 
			}
		});
		
		Button btn_save_share=(Button)findViewById(R.id.btn_save_share);
		btn_save_share.setOnClickListener(this);
		
		TextView tv_ts=(TextView)findViewById(R.id.tv_ts);
		tv_ts.setText("1,手机号至少输入一条,至多输入五条.\n2,开始日期如不输入,则代表从当天开始.\n3,截止日期如不输入,则代表授予最长使用日期.");
		
		// Read once here; processSq sends this list without checking it.
		keyids=getIntent().getStringArrayListExtra("keyids");
		
		// Seeds the picker fields with today; mMonth here stays zero-based as Calendar returns it,
		// unlike the one-based value mDateSetListener stores.
		Calendar c=Calendar.getInstance();
       mYear=c.get(Calendar.YEAR);
       mMonth=c.get(Calendar.MONTH);
       mDay=c.get(Calendar.DAY_OF_MONTH);
       
       // Server base address; processSq appends "/mobileApp/shareKeys.htm" to it.
       main_url=getResources().getString(R.string.url_app);
	}
	/**
	 * Parses datetime with the given pattern; an empty, null or malformed text throws inside the
	 * try, is printed, and is replaced by the current time, so the result is never null.
	 */
	public Calendar StringToCalendar(String pattern,String datetime){ 
		  SimpleDateFormat sdf =new SimpleDateFormat(pattern);  
		  Calendar cal = null;
		  try {
				Date date=sdf.parse(datetime);   
		        cal = Calendar.getInstance();  
		        cal.setTime(date);
		  } catch (Exception e) {
			 e.printStackTrace();
			 cal = Calendar.getInstance();
		  }   
	      return cal;  
	  }
	/**
	 * Refreshes the server session on a new thread each time the screen returns, so onResume
	 * doesn't wait on the network.
	 */
	@Override
    protected void onResume() {
		super.onResume();
		keepSession();
	}
	private void keepSession(){
		new Thread(){
			public void run(){
				HttpUtil.keepSession(ShareKeysActivity.this);
			}
		}.start();
	}
	/**
	 * Returns the text before the first " (", so "12345678901 (name)" gives "12345678901"; text
	 * without that marker comes back unchanged.
	 */
	private String getMobileNo(String tx)
	{
		String phone = tx;
		int i = tx.indexOf(" (");
		if(i >= 0) 
			phone = tx.substring(0,i);
		return phone;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
        case R.id.btn_title_left:
        	ShareKeysActivity.this.finish();
        	break;
		// Rejects the click if all five rows are blank, then checks non-blank rows in order 1 to
		// 5; the first invalid number shows a toast, focuses its row and stops before anything is
		// sent.
		case R.id.btn_save_share:
			String ph1=getMobileNo(et_mobile_no1.getText().toString());
			String ph2=getMobileNo(et_mobile_no2.getText().toString());
			String ph3=getMobileNo(et_mobile_no3.getText().toString());
			String ph4=getMobileNo(et_mobile_no4.getText().toString());
			String ph5=getMobileNo(et_mobile_no5.getText().toString());
			
			if("".equals(ph1.trim()) && "".equals(ph2.trim()) && "".equals(ph3.trim()) &&
					"".equals(ph4.trim()) && "".equals(ph5.trim())){
				Toast.makeText(ShareKeysActivity.this, "请至少输入一条手机号.", Toast.LENGTH_LONG).show();
				return;
			}
			
			// Rebuilt on each save click, so numbers from an earlier click are not resent.
			phs=new ArrayList<String>();
			phRows=new ArrayList<Integer>();
			
			// Blank rows are skipped, so phRows keeps the 0-based row of each accepted number:
			// with rows 1 and 3 filled, phs has two entries and phRows is [0, 2].
			if(!"".equals(ph1.trim())){
				if(!Utils.isMobileNO(ph1)){
					Toast.makeText(ShareKeysActivity.this, "第一个,请正确填写手机号.", Toast.LENGTH_LONG).show();
					et_mobile_no1.requestFocus();
					return;
				}
			}
			if(!"".equals(ph1.trim())){
				phs.add(ph1);
				phRows.add(0);
			}
			if(!"".equals(ph2.trim())){
				if(!Utils.isMobileNO(ph2)){
					Toast.makeText(ShareKeysActivity.this, "第二个,请正确填写手机号.", Toast.LENGTH_LONG).show();
					et_mobile_no2.requestFocus();
					return;
				}
			}
			if(!"".equals(ph2.trim())){
				phs.add(ph2);
				phRows.add(1);
			}
			if(!"".equals(ph3.trim())){
				if(!Utils.isMobileNO(ph3)){
					Toast.makeText(ShareKeysActivity.this, "第三个,请正确填写手机号.", Toast.LENGTH_LONG).show();
					et_mobile_no3.requestFocus();
					return;
				}
			}
			if(!"".equals(ph3.trim())){
				phs.add(ph3);
				phRows.add(2);
			}
			if(!"".equals(ph4.trim())){
				if(!Utils.isMobileNO(ph4)){
					Toast.makeText(ShareKeysActivity.this, "第四个,请正确填写手机号.", Toast.LENGTH_LONG).show();
					et_mobile_no4.requestFocus();
					return;
				}
			}
			if(!"".equals(ph4.trim())){
				phs.add(ph4);
				phRows.add(3);
			}
			if(!"".equals(ph5.trim())){
				if(!Utils.isMobileNO(ph5)){
					Toast.makeText(ShareKeysActivity.this, "第五个,请正确填写手机号.", Toast.LENGTH_LONG).show();
					et_mobile_no5.requestFocus();
					return;
				}
			}
			if(!"".equals(ph5.trim())){
				phs.add(ph5);
				phRows.add(4);
			}
			// Reached only after every non-blank row passed, so phs holds at least one number.
			processSq();
			break;
        // Request code 0 is the one onActivityResult checks.
        case R.id.btn_title_right:
        	Intent intent = new Intent(ShareKeysActivity.this,SelectTxlActivity.class);
        	startActivityForResult(intent, 0);
        	break;
		}
	}
	/**
	 * Shows a progress dialog on the UI thread and runs the request on a new thread; each of the
	 * worker's three branches posts one message, and the handler dismisses pd for codes 10, 11 and
	 * 20.
	 */
	private void processSq(){
		pd=ProgressDialog.show(ShareKeysActivity.this, "转授权", "正在转授权…");
		new Thread(){
			@SuppressWarnings("unchecked")
			public void run(){
				// A null or blank session id means no login; the request is skipped and code 20
				// carries the login hint.
				MyApplication app=(MyApplication)getApplication();
				String session=app.getSessionId();
				if(session==null||"".equals(session.trim())){
					//没有登陆
					showForThread("请登陆后再操作...", 20);
				}else{
					// Empty date fields are sent as empty strings, which the hint text set in
					// onCreate describes as starting today and granting the longest period.
					HashMap oo=new HashMap();
					oo.put("mobileArray", phs);
					oo.put("acsIdArray", keyids);
					oo.put("startDate", et_begin_date.getText().toString());
					oo.put("endDate", et_end_date.getText().toString());
					String cs=JSONObject.toJSONString(oo);
					System.out.println(cs);
					String reqUrl=main_url+"/"+"mobileApp/shareKeys.htm";
					resData=HttpUtil.standardJsonHttpRequest(reqUrl, cs, session);
					String r1=resData.getResult();
					String rr=resData.getResultReason();
					// Success needs the literal string "true"; it posts an empty info string so no
					// toast shows, while failure posts the server's reason for the handler to
					// toast.
					if("true".equals(r1)){
						showForThread("", 10);
					}else{
						//转授权失败
						showForThread(rr, 11);
					}
				}
			}
		}.start();
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled picks are ignored.
		if(requestCode== 0 && resultCode == Activity.RESULT_OK)
        { 
			if(data==null){
				return;
			}
			// Expects parallel "phs" and "ph_name" lists, where index i of one pairs with index i
			// of the other; listName must be at least as long as listPhone.
			ArrayList<String> listPhone = data.getExtras().getStringArrayList("phs");  
			ArrayList<String> listName = data.getExtras().getStringArrayList("ph_name"); 
			// A non-empty pick replaces all five rows, clearing numbers, result texts and icons;
			// an empty pick leaves the screen as it was.
			if(listPhone.size()>0){
				et_mobile_no1.setText("");
				et_mobile_no2.setText("");
				et_mobile_no3.setText("");
				et_mobile_no4.setText("");
				et_mobile_no5.setText("");
				
				tv_mobile_name1.setText("");
				tv_mobile_name2.setText("");
				tv_mobile_name3.setText("");
				tv_mobile_name4.setText("");
				tv_mobile_name5.setText("");
				
				im_yzm1.setVisibility(View.INVISIBLE);
				im_yzm2.setVisibility(View.INVISIBLE);
				im_yzm3.setVisibility(View.INVISIBLE);
				im_yzm4.setVisibility(View.INVISIBLE);
				im_yzm5.setVisibility(View.INVISIBLE);
				
			}
			// Entries past the fifth fall through the switch and are dropped; after the last entry
			// focus moves to the next row, e.g. two entries fill rows 1 and 2 and focus row 3.
			for(int i=0;i<listPhone.size();i++){
				switch(i){
				case 0:
					et_mobile_no1.setText(listPhone.get(i)+" ("+listName.get(i)+")");
					if(i==listPhone.size()-1){
						et_mobile_no2.requestFocus();
					}
					break;
				case 1:
					et_mobile_no2.setText(listPhone.get(i)+" ("+listName.get(i)+")");
					if(i==listPhone.size()-1){
						et_mobile_no3.requestFocus();
					}
					break;
				case 2:
					et_mobile_no3.setText(listPhone.get(i)+" ("+listName.get(i)+")");
					if(i==listPhone.size()-1){
						et_mobile_no4.requestFocus();
					}
					break;
				case 3:
					et_mobile_no4.setText(listPhone.get(i)+" ("+listName.get(i)+")");
					if(i==listPhone.size()-1){
						et_mobile_no5.requestFocus();
					}
					break;
				case 4:
					et_mobile_no5.setText(listPhone.get(i)+" ("+listName.get(i)+")");
					// With all five rows filled, focus goes to the fifth name view, which takes it
					// away from every input row.
					tv_mobile_name5.requestFocus();
					break;
				}
			}
        }
	}
	//根据服务器返回的结果设置提示文字和图标
	private void setPic(TextView nameView,ImageView yzmView,String msg,boolean success,String mobile){
		// Result colors come from color resources read as text and parsed by Color.parseColor.
		if(success){
			nameView.setTextColor(Color.parseColor(getResources().getString(R.color.color_right)));
			nameView.setText("成功");
			yzmView.setBackgroundResource(R.drawable.gou);
		}else{
			nameView.setTextColor(Color.parseColor(getResources().getString(R.color.color_err)));
			nameView.setText(msg);
			yzmView.setBackgroundResource(R.drawable.cha);
		}
		// MobileTextWatcher hides the icon again when the row's text changes.
		yzmView.setVisibility(ImageView.VISIBLE);
	}
	//界面显示错误消息--线程方法
	private void showForThread(String info,int what){
		// Carries info under "value" and the code in what; processHandler handles it on the UI
		// thread, where it was created, so worker code can update views through it.
		Message msg = new Message();
		Bundle data = new Bundle();
		data.putString("value",info);
		msg.setData(data);
		msg.what=what;
		processHandler.sendMessage(msg);
	}
	@SuppressLint("HandlerLeak")
	private Handler processHandler = new Handler() {  
		 public void handleMessage(Message msg) { 
			 super.handleMessage(msg); 
			 // Codes: 10 success with per-number results, 11 request failed, 20 not logged in.
			 switch(msg.what){
			 case 10:
				 //转授权成功
				 pd.dismiss();
				 if(resData!=null){
					List<HashMap<String,Object>> list=resData.getResultList();
					// Entry i of the server list belongs to row phRows.get(i), so the server must
					// return results in mobileArray order and no more of them than phRows holds.
					// "result" goes through Boolean.parseBoolean, so anything but "true" (any
					// case) shows as a failure with its resultReason.
					for(int i=0;i<list.size();i++){
						HashMap<String,Object> m=list.get(i);
						switch(phRows.get(i)){
						case 0:
							setPic(tv_mobile_name1, im_yzm1,(String)m.get("resultReason"),Boolean.parseBoolean((String)m.get("result")),(String)m.get("mobile"));
							break;
						case 1:
							setPic(tv_mobile_name2, im_yzm2,(String)m.get("resultReason"),Boolean.parseBoolean((String)m.get("result")),(String)m.get("mobile"));
							break;
						case 2:
							setPic(tv_mobile_name3, im_yzm3,(String)m.get("resultReason"),Boolean.parseBoolean((String)m.get("result")),(String)m.get("mobile"));
							break;
						case 3:
							setPic(tv_mobile_name4, im_yzm4,(String)m.get("resultReason"),Boolean.parseBoolean((String)m.get("result")),(String)m.get("mobile"));
							break;
						case 4:
							setPic(tv_mobile_name5, im_yzm5,(String)m.get("resultReason"),Boolean.parseBoolean((String)m.get("result")),(String)m.get("mobile"));
							break;
						}
					}
				 }
				 break;
			 case 11:
				 //转授权失败
				 pd.dismiss();
				 break;
			 case 20:
				 //请登陆后再操作
				 pd.dismiss();
				 break;
			}
			// Runs for every code: a non-blank "value" is toasted, so failures show the server
			// reason or the login hint, while success shows nothing here.
			String val=msg.getData().getString("value");
			if(val!=null&&!"".equals(val.trim())){
				Toast.makeText(ShareKeysActivity.this, val, Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * On focus, removes " (name)" so only the number is edited and keeps both forms; on blur,
	 * restores the full text only if the number is unchanged, so an edited number drops its old
	 * name.
	 */
	private class MobileFocusHandler implements View.OnFocusChangeListener{
		private String fullText;
		private String phoneOnly;
		
		public MobileFocusHandler(){}
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
				// setText here also fires the row's MobileTextWatcher, so focusing a named row
				// clears its result text and icon.
				if(hasFocus){
					fullText=((EditText)v).getText().toString();
					int i = fullText.indexOf(" (");
					if(i >= 0) {
						phoneOnly = fullText.substring(0,i);
						((EditText)v).setText(phoneOnly);
					}
				}else{
					// If no suffix was removed, phoneOnly is null, equals fails and nothing is
					// restored; both fields are reset so the next focus starts fresh.
					String current = ((EditText)v).getText().toString();
					if(current.equals(phoneOnly))
						((EditText)v).setText(fullText);
					fullText=null;
					phoneOnly=null;
				}
		}
	}
	/**
	 * Clears a row's result text and icon on any text change, including setText from
	 * onActivityResult and MobileFocusHandler.
	 */
	private class MobileTextWatcher implements TextWatcher{
		private int index;
		public MobileTextWatcher(int index){
			this.index=index;
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// index runs 1 to 5, matching the row numbers, unlike the 0-based values stored in
			// phRows.
			switch(index){
			case 1:
				tv_mobile_name1.setText("");
				im_yzm1.setVisibility(View.INVISIBLE);
				break;
			case 2:
				tv_mobile_name2.setText("");
				im_yzm2.setVisibility(View.INVISIBLE);
				break;
			case 3:
				tv_mobile_name3.setText("");
				im_yzm3.setVisibility(View.INVISIBLE);
				break;
			case 4:
				tv_mobile_name4.setText("");
				im_yzm4.setVisibility(View.INVISIBLE);
				break;
			case 5:
				tv_mobile_name5.setText("");
				im_yzm5.setVisibility(View.INVISIBLE);
				break;
			}
		}
		
	}
	
}
