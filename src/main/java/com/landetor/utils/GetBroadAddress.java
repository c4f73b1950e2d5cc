/*
 * Computes a broadcast address from the mask and ip given at construction. The result is null
 * until execCalc runs, after which getNetbroadcastaddr returns it.
 */
package com.landetor.utils;

/**
 * 由子网掩码和IP计算广播地址
 */
public class GetBroadAddress {
	private String netmask;
	private String ip;
	private String netbroadcastaddr;

	public GetBroadAddress(String netmask, String ip) {
		this.netmask = netmask;
		this.ip = ip;
	}

	public void execCalc() {
		String[] m = netmask.split("\\.");
		String[] a = ip.split("\\.");
		StringBuffer bf = new StringBuffer();
		for (int i = 0; i < 4; i++) {
			// Per octet, the ip octet is ORed with the inverted mask and cut to 8 bits: ip 23 with
			// mask 0 gives 255, and 168 with mask 255 stays 168. Both strings need four numeric
			// parts.
			int b = (Integer.parseInt(a[i]) | ~Integer.parseInt(m[i])) & 0xff;
			bf.append(i == 0 ? "" : ".").append(b);
		}
		netbroadcastaddr = bf.toString();
	}

	public String getNetbroadcastaddr() {
		return netbroadcastaddr;
	}
}
