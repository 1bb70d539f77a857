/*
 * Feeds a chat-style feedback list in which a fixed greeting reply always fills position 0 and the
 * supplied replies follow, each shifted down by one. The greeting's timestamp is read from
 * process-wide preferences and is stored on the first construction, so it stays the same on later
 * launches. Each row uses the left layout when the reply type is dev_reply and the right layout
 * otherwise, then shows the reply's content and a short time label.
 */
package com.fennelin.ps.lockscreen.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.util.ProcessSPUtil;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class FeedbackAdapter extends AdapterBase<Reply> {

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);

	private final String REMIND_TEXT = "亲，您在使用无敌壁纸时有任何问题或建议都可以告诉我，我们会第一时间看到您的反馈并为您解决问题的呦~";
	private final String FIRST_FEEDBACK_TIME = "FIRST_FEEDBACK_TIME";
	private Reply mNormalReply;

	public FeedbackAdapter(Context context, List<Reply> objects) {
		super(context, objects);
		long createTime = ProcessSPUtil.getLong(FIRST_FEEDBACK_TIME, 0);
		if (createTime == 0) {
			createTime = System.currentTimeMillis();
			ProcessSPUtil.setLong(FIRST_FEEDBACK_TIME, createTime);
		}
		// The greeting is tagged dev_reply, so getView places it in the left layout.
		mNormalReply = new Reply(REMIND_TEXT, null, "dev_reply", createTime);
	}

	@Override
	public int getCount() {
		// The extra row is the greeting, so a list of n replies shows n + 1 rows.
		return super.getCount() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Reply reply = position == 0 ? mNormalReply : getItem(position - 1);
		boolean isDevReply = "dev_reply".equals(reply.type);

		// A new row is inflated on every call and convertView is never reused, so a recycled left
		// row can't end up showing a right-side reply.
		if (isDevReply) {
			convertView = getLayoutInflater().inflate(R.layout.feedback_reply_left, parent, false);
		} else {
			convertView = getLayoutInflater().inflate(R.layout.feedback_reply_right, parent, false);
		}

		TextView tvFeedback = (TextView) convertView.findViewById(R.id.feedback_content);
		tvFeedback.setText(reply.content);

		TextView tvTime = (TextView) convertView.findViewById(R.id.feedback_time);
		tvTime.setText(dateFormat(reply.created_at));
		return convertView;
	}

	/**
	 * Splits the reply's own date into year, month and day and compares them with the current date
	 * (Calendar.MONTH is zero-based, hence +1). A reply from today at 09:30 gets the today label,
	 * a newline and "09:30". Any other day gets month-day, a newline and the time, with no year.
	 */
	private String dateFormat(long time) {
		String text = "";
		Date date = new Date(time);
		String[] ymd = dateFormat.format(date).split("-");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		boolean isToday = Integer.parseInt(ymd[0]) == c.get(Calendar.YEAR) && Integer.parseInt(ymd[1]) == (c.get(Calendar.MONTH) + 1)
				&& Integer.parseInt(ymd[2]) == c.get(Calendar.DAY_OF_MONTH);
		
		text = isToday ? String.format("今天\n%s", timeFormat.format(date)) : String.format("%s\n%s", ymd[1] + "-" + ymd[2],timeFormat.format(date));
		return text;
	}
}
