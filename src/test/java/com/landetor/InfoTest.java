/*
 * Tests the chat side's personal info screen, which is reached through login, the key tab and the
 * chat main screen. It covers the server portrait, and a pick and crop whose activity results are
 * fed back by hand through receiveResult, followed by the upload. Renaming in MyHXnameActivity is
 * checked for success and for an empty name, and InfoUserTalk parsing is checked separately.
 * Checks poll with waitFor and waitForToast because loading and uploads finish asynchronously.
 */
package com.landetor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.easemob.chatuidemo.activity.InfoHXActivity;
import com.easemob.chatuidemo.activity.MyHXnameActivity;
import com.easemob.chatuidemo.vo.InfoUserTalk;
import com.landetor.activity.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 个人信息,上传头像,修改昵称 */
public class InfoTest extends XzTest {

	/** 登录,社区小芝,聊天主界面的个人信息 */
	private InfoHXActivity info() {
		// The tab host's current activity right after login is the key tab.
		Activity key = login(USER, PWD).getLocalActivityManager().getCurrentActivity();
		key.findViewById(R.id.main_sqxz).performClick();
		// The chat screen is only taken after the key tab is finishing.
		waitFor(key::isFinishing);
		Activity chat = next(key, com.easemob.chatuidemo.activity.MainActivity.class);
		chat.findViewById(R.id.tv_my_info).performClick();
		return next(chat, InfoHXActivity.class);
	}

	/**
	 * Builds a blank PNG of the given size; the width is then used to tell which image an
	 * ImageView is showing.
	 */
	private static byte[] png(int w, int h) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	@Test
	public void infoShowsServerPhotoAndUploadsCroppedPicture() throws Exception {
		server.files.put("portrait/xz1001.png", png(7, 5));
		server.accounts.get(USER).put("portrait", "portrait/xz1001.png");
		InfoHXActivity info = info();
		assertEquals("张三", text(info, R.id.tv_caiyi_number).getText().toString());
		ImageView photo = (ImageView) info.findViewById(R.id.iv_userphoto);
		// A width of 7 shows that the bitmap is the 7x5 image served by the server.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 7);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		info.findViewById(R.id.rl_userphoto).performClick();
		// The pick button sits inside the popup that the photo row opens, so it is found through
		// the application's latest popup window.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photobbs).performClick();
		IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(1, pick.requestCode);
		// Plays the gallery's part by returning a file Uri as the picked image.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("/sdcard/DCIM/a.png"))));
		IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(3, crop.requestCode);
		byte[] cropped = png(4, 4);
		// Plays the crop app's part by writing the 4x4 image to the EXTRA_OUTPUT path the app
		// asked for, so the upload that follows reads these bytes.
		Files.write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), cropped);
		shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		waitForToast("上传头像成功");
		// The server must hold exactly the cropped bytes under the same portrait name.
		assertArrayEquals(cropped, server.files.get("portrait/xz1001.png"));
		assertEquals("portrait/xz1001.png", app.getSharedPreferences("xiaozhi", 0).getString("photo", ""));

		// 服务器不认这个帐号,回复空的头像地址:只提示失败
		server.accounts.get(USER).put("id", "xz9999");
		// Calls httpGet directly so the account change above applies to a fresh request.
		info.httpGet();
		waitForToast("上传头像失败");
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the latest toast is still the failure, so no success toast follows it.
		assertEquals("上传头像失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void userInfoIsReadFromTheDataObject() throws Exception {
		// The fields are nested under "data", not at the top level of the reply.
		InfoUserTalk iu = InfoUserTalk.paser("{\"result\":1,\"data\":{\"id\":\"xz1001\",\"name\":\"张三\",\"photo\":\"p.png\"}}");
		assertEquals("xz1001|张三|p.png", iu.getUserId() + "|" + iu.getNickName() + "|" + iu.getPhoto());
	}

	@Test
	public void nicknameIsSavedAndShownAndEmptyNameFails() {
		InfoHXActivity info = info();
		info.findViewById(R.id.rl_caiyihao).performClick();
		IntentForResult rename = shadowOf(info).getNextStartedActivityForResult();
		assertEquals(803, rename.requestCode);
		// Built from the same intent the info screen started, so it gets whatever extras that
		// intent carries.
		MyHXnameActivity name = Robolectric.buildActivity(MyHXnameActivity.class, rename.intent).setup().get();
		text(name, R.id.et_huanxin_nikename).setText("王五");
		name.findViewById(R.id.bt_huanxin_nikenname).performClick();
		waitFor(name::isFinishing);
		assertEquals("王五", server.accounts.get(USER).get("nikeName"));
		assertEquals("王五", app.getSharedPreferences("xiaozhi", 0).getString("nickName", ""));
		// The rename result goes back to the info screen by hand, which then must show the new
		// name.
		shadowOf(info).receiveResult(rename.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		assertEquals("王五", text(info, R.id.tv_caiyi_number).getText().toString());

		// Built without the rename intent and with the name field left empty.
		MyHXnameActivity empty = Robolectric.buildActivity(MyHXnameActivity.class).setup().get();
		empty.findViewById(R.id.bt_huanxin_nikenname).performClick();
		waitForToast("修改昵称失败");
		assertFalse("失败时留在本页,不返回新昵称", empty.isFinishing());
		// The server still holds the earlier nickname after the failed save.
		assertEquals("王五", server.accounts.get(USER).get("nikeName"));
	}
}
