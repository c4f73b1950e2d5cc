/*
 * Shows the phone's contacts in an alphabetically grouped list, lets the user tick several of
 * them, and returns their numbers and names to the calling activity. The loader callback puts a
 * SortCursor into ContactsCursorAdapter and copies its entries into mSortList, which is what the
 * rows are drawn from. Typing in the search box swaps in a FilterAdapter over a filtered entry
 * list and hides the letter bar. Item clicks toggle the entry's mchoose flag and keep three
 * selection collections in step. The right title button returns those lists as the activity
 * result.
 */
package com.landetor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landetor.view.mfy.loader.SortCursorLoader;
import com.landetor.view.mfy.view.AlphabetScrollBar;
import com.landetor.view.mfy.wrapper.SortCursor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本地系统通讯录
 */
@SuppressLint("DefaultLocale")
public class SelectTxlActivity extends Activity implements View.OnClickListener {

	/**
	 * Pop-up letter view handed to the scroll bar, which shows the letter under the user's finger.
	 */
	private TextView m_letterNotice;

	private TextView m_FilterEditText;

	private ContactsCursorAdapter m_contactsAdapter;

	private ListView m_contactslist;

	private AlphabetScrollBar m_asb;

	/**
	 * Entries for the full list, replaced each time the loader finishes; ContactsCursorAdapter
	 * reads rows from here by position rather than from the cursor.
	 */
	private ArrayList<SortCursor.SortEntry> mSortList = new ArrayList<SortCursor.SortEntry>();

	/**
	 * Replaced with a new filtered list on every non-blank change of the search text.
	 */
	private ArrayList<SortCursor.SortEntry> mFilterList = new ArrayList<SortCursor.SortEntry>();
	
	private ContactsLoaderListener m_loaderCallback = new ContactsLoaderListener();
	
	/**
	 * Selected entry id to phone number; both adapters check it to draw the checkbox, and the
	 * choose button refuses to return while it is empty.
	 */
	private HashMap<String, String>  m_choosePhone = new HashMap<String, String>();
	/**
	 * Numbers and names in tap order, kept parallel to each other; a deselection removes the first
	 * element equal to the entry's number or name.
	 */
	private ArrayList<String> m_listPhone = new ArrayList<String>();
	private ArrayList<String> m_listName = new ArrayList<String>();
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_txl);
		
		Button btn_title_left = (Button)this.findViewById(R.id.btn_title_left);
		btn_title_left.setVisibility(View.VISIBLE);
		btn_title_left.setOnClickListener(this);
		TextView tv_top_title = (TextView)this.findViewById(R.id.tv_top_title);
		tv_top_title.setText("手机联系人");
		Button btn_title_right = (Button)this.findViewById(R.id.btn_title_right);
		btn_title_right.setText("选择");
		btn_title_right.setVisibility(View.VISIBLE);
		btn_title_right.setOnClickListener(this);
		
		m_asb = (AlphabetScrollBar)this.findViewById(R.id.alphabetscrollbar);
		m_asb.setOnTouchBarListener(new ScrollBarListener());
        // 实时提示信息
		m_letterNotice = (TextView)this.findViewById(R.id.pb_letter_notice);
        m_asb.setTextView(m_letterNotice);

        m_contactsAdapter = new ContactsCursorAdapter(this, null);
        // Loader id 0 with no arguments; the adapter starts without a cursor until onLoadFinished
        // swaps one in.
        getLoaderManager().initLoader(0, null, m_loaderCallback);

        m_contactslist = (ListView)this.findViewById(R.id.pb_listvew);
        m_contactslist.setAdapter(m_contactsAdapter);
        
        m_contactslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	BaseAdapter ba = (BaseAdapter) m_contactslist.getAdapter();
            	ArrayList<SortCursor.SortEntry> ms;
            	// The click position indexes whichever list backs the adapter now shown: the
            	// filtered list while a search is active, otherwise the full list.
            	if(m_contactslist.getAdapter() instanceof FilterAdapter){
					ms = mFilterList;
				}else{
					ms = mSortList;
				}
				// Tapping an unticked entry sets its flag, maps id to number and appends number
				// and name; tapping it again reverses each step, and notifyDataSetChanged redraws
				// the checkbox.
				if (ms.get(position).mchoose == false) {
					ms.get(position).mchoose = true;
					m_choosePhone.put(ms.get(position).mID, ms.get(position).mNum);
					m_listPhone.add(ms.get(position).mNum);
					m_listName.add(ms.get(position).mName);
				} else {
					ms.get(position).mchoose = false;
					m_choosePhone.remove(ms.get(position).mID);
					m_listPhone.remove(ms.get(position).mNum);
					m_listName.remove(ms.get(position).mName);
				}
				ba.notifyDataSetChanged();
            }
        });

        m_FilterEditText = (EditText) this.findViewById(R.id.pb_search_edit);
		m_FilterEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Blank or whitespace-only text, or no loaded cursor yet, restores the full
				// adapter and the letter bar; otherwise a new FilterAdapter is built on every
				// change.
				if (!"".equals(s.toString().trim()) && m_contactsAdapter.getCursor() != null) {
					SortCursor data = (SortCursor) m_contactsAdapter.getCursor();
					mFilterList = data.FilterSearch(s.toString().trim());
					FilterAdapter m_FAdapter = new FilterAdapter(SelectTxlActivity.this,mFilterList);
					m_contactslist.setAdapter(m_FAdapter);
					m_asb.setVisibility(View.GONE);
				} else {
					m_contactslist.setAdapter(m_contactsAdapter);
					m_asb.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	
	@SuppressLint("NewApi")
	private class ContactsLoaderListener implements LoaderManager.LoaderCallbacks<Cursor> {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// Queries phone data rows with no projection, selection, selection arguments or sort
			// order.
			return new SortCursorLoader(SelectTxlActivity.this, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			m_contactsAdapter.swapCursor(cursor);
			
			// The cast requires the loader to deliver a SortCursor; its contact array then becomes
			// the list the rows are drawn from.
			SortCursor data = (SortCursor) m_contactsAdapter.getCursor();
			mSortList = data.GetContactsArray();
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			m_contactsAdapter.swapCursor(null);
		}
	}

	private class ContactsCursorAdapter extends CursorAdapter {
		private Context context;
		/**
		 * Holds the position passed to the latest getView call.
		 */
		int ItemPos = -1;
		@SuppressLint("DefaultLocale")
		public View getView(int position, View view, ViewGroup arg2){
			ItemPos = position;
			if(view == null){
				view = LayoutInflater.from(context).inflate(R.layout.contacts_list_item, arg2, false);
			}
			TextView name = (TextView) view.findViewById(R.id.contacts_name);
			name.setText(mSortList.get(position).mName);
			
			TextView number = (TextView) view.findViewById(R.id.contacts_number);
			number.setText(mSortList.get(position).mNum);
			
			// Re-syncs the entry's mchoose flag from m_choosePhone, so the map decides whether the
			// checkbox shows.
			if (m_choosePhone.get(mSortList.get(position).mID) != null) {
				mSortList.get(position).mchoose = true;
				ImageView ch = (ImageView) view.findViewById(R.id.choose_contact);
				ch.setImageResource(R.drawable.checkbox_selected);
			} else {
				mSortList.get(position).mchoose = false;
				ImageView ch = (ImageView) view.findViewById(R.id.choose_contact);
				ch.setImageResource(R.drawable.checkbox_unselect);
			}

			TextView letterTag = (TextView) view.findViewById(R.id.pb_item_LetterTag);
			// The header letter is the upper-cased first character of mPY, so mPY needs at least
			// one character; it shows on row 0 or when it differs from the previous row's. For
			// initials L, L, W, the header shows on rows 0 and 2 only.
			String firstLetter = mSortList.get(position).mPY.substring(0, 1).toUpperCase();
			if (ItemPos == 0) {
				letterTag.setVisibility(View.VISIBLE);
				letterTag.setText(firstLetter);
			} else {
				String firstLetterPre = mSortList.get(position - 1).mPY.substring(0, 1).toUpperCase();
				if (firstLetter.equals(firstLetterPre)) {
					letterTag.setVisibility(View.GONE);
				} else {
					letterTag.setVisibility(View.VISIBLE);
					letterTag.setText(firstLetter);
				}
			}
			return view;
		}
		
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(R.layout.contacts_list_item, parent, false);
		}

		public ContactsCursorAdapter(Context context, Cursor c) {
			super(context, c);
			this.context = context;
		}
	}
	
	private class ScrollBarListener implements AlphabetScrollBar.OnTouchBarListener {

        @Override
        public void onTouch(String letter) {
            // binarySearch gives the first list position for the letter, or -1 when none matches,
            // in which case the list stays where it is.
            SortCursor ContactsCursor =  (SortCursor) m_contactsAdapter.getCursor();
            if(ContactsCursor != null) {
                int idx  = ContactsCursor.binarySearch(letter);
                if(idx!= -1) {
                    m_contactslist.setSelection(idx);
                }
            }
        }
    }

	
	/**
	 * Filter Adapter
	 */
	class FilterAdapter extends BaseAdapter {
		/**
		 * Draws rows from the list it was given, with the same name, number and checkbox as the
		 * main list but no letter header; a new view is inflated on every call.
		 */
		private LayoutInflater mInflater;
		private ArrayList<SortCursor.SortEntry> data;

		public FilterAdapter(Context context, ArrayList<SortCursor.SortEntry> data) {

			this.mInflater = LayoutInflater.from(context);
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler works by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = mInflater.inflate(R.layout.contacts_list_item, null);
			TextView nameCtrl = (TextView) v.findViewById(R.id.contacts_name);
			String strName = data.get(position).mName;
			nameCtrl.setText(strName);

			TextView numberCtrl = (TextView) v.findViewById(R.id.contacts_number);
			String strNumber = data.get(position).mNum;
			numberCtrl.setText(strNumber);
			if (m_choosePhone.get(data.get(position).mID) != null) {
				ImageView ch = (ImageView) v.findViewById(R.id.choose_contact);
				ch.setImageResource(R.drawable.checkbox_selected);
			} else {
				ImageView ch = (ImageView) v.findViewById(R.id.choose_contact);
				ch.setImageResource(R.drawable.checkbox_unselect);
			}
			return v;
		}
	}

	@Override
	public void onClick(View v) {
		// Left button closes without a result; right button needs at least one selection, then
		// returns RESULT_OK with the numbers under "phs" and names under "ph_name".
		switch(v.getId()){
		case R.id.btn_title_left:
			this.finish();
			break;
		case R.id.btn_title_right:
			if (m_choosePhone.isEmpty()) {
				Toast.makeText(this, "请至少选择一条记录", Toast.LENGTH_LONG).show();
			} else {
				Intent reData = new Intent();
				reData.putStringArrayListExtra("phs", m_listPhone);
				reData.putStringArrayListExtra("ph_name", m_listName);
				this.setResult(RESULT_OK, reData);
				this.finish();
			}
			break;
		}
	}


}
