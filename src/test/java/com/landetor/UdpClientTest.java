package com.landetor;

import static org.junit.Assert.assertTrue;

import com.landetor.socket.UdpClientSocketliu;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

/** UDP客户端自测,向本机3344端口发送并打印回应 */
public class UdpClientTest {

	@Test
	public void mainPrintsTheEchoedReply() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		try (DatagramSocket echo = new DatagramSocket(3344, InetAddress.getByName("127.0.0.1"))) {
			// The echo sends back the same bytes it received to the sender's address.
			new Thread(() -> {
				try {
					DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
					echo.receive(p);
					echo.send(new DatagramPacket(p.getData(), p.getLength(), p.getSocketAddress()));
				} catch (Exception e) {
					// 关闭
				}
			}).start();
			// Autoflush is on, so printed lines reach the buffer without an explicit flush.
			System.setOut(new PrintStream(out, true, "UTF-8"));
			UdpClientSocketliu.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		// Read as UTF-8, the same charset the capturing PrintStream used.
		assertTrue(out.toString("UTF-8").contains("服务端回应数据：你好，test!"));
	}
}
