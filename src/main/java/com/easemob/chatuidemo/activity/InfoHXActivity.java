/*
 * Shows and edits the user's profile: the avatar and the nickname. On start it fills the views
 * from cached user info. Tapping the avatar opens a popup that goes to the camera (request 2) or
 * the gallery (request 1). Either way onActivityResult sends the image to the system crop screen
 * (request 3), then shows a thumbnail and uploads the cropped file with httpGet. The file paths
 * are shared through protraitPath, origUri and cropUri: getCameraTempFile and getUploadTempFile
 * set them before each launch, and the result handler reads them. Tapping the name opens
 * MyHXnameActivity with request 803 and shows the returned name.
 */
package com.easemob.chatuidemo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.utils.AppContext;
import com.easemob.chatuidemo.vo.InfoUserTalk;
import com.easemob.chatuidemo.widget.ApiClient;
import com.easemob.chatuidemo.widget.StringUtils;
import com.landetor.activity.R;
import com.landetor.app.MyApplication;
import com.landetor.view.mfy.util.FileUtils;
import com.landetor.view.mfy.util.ImageUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 描述:个人信息界面
 *
 */
public class InfoHXActivity extends Activity implements View.OnClickListener{
	private RelativeLayout rl_userphoto,rl_caiyihao;
	private ImageView iv_userphoto;
	private TextView tv_name;//昵称
	
	/**
	 * A relative endpoint, appended to the url_app string resource with a "/" between them.
	 */
	private String str_url = "uploadPortrait.htm";
	//弹出框
	private SelectPicPopupWindow menuWindow; 
	//裁剪输出尺寸
	private static final int CROP = 125;
	private File file;
	private Uri cropUri;
	private Uri origUri;
	/**
	 * Absolute path of the current image file. getCameraTempFile sets it to the camera file, then
	 * getUploadTempFile overwrites it with the crop output. Case 3 of onActivityResult and httpGet
	 * both read it.
	 */
	private String protraitPath = "";
	private String Photo;
	private SharedPreferences sp ;
	/**
	 * Computed once when the class loads, from the external storage root.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/xiaozhi/Portrait/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_huanxin_userinfo);
		
		//初始化控件
		init();
		
		//点击监听
		initListener();
		
		MyApplication app = (MyApplication) getApplication();
        app.addActivity(this);
        
        //获取本地缓存数据-个人信息
        initInfo();
	}
	
	/**
	 * 获取本地缓存数据-个人信息
	 */
	private void initInfo() {
		// The photo value is relative: with base B and photo p, the URL loaded is B/p.
		InfoUserTalk info = MyApplication.getUserInfo(this);
		String photo= info.getPhoto();
		String nickName = info.getNickName();
		String moble = info.getUserId();
		if(!TextUtils.isEmpty(photo) && photo!=null){
			ImageLoader.getInstance().displayImage(getResources().getString(R.string.url_app)+"/"+photo, iv_userphoto,AppContext.getImageLoadOptios());
		}
		if(!TextUtils.isEmpty(nickName) && nickName!=null){
			tv_name.setText(nickName);
		}else{
			tv_name.setText("");
		}
	}
	private void initListener() {
		rl_userphoto.setOnClickListener(this);
		rl_caiyihao.setOnClickListener(this);
	}
	private void init() {
		rl_userphoto = (RelativeLayout) findViewById(R.id.rl_userphoto);
		rl_caiyihao = (RelativeLayout) findViewById(R.id.rl_caiyihao);
		
		iv_userphoto = (ImageView) findViewById(R.id.iv_userphoto);
		tv_name = (TextView) findViewById(R.id.tv_caiyi_number);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the camera/gallery popup.
		case R.id.rl_userphoto:
			//点击进入相册
			imageChooseItem(); 
			break;
		case R.id.rl_caiyihao:
			Intent intent = new Intent(this,MyHXnameActivity.class);
			// Request code 803 is matched in onActivityResult, which reads the "name" extra.
			startActivityForResult(intent,803);
			break;
		}
	}
	
	//为弹出窗口实现监听类
    private View.OnClickListener  itemsOnClick = new View.OnClickListener(){

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_take_photobbs:
				//拍照
				startActionCamera();
				break;
			case R.id.btn_pick_photobbs:
				//从相册获取
				startImagePick();
				break;
			default:
				break;
			}
		}
    };
	
	/**
	 * 弹出拍照或相册选择窗口
	 */
	private void imageChooseItem() {
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation(rl_userphoto, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}
	/**
	 * 选择图片裁剪
	 */
	private void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// Request code 1: the gallery result carries the chosen image's URI in its data.
		startActivityForResult(Intent.createChooser(intent, "选择图片"), 1);
	}
	/**
	 * 调用照相机剪切
	 */
	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// getCameraTempFile records the target file in origUri before the camera starts, because
		// case 2 reads the location from there and not from the result intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, 2);
	}
	/**
	 * 剪切图片后返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for every request code, including 803, so the name only
		// changes on RESULT_OK.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 1:
			Uri uri1 = data.getData();
			startActionCrop(uri1);// 选图后裁剪
			break;
		case 2:
			startActionCrop(origUri);// 拍照后裁剪
			break;
		case 3:	 //剪切图片返回
			// At this point protraitPath is the crop output path that getUploadTempFile set just
			// before the crop was launched.
			File tempfile = new File(protraitPath);
			if (StringUtils.isEmpty(protraitPath) || tempfile.exists() == false) {
				Toast.makeText(InfoHXActivity.this, "照片获取失败", Toast.LENGTH_SHORT).show();
				break;
			}
			// 显示缩略图
			Bitmap bitmap = ImageUtils.loadImgThumbnail(protraitPath, 200, 200);
			iv_userphoto.setImageBitmap(bitmap);
			httpGet();
			break;
		case 803:
			//修改名字返回的结果
			String userName = data.getStringExtra("name");
			tv_name.setText(userName);
			break;
		}
	}
	
	/**
	 * 上传头像
	 */
	public void httpGet(){
		// Multipart POST of the cropped file, the id stored under huan_userName in
		// login_preferences, and an empty nickName. If protraitPath is empty, no body parameters
		// are added.
		HttpUtils http = ApiClient.getHttpUtils();
		final RequestParams params = new RequestParams();
		sp = getSharedPreferences("login_preferences", Activity.MODE_PRIVATE);
		String userName = sp.getString("huan_userName", "");
		if (!TextUtils.isEmpty(protraitPath)) {
			params.addBodyParameter("photo", new File(protraitPath));
			params.addBodyParameter("id", userName);
			params.addBodyParameter("nickName", "");
		}
		
		String url = getResources().getString(R.string.url_app)+"/"+str_url;
		
		http.send(HttpRequest.HttpMethod.POST ,url,params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@SuppressLint("CommitPrefEdits")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				String json = responseInfo.result;
				
				 // 解析json数据
				try {
					// The response must be a JSON array whose first object has "portrait". Any
					// other shape throws JSONException and shows the failure toast.
					JSONObject obj = new JSONArray(json).getJSONObject(0);
					 Photo = obj.getString("portrait");
					 // A non-empty portrait is stored as "photo" in the "xiaozhi" preferences.
					 // commit writes synchronously.
					 if(Photo.length()>0 && !TextUtils.isEmpty(Photo)){
						 Toast.makeText(InfoHXActivity.this, "上传头像成功", Toast.LENGTH_SHORT).show();
						  SharedPreferences sp = getSharedPreferences("xiaozhi", 0);
						  SharedPreferences.Editor editor = sp.edit();
					      editor.putString("photo", Photo);
						  editor.commit(); 
					 }else{
						 Toast.makeText(InfoHXActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
					 }
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(InfoHXActivity.this, "上传头像失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(InfoHXActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 用于拍照后返回的结果
	 * 
	 * @return
	 */
	private Uri getCameraTempFile() {
		Uri photoUri = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Names have one-second precision, for example xiaozhi_camera_ followed by 14 digits
			// and .png, so two captures in the same second get the same name.
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			String fileName = "xiaozhi_camera_" + timeStamp + ".png";
			File dirPath = new File(FILE_SAVEPATH);
			if (!dirPath.exists())
				dirPath.mkdirs();
			// protraitPath, cropUri and origUri all point at this one file. If storage is not
			// mounted, all three keep their old values and null is returned.
			protraitPath = FILE_SAVEPATH + fileName;
			File file = new File(protraitPath);
			photoUri = Uri.fromFile(file);
			cropUri = photoUri;
			origUri = cropUri;
		} else {
			Toast.makeText(InfoHXActivity.this, "无法保存上传的头像，请检查SD卡是否挂载",
					Toast.LENGTH_SHORT).show();
		}

		return photoUri;
	}
	
	/**
	 * 开始进行图片剪辑
	 * <ul>
	 * <li>手机裁剪图片的关键步骤是startActivityForResult()中intent的配置</li>
	 * </ul>
	 * @param data
	 */
	private void startActionCrop(Uri data) {
		// Launches the crop intent with a 1:1 frame scaled to CROP by CROP pixels (125 by 125).
		// The crop is written to the URI from getUploadTempFile, and the result comes back as
		// request 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
		
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);// 输出图片大小
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);// 去黑边
		startActivityForResult(intent, 3);

	}

	/**
	 * 用于拍照或者是选择图片裁剪后上传的文件的命名 剪切图片命名
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private Uri getUploadTempFile(Uri uri) {
		Uri imgFileUri = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			// First tries the path helper for non-standard URIs; if that gives nothing, resolves
			// the path through the content resolver.
			String thePath = ImageUtils.getAbsolutePathFromNoStandardUri(uri);

			// 如果是标准Uri
			if (StringUtils.isEmpty(thePath)) {
				thePath = ImageUtils.getAbsoluteImagePath(InfoHXActivity.this, uri);
			}
			String imageName = timeStamp;
			// The source file's extension is kept: a source a.jpg gives xiaozhi_crop_ plus a
			// timestamp plus .jpg. With no extension the name ends in .png.
			String fileName = "xiaozhi_crop_" + imageName + "." + FileUtils.getFileFormat(thePath);
			if (StringUtils.isEmpty(FileUtils.getFileFormat(thePath))) {
				fileName = "xiaozhi_crop_" + imageName + "." + "png";
			}

			// 照片命名
			String cropFileName = fileName;
			// 裁剪头像的绝对路径
			protraitPath = FILE_SAVEPATH + cropFileName;
			File protraitFile = new File(protraitPath);

			cropUri = Uri.fromFile(protraitFile);
			imgFileUri = cropUri;
		} else {
			Toast.makeText(this, "无法保存上传的头像，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
		}

		return imgFileUri;
	}
}
