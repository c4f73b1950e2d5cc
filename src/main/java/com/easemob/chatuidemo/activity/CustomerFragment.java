/*
 * Shows the customer-service screen inside a fragment. It wires two buttons on the host activity's
 * views: one opens a chat with a fixed customer-service user id, the other goes back to the main
 * screen. When the state is saved it writes either a conflict flag or an account-removed flag, and
 * a later re-creation that finds the conflict flag skips all setup.
 */
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetor.activity.R;
import com.landetor.app.MyApplication;

public class CustomerFragment extends Fragment{
	private boolean progressShow;
	private RelativeLayout rl_btn;
	private TextView customer_chat;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.de_fr_customer, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// After a conflict restore no listeners are set, so both buttons stay inert.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		// Views are looked up through the activity, so the inflated layout must already be
		// attached to it. This is why the lookup happens here and not in onCreateView.
		customer_chat = (TextView) getActivity().findViewById(
				R.id.customer_chat);
		MyApplication app = (MyApplication) getActivity().getApplication();
	    // The host activity is passed to the application's addActivity.
	    app.addActivity(getActivity());
	    
	    customer_chat.setOnClickListener(new View.OnClickListener() {
	    	
			@Override
			public void onClick(View v) {
				// 进入聊天页面
				startActivity(new Intent(getActivity(),ChatNewActivity.class).putExtra("userId",
				"小芝客服"));
			}
		});
	    
	    rl_btn = (RelativeLayout) getActivity().findViewById(
				R.id.kf_rl_rebtn);
	    rl_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 返回到主界面
				startActivity(new Intent(getActivity(),com.landetor.activity.MainActivity.class));
			}
		});	 
	
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The host is cast to MainActivity from this package, which is a different class from the
		// one the back button starts. A host of any other type throws ClassCastException. The
		// conflict flag wins, so at most one of the two flags is written.
		if(((MainActivity)getActivity()).isConflict){
			outState.putBoolean("isConflict", true);
		}else if(((MainActivity)getActivity()).getCurrentAccountRemoved()){
			outState.putBoolean("account_removed", true);
		}
		
	}
}
