/*
 * Callback contract: an implementer receives one text message per Message call.
 */
package com.landetor.client;

public interface MessageListener {
	public void Message(String message);
}
