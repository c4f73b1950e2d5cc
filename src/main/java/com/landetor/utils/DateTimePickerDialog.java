/*
 * Builds and shows a dialog with a date picker above a 24-hour time picker. It is seeded from the
 * text of an EditText and writes the chosen value back in the same yyyy-MM-dd HH:mm pattern, so
 * reopening the dialog starts from the last choice.
 */
package com.landetor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择对话框,格式 yyyy-MM-dd HH:mm
 */
public class DateTimePickerDialog {
	private Activity activity;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	public DateTimePickerDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 从输入框的日期时间开始选择,确定后写回输入框
	 */
	public AlertDialog dateTimePicKDialog(final EditText inputDate, int type) {
		Calendar c = Calendar.getInstance();
		try {
			// Any parse failure leaves c at the current time; parse reads from the start of the
			// text and does not need to consume all of it, so trailing text after the minutes is
			// tolerated.
			c.setTime(format.parse(inputDate.getText().toString()));
		} catch (Exception e) {
			// 输入框为空或格式不符时从当前时间开始
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		// Calendar and DatePicker both count months from 0, so the month passes through unchanged.
		datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		return new AlertDialog.Builder(activity).setTitle("选择日期时间").setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Calendar sel = Calendar.getInstance();
						// Seconds and milliseconds keep their current-time values, but the output
						// pattern drops them.
						sel.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						inputDate.setText(format.format(sel.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}
}
