package com.landetor.socket;

import com.landetor.utils.MyConstants;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * Wraps one DatagramSocket bound to a system-chosen local port. All receives share one 1024-byte
 * buffer, so longer datagrams are cut to 1024 bytes.
 */
public class UdpClientSocketliu {
	/** 接收的缓冲区. */
	private byte buffer[] = new byte[1024];
	/** 定义UDP SOCKET. */
	private DatagramSocket ds = null;
	/** 发送的数据报文. */
	private DatagramPacket dps;
	/** 接收的数据报文. */
	private DatagramPacket dpr;
	/** 重发次数. */
	private int cnt = 5;

	/**
	 * 默认构造函数.
	 * @throws SocketException
	 *             SocketException
	 */
	public UdpClientSocketliu() throws SocketException {
		ds = new DatagramSocket();
	}

	/**
	 * 设置SOCKET接收超时.
	 * @param timeout
	 *            timeout
	 * @throws Exception
	 *             Exception
	 */
	public final void setSoTimeout(final int timeout) throws Exception {
		ds.setSoTimeout(timeout);
	}

	/**
	 * 获取SOCKET接收超时.
	 * @return int
	 * @throws Exception
	 *             Exception
	 */
	public final int getSoTimeout() throws Exception {
		return ds.getSoTimeout();
	}

	/**
	 * 返回原始的SOCKET.
	 * @return DatagramSocket
	 */
	public final DatagramSocket getSocket() {
		return ds;
	}

	/**
	 * 发送报文.
	 * @param host
	 *            host
	 * @param port
	 *            port
	 * @param msg
	 *            msg
	 * @return DatagramPacket
	 * @throws IOException
	 *             IOException
	 */
	public final DatagramPacket send(final String host, final int port,
			final byte[] msg) throws IOException {
		DatagramPacket dp = new DatagramPacket(msg, msg.length, InetAddress
				.getByName(host), port);
		ds.send(dp);
		return dp;
	}

	/**
	 * 发送报文.
	 * @param host
	 *            host
	 * @param port
	 *            port
	 * @param msg
	 *            msg
	 * @return DatagramPacket
	 * @throws IOException
	 *             IOException
	 */
	public final DatagramPacket send(final String host, final int port,
			final String msg) throws IOException {
		byte[] sendMsg = msg.getBytes();
		dps = new DatagramPacket(sendMsg, sendMsg.length, InetAddress
				.getByName(host), port);
		// receiveOnly reads into dpr, which is only created here and in sendRep. If neither has
		// run, the resulting exception makes receiveOnly return an empty string.
		dpr = new DatagramPacket(buffer, buffer.length);
		ds.send(dps);
		// The timeout is set after sending, so a following receiveOnly waits at most UDP_TIMEOUT
		// milliseconds.
		ds.setSoTimeout(MyConstants.UDP_TIMEOUT);
		return dps;
	}

	/**
	 * 接收报文.
	 * @return String[]
	 */
	public final String[] receive() {
		DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
		String str[] = null;
		try {
			ds.setSoTimeout(MyConstants.UDP_TIMEOUT);// 1 second timeout
			ds.receive(dp);
			// Only the received length is decoded, using the platform default charset, as getBytes
			// does on the sending side.
			String s = new String(dp.getData(), 0, dp.getLength());
			str = new String[] { s, dp.getAddress().getHostAddress() };
		} catch (SocketTimeoutException ce1) {
			ce1.printStackTrace();
			// On timeout the first element stays null and the second is empty. Callers can tell a
			// timeout from other failures, which give two empty strings.
			str = new String[2];
			str[1] = "";
		} catch (Exception e) {
			e.printStackTrace();
			str = new String[] { "", "" };
		}
		return str;
	}

	/**
	 * 接收报文.
	 * @return String
	 */
	public final String receiveOnly() {
		String s = null;
		try {

			ds.receive(dpr);
			s = new String(dpr.getData(), 0, dpr.getLength());
		} catch (SocketTimeoutException e1) {
			e1.printStackTrace();
			s = null;
		} catch (Exception e) {
			e.printStackTrace();
			s = "";
		}
		return s;
	}

	/**
	 * 发送并等待返回报文.
	 * @param host
	 *            host
	 * @param port
	 *            port
	 * @param msg
	 *            msg
	 * @return String
	 * @throws IOException
	 *             IOException
	 */
	public final String sendRep(final String host, final int port,
			final String msg) throws IOException {

		byte[] sendMsg = msg.getBytes();
		String rep = null;
		dps = new DatagramPacket(sendMsg, sendMsg.length, InetAddress
				.getByName(host), port);
		dpr = new DatagramPacket(buffer, buffer.length);
		// Up to cnt = 5 sends, each waiting UDP_TIMEOUT. With 1000 ms that is about 5 s before
		// null is returned.
		for (int i = 0; i < cnt; i++) {
			ds.send(dps);
			ds.setSoTimeout(MyConstants.UDP_TIMEOUT);

			rep = receiveOnly();
			if (rep != null) {
				break;
			}
		}
		return rep;
	}

	/**
	 * 关闭SOCKET.
	 */
	public final void close() {
		try {
			ds.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * @param args
	 * @throws Exception 
	 */
	public static void main(String[] args) throws Exception {
		UdpClientSocketliu client1 = new UdpClientSocketliu();
		String host = "127.0.0.1";
		int port = 3344;
		client1.send(host,port,"你好，test!".getBytes());
		
		String seNa[] = client1.receive();
		
		System.out.println("服务端回应数据：" + seNa[0]);
	}

}
