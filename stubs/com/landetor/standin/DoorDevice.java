/*
 * 替身(stand-in):门禁设备。真正的设备不在此处,这里在UDP端口(默认50011)上按门禁协议应答
 * stubs/xiaozhi-data.json 中devices列出的设备(序列号 -> 钥匙密码)。
 * 手动启动: java ... com.landetor.standin.DoorDevice [端口]
 */
package com.landetor.standin;

import com.landetor.bean.FtData;
import com.landetor.utils.MyConstants;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class DoorDevice extends Thread {
	/** 设备序列号 -> 钥匙密码 */
	public final Map<String, String> devices;
	private final DatagramSocket socket;

	@SuppressWarnings("unchecked")
	private DoorDevice(int port) throws IOException {
		devices = (Map<String, String>) StandInData.load().get("devices");
		socket = new DatagramSocket(port);
	}

	public static DoorDevice start(int port) throws IOException {
		DoorDevice device = new DoorDevice(port);
		device.setDaemon(true);
		device.start();
		return device;
	}

	public void close() throws InterruptedException {
		socket.close();
		join();
	}

	public static void main(String[] args) throws IOException {
		new DoorDevice(args.length > 0 ? Integer.parseInt(args[0]) : MyConstants.SERVER_PORT).run();
	}

	@Override
	public void run() {
		byte[] buf = new byte[2048];
		while (!socket.isClosed()) {
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(p);
				FtData req = new FtData(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
				String password = req.isRight() ? devices.get(req.getDstid()) : null;
				if (password == null) {
					continue;// 不是本设备的请求,不应答
				}
				FtData reply = new FtData();
				reply.setSrcid(req.getDstid());
				reply.setDstid(req.getSrcid());
				if (req.getCmd() == 3) {
					reply.setCmd(4);
					reply.setContent(password.equals(req.getContent()) ? "success" : "refused");
				} else if (req.getCmd() == 1) {
					reply.setCmd(2);
				} else {
					continue;
				}
				byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
				socket.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
			} catch (IOException e) {
				// 关闭时退出
			}
		}
	}
}
