/*
 * Text chat screen with one partner. onCreate reads the partner id from the "userId" extra and
 * fills a plain string list with the text of every stored message in that conversation. onClick
 * then sends new messages and appends them to the same list. The list shows text only, with no
 * sender marking.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.landetor.activity.R;

/**
 * 与userId的会话:文字消息
 */
public class ChatNewActivity extends Activity implements View.OnClickListener {
	private String toChatUsername;
	private EditText et_sendmessage;
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chat);
		// The same id is used as the title, the conversation key and the recipient of sent
		// messages.
		toChatUsername = getIntent().getStringExtra("userId");
		((TextView) findViewById(R.id.tv_top_title)).setText(toChatUsername);
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		findViewById(R.id.btn_title_right).setVisibility(View.INVISIBLE);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
		for (EMMessage msg : EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages()) {
			adapter.add(msg.getText());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		case R.id.btn_send:
			String content = et_sendmessage.getText().toString();
			// Whitespace-only input is ignored, but non-blank text is sent untrimmed.
			if (content.trim().length() == 0) {
				break;
			}
			EMMessage msg = EMMessage.createTxtSendMessage(content, toChatUsername);
			EMChatManager.getInstance().sendMessage(msg);
			// The line is added to the list here rather than read back from the conversation.
			adapter.add(content);
			et_sendmessage.setText("");
			break;
		}
	}
}
