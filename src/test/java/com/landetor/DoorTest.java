/*
 * Drives the key tab's door opening end to end against a DoorDevice that listens on UDP port 50011
 * for each test and against the inherited server. keyTab sets the WiFi, logs in and waits for the
 * usable keys. Each test then opens by button, picker dialog or a shaken sensor. waitOpened and
 * assertUploaded poll until the toast shows, OpenDoorTool's openingState is back to -1, and the
 * server holds exactly one record while the local record store is empty. Results are read from
 * private fields through ReflectionHelpers.
 */
package com.landetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.landetor.activity.KeyActivity;
import com.landetor.activity.R;
import com.landetor.app.OpenDoorTool;
import com.landetor.bean.FtData;
import com.landetor.bean.KeyInfor;
import com.landetor.bean.MyKey;
import com.landetor.db.KeyDB;
import com.landetor.standin.DoorDevice;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** 在钥匙页开门,保存并上传开门记录 */
public class DoorTest extends XzTest {
	/**
	 * Tests map a device serial to the key password that device accepts; giving it any other
	 * password makes it refuse the opening.
	 */
	private DoorDevice device;

	@Before
	public void startDevice() throws Exception {
		// The second test closes this device and binds the same port itself, so the port number
		// has to match that socket.
		device = DoorDevice.start(50011);
	}

	@After
	public void closeDevice() throws InterruptedException {
		// If start throws, device stays null, and @After still runs, so this guard keeps a
		// NullPointerException from hiding the real failure.
		if (device != null) {
			device.close();
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void oneValidKeyOpensAndTheRecordIsUploaded() throws Exception {
		// 钥匙密码和小区名中的引号、反斜杠照样送到设备和服务器
		Map<String, Object> k101 = (Map<String, Object>) ((List<Object>) server.accounts.get(USER).get("keys")).get(0);
		// Edited on the server before login, so the key list fetched at login carries the quoted
		// password. The device is given the same string, so the opening only succeeds if the
		// password arrives byte for byte.
		k101.put("equipentKey", "k\"101\\");
		k101.put("customerName", "\"阳光\"小区");
		device.devices.put("XZ0001", "k\"101\\");
		KeyActivity key = keyTab("XZ-1", "00:11:22:33:44:01");
		assertEquals("过期的102和别的WiFi的103不提供", List.of("101"), keyIds(key));
		tap(key, "开门大吉");
		// result is 1 after a success; the next test shows it reset to 0 after a refusal.
		assertEquals(1, (int) ReflectionHelpers.getField(key, "result"));
		assertUploaded("XZ0001");
		assertEquals("\"阳光\"小区", ((Map<String, Object>) server.openMsgs.get(0)).get("xqName"));
	}

	@Test
	public void refusedOrUnansweredOpeningIsToldToTheUser() throws Exception {
		KeyActivity key = keyTab("XZ-1", "00:11:22:33:44:01");
		// Succeeds once first, so the later check of result proves it is reset for each attempt.
		tap(key, "开门大吉");
		// Changing the accepted password after the first opening makes the next request a refusal.
		device.devices.put("XZ0001", "wrong");
		tap(key, "开门指令被拒绝,请核查.");
		assertEquals("之前的成功不算这次的结果", 0, (int) ReflectionHelpers.getField(key, "result"));
		// Frees port 50011 for the hand-made socket below.
		device.close();
		// 应答缺少设备序列号:提示出错,不显示含钥匙密码的请求
		try (DatagramSocket bad = new DatagramSocket(50011)) {
			// Runs in the background because tap waits on the test thread. It answers one request
			// only, echoing the request's srcid as dstid with cmd 4 and no serial.
			new Thread(() -> {
				try {
					DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
					bad.receive(p);
					FtData req = new FtData(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
					byte[] out = ("{\"dstid\":\"" + req.getSrcid() + "\",\"cmd\":4}").getBytes(StandardCharsets.UTF_8);
					bad.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
				} catch (IOException e) {
					// Thrown on this helper thread, so it does not reach JUnit directly.
					throw new AssertionError(e);
				}
			}).start();
			// The expected text starts with the same 4 that the reply sent as cmd.
			tap(key, "4请求开门出错,请联系服务人员.");
		}
		// The socket was closed when the try block ended, so nothing answers on 50011 and the
		// timeout toast ending in -2 is expected.
		tap(key, "请求开门超时,请稍后重试.-2");
	}

	@Test
	public void savedKeyKeepsItsMac() {
		KeyDB db = new KeyDB(app);
		try {
			// Saved under id 11 and read back by the same id; the test checks that the third
			// constructor argument survives the round trip.
			db.saveKey(11, new MyKey("东门", "k101", "00:11:22:33:44:01"));
			assertEquals("00:11:22:33:44:01", db.getKeys(11).get(0).getMac());
		} finally {
			// Closed in finally so a failed assertion does not leave the database open.
			db.close();
		}
	}

	@Test
	public void twoValidKeysOpenThePickerAndTheChosenDoorOpens() throws Exception {
		KeyActivity key = keyTab("XZ-2", "00:11:22:33:44:02");
		assertEquals(List.of("201", "202"), keyIds(key));
		// With two usable keys the button shows a picker dialog instead of opening at once.
		key.findViewById(R.id.btn_open).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// getView(1) builds the second cell, which shows the customer name and the door name on
		// two lines.
		assertEquals("幸福小区\n北门", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());
		// Position 1 picks key 202, whose device serial XZ0003 must appear in the upload.
		grid.performItemClick(null, 1, 1);
		waitOpened("开门大吉");
		assertUploaded("XZ0003");
	}

	@Test
	public void noValidKeyIsToldToTheUser() throws Exception {
		// No key belongs to this network, so the list is empty and the button only shows a toast.
		KeyActivity key = keyTab("Other", "00:11:22:33:44:77");
		assertEquals(List.of(), keyIds(key));
		key.findViewById(R.id.btn_open).performClick();
		waitForToast("当前未发现可用钥匙.");
	}

	@Test
	public void shakeOpensTheDoorWhenTheShakeSwitchIsOn() throws Exception {
		// Stores the same value SettingsTest reads after pressing the close switch, the state in
		// which KeyActivity has a shake listener.
		app.getSharedPreferences("shake_switch", Context.MODE_PRIVATE).edit().putString("tag", "关").commit();
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The shadow SensorManager gets an accelerometer before the key tab is created.
		shadowOf(sm).addSensor(acc);
		KeyActivity key = keyTab("XZ-1", "00:11:22:33:44:01");
		// A resting reading and then a large swing on all three axes are sent in that order, so
		// the listener can compare successive events.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 0, 0, 9.8f }).build());
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 25, 25, -20 }).build());
		// Moves the main looper clock forward so work posted with a delay after the shake runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitOpened("开门大吉");
		assertUploaded("XZ0001");
		// 转圈结束后显示结果
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Checks which drawable resource the button's background was created from once the result
		// is shown.
		assertEquals(R.drawable.bsmile, shadowOf(key.findViewById(R.id.btn_open).getBackground()).getCreatedFromResId());
	}

	/** 连上该WiFi后登录,返回算好可用钥匙的钥匙页(主界面的第一页) */
	private KeyActivity keyTab(String ssid, String bssid) throws Exception {
		setWifi(ssid, bssid);
		KeyActivity key = (KeyActivity) login(USER, PWD).getLocalActivityManager().getCurrentActivity();
		// l_keys is null until the usable keys are worked out, so it is the signal that the tab is
		// ready.
		waitFor(() -> ReflectionHelpers.getField(key, "l_keys") != null);
		return key;
	}

	private static List<String> keyIds(KeyActivity key) {
		List<KeyInfor> keys = ReflectionHelpers.getField(key, "l_keys");
		// Reduces the KeyInfor list to ids in list order, which the tests compare exactly.
		return keys.stream().map(KeyInfor::getId).collect(Collectors.toList());
	}

	/** 点开门按钮,等到提示和开门结束 */
	private static void tap(KeyActivity key, String toast) {
		key.findViewById(R.id.btn_open).performClick();
		waitOpened(toast);
	}

	private static void waitOpened(String toast) {
		waitForToast(toast);
		// Waiting for openingState to return to -1 keeps the next tap from starting while the
		// previous opening is still running.
		waitFor(() -> (int) ReflectionHelpers.getField(OpenDoorTool.getInstance(), "openingState") == -1);
	}

	/** 服务器收到这台设备的成功记录,本地的记录上传后删除 */
	@SuppressWarnings("unchecked")
	private void assertUploaded(String deviceSn) {
		KeyDB db = new KeyDB(app);
		try {
			// Both conditions are polled together: one server record, and no locally stored record
			// left after the upload.
			waitFor(() -> server.openMsgs.size() == 1 && db.getOptMsg().isEmpty());
		} finally {
			db.close();
		}
		// Index 0 is safe because the wait above required exactly one message.
		Map<String, Object> msg = (Map<String, Object>) server.openMsgs.get(0);
		assertEquals(deviceSn, msg.get("deviceSn"));
		assertEquals("success", msg.get("optResult"));
		assertEquals(USER, msg.get("phone"));
	}
}
