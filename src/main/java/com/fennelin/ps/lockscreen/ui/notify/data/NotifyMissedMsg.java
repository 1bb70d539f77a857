/*
 * Keeps state and actions for SMS messages shown on the lock screen: one optional listener for
 * missed messages, the NotifySms record with its identity keys, a parser that turns an SMS cursor
 * into records, and a read-message list stored in Config as one "&&"-joined string. The static
 * start methods open the platform messaging screens, trying several intents in turn.
 */
package com.fennelin.ps.lockscreen.ui.notify.data;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.Telephony;
import android.text.TextUtils;
import android.widget.Toast;

import com.fennelin.ps.lockscreen.ui.notify.helper.NotifyUtil;
import com.fennelin.ps.util.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NotifyMissedMsg {
	
	public static final String KEY = "NotifyMissedMsg";
	public static final String SPLIT = "&&";
	private Context ctx;
	
	public NotifyMissedMsg(Context ctx) {
		this.ctx=ctx;
	}
	
	
	

	/**
	 * Only one listener is held; adding another replaces the previous one.
	 */
	public void addMissedMsgListener(NotifyMsgListener listener){
		this.listener=listener;
	}
	public void removeMissedMsgListener(){
		this.listener=null;
	}
	public NotifyMsgListener getMissedMsgListener() {
		return listener;
	}
	
	/**
	 * 错过消息 回调类
	 */
	private NotifyMsgListener listener;
	public interface NotifyMsgListener{
		/**
		 * 错过的消息
		 * @param msgs
		 */
		public void missedMsg(List<NotifySms> msgs);
	}

	/**
	 * Drops the listener and the context; the instance is not meant to be used after this call.
	 */
	public void release(){
		removeMissedMsgListener();
		ctx = null;
	}

	/**
	 * 解析实体
	 */
	public static class NotifySms{
		private static final String SPLIT ="|";
		public long thread_id;
		public String sender;
		public String content;
		public long date;

		public String key;
		public String dbRestoreContent;

		@Override
		public boolean equals(Object o) {
			// Records are equal by key alone, and two records with null keys count as equal.
			NotifySms other = (NotifySms) o;
			return this == o || (this.key == null && other.key ==null ||
					(this.key != null && other.key !=null && this.key.equals(other.key)));
		}

		/**
		 * Both identities are built by string concatenation: thread 5, sender "123" and date 99
		 * give dbRestoreContent "512399" and key "5|123|<content>|99". dbRestoreContent leaves out
		 * the body and is the value stored as read.
		 */
		public String generateKey(){
			dbRestoreContent = thread_id + sender +date;
			key = thread_id + SPLIT + sender + SPLIT + content + SPLIT + date;
			return key;
		}
	}

	/**
	 * 解析Cursor
	 * @param cur
	 * @return
	 */
	private static List<NotifySms> parseMsg(Cursor cur){
		// Reads the thread_id, address, body and date columns from each remaining row and builds
		// each record's keys; the cursor is read to its end and is not closed here.
		List<NotifySms> msgList = new ArrayList<NotifySms>();

		while(cur.moveToNext())
		{
			NotifySms msgBean = new NotifySms();
			msgBean.thread_id =  cur.getInt(cur.getColumnIndex("thread_id"));
			msgBean.sender = cur.getString(cur.getColumnIndex("address"));
			msgBean.content = cur.getString(cur.getColumnIndex("body"));
			msgBean.date = cur.getLong(cur.getColumnIndex("date"));

			msgBean.generateKey();
			msgList.add(msgBean);
		}
		return msgList;
	}



	/**
	 * 获取已经读了的信息，过滤已读信息
	 * @return
	 */
	public static List<String> getReadedMsgsFromDB(){
		List<String> msgList = new ArrayList<String>();
		String msgs = Config.getItem(KEY);
		if(!TextUtils.isEmpty(msgs)){
			String[] msg = msgs.split(SPLIT);
			// Returns a fixed-size list backed by the split array.
			msgList = Arrays.asList(msg);
		}
		NotifyUtil.log("getReadedMsgFromDB  ,msgs="+msgs);
		return msgList;
	}

	/**
	 * 保存已读消息到DB
	 * @param msg
	 */
	public static void saveReadedMsg2DB(NotifySms msg){
		List<NotifySms> msgs = new ArrayList<NotifySms>();
		msgs.add(msg);
		saveReadedMsg2DB(msgs);
	}


	/**
	 * 保存已读消息到DB
	 * @param msgs
	 */
	public static void saveReadedMsg2DB(List<NotifySms> msgs){
		// Appends only records whose dbRestoreContent is not already stored. Duplicates within the
		// same batch are not checked. Stored "A" plus a batch [A, B] becomes "A&&B".
		if(!msgs.isEmpty()){// 获取已过滤的短信内容
			List<String> readedMsgs = getReadedMsgsFromDB();
			String dbMsgs = Config.getItem(KEY);

			StringBuffer sb = new StringBuffer();
			for(NotifySms item : msgs){
				if(!readedMsgs.contains(item.dbRestoreContent)){//去重
					sb.append(item.dbRestoreContent).append(SPLIT);
				}
			}

			if(sb.length()>0){
				// Removes the trailing "&&" added after the last new entry.
				sb = sb.delete(sb.length()-SPLIT.length(), sb.length());// 去除最后一个分隔符

				String msg;
				if(TextUtils.isEmpty(dbMsgs)){// 存DB的已过滤的短信数据
					msg = sb.toString();
				}else{
					msg = dbMsgs+SPLIT+sb.toString();// 添加新的过滤数据内容
				}
				Config.setItem(KEY, msg);// 存入DB

				NotifyUtil.log("saveReadedMsg2DB  ,msgs="+msg);
			}
		}
	}


	public void save2DB(){
	}
	
	@SuppressLint("NewApi")
	public static void startMsgListAct(Context ctx){
		// Tries the MAIN action with the mms-sms type, then the mms type. Then, on SDK 19 and
		// later, it opens the default SMS package; on older versions it shows a toast asking the
		// user to open messages manually.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.MAIN");
		try {
			intent.setType("vnd.android-dir/mms-sms");
			ctx.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			intent.setType("vnd.android.cursor.dir/mms");
			try{
				ctx.startActivity(intent);
			} catch (Exception e1){
				//if error, jump to default app
				if(Build.VERSION.SDK_INT>=19){
					try{
						String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(ctx);
						Intent sendIntent = new Intent();
						sendIntent.setPackage(defaultSmsPackageName);
						ctx.startActivity(sendIntent);
					} catch (Exception e11){
						e11.printStackTrace();
					}
				} else {
					Toast.makeText(ctx,"请手动打开短信", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	public static void startTargetMsgAct(Context ctx, long thread_id){
		try{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// Opens one conversation by thread_id; if no activity handles it, falls back to the
			// message list.
			intent.putExtra("thread_id", thread_id);
			intent.setType("vnd.android-dir/mms-sms");
			ctx.startActivity(intent);
		}catch(ActivityNotFoundException e){
			startMsgListAct(ctx);
		}
	}
}
