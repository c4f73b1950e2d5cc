/*
 * Native bridge; loading this class loads the xiaozhi library that implements these methods.
 */
package com.landetor.jni;

public class SocketJni {
	static{
		System.loadLibrary("xiaozhi");
	}
	public native String sendRep(String host, int port, String msg);
	
	public native String  stringTestNdk();  
	public native  String stringTestNdkTo(String str);
}
