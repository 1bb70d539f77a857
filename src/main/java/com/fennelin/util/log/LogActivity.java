/*
 * Full-screen activity, built entirely in code, for browsing and deleting log files. The spinner
 * lists names read from LogHelper.getLogFileNames, which come from the "LogFileNames" preference.
 * The scrolling text view shows the chosen file's content through LogHelper.readLog. Selecting an
 * item stores its index in selPos, which the delete dialog later uses. Deleting removes the file,
 * drops the name from the shared list, writes the shortened list back to the preference, and
 * refreshes the adapter so spinner and storage stay in step.
 */
package com.fennelin.util.log;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

public class LogActivity extends Activity implements OnClickListener {
	
	/**
	 * Holds the activity itself, so anonymous listeners can reach it where `this` would mean the
	 * listener.
	 */
	Context ctx = this;
	
	TextView tv_content;
	float density;
	Button delBtn;
	
	List<String> logItemList;
	ListAdapter listAdapter;
	
	/**
	 * Index of the spinner's current item. It starts at 0 and is read by the delete confirmation.
	 */
	int selPos;
	
	final String title = "日志管理页面";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
	            WindowManager.LayoutParams.FLAG_FULLSCREEN,  
	            WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Screen density, used by toDip and the spinner height to convert dp values to pixels.
		density = dm.density;
		setContentView(createUI());
	}

	public View createUI(){
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setLayoutParams(params);
		rootLayout.setBackgroundColor(0xFFFFFFFF);
		
		LinearLayout childLayout1 = new LinearLayout(this);
		childLayout1.setOrientation(LinearLayout.HORIZONTAL);
		childLayout1.setLayoutParams(params2);
		childLayout1.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView tv_title = new TextView(this);
		tv_title.setLayoutParams(params2);
		tv_title.setBackgroundColor(0xFF888888);
		tv_title.setTextColor(0xFFFFFFFF);
		tv_title.setGravity(Gravity.CENTER);
		tv_title.setMinHeight(toDip(45));
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		tv_title.setText(title);
		
		Spinner spinner = new Spinner(this);
		// Spinner and delete button share the row by weight, 7 to 3, giving a 70/30 split. The
		// spinner height of 50 dp is converted with density.
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, (int) (50 * density));
		params3.weight = 7;
		spinner.setLayoutParams(params3);
		
		// Read once while the UI is built. The same list backs the adapter and is edited in place
		// on delete.
		logItemList = LogHelper.getLogFileNames(this);
		listAdapter = new ListAdapter();
		spinner.setAdapter(listAdapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view,
					int position, long id) {
				selPos = position;
				tv_content.setText(LogHelper.readLog(ctx, logItemList.get(position)));
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapter) {
				
			}
		});
		childLayout1.addView(spinner);
		
		delBtn = new Button(this);
		delBtn.setText("删除");
		tv_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		delBtn.setTextColor(0xFF000000);
		delBtn.setGravity(Gravity.CENTER);
		delBtn.setOnClickListener(this);
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		params4.weight = 3;
		delBtn.setLayoutParams(params4);
		childLayout1.addView(delBtn);
		
		ScrollView scrollView = new ScrollView(this);
		scrollView.setLayoutParams(params);
		
		tv_content = new TextView(this);
		tv_content.setTextColor(0xFF000000);
		tv_content.setLayoutParams(params2);
		// Fills the text view with the first file's content when at least one name exists.
		if(!isEmpty(logItemList)){
			tv_content.setText(LogHelper.readLog(ctx, logItemList.get(0)));
		}
		scrollView.addView(tv_content);
		
		rootLayout.addView(tv_title);
		rootLayout.addView(childLayout1);
		rootLayout.addView(scrollView);

		return rootLayout;
	}

	@Override
	public void onClick(View view) {
		// The delete button is the only view registered with this listener.
		if(view == delBtn){
			if(!isEmpty(logItemList)){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("删除确认");
				builder.setMessage("确认删除["+logItemList.get(selPos)+"]日志?");
				builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						tv_content.setText("");
						LogHelper.deleteLog(ctx, logItemList.get(selPos));        
						logItemList.remove(selPos);
						// Rewrites the stored names joined with "|", the separator getLogFileNames
						// splits on. For example, ["a.log","b.log","c.log"] with index 1 removed
						// is saved as "a.log|c.log".
						ctx.getSharedPreferences("LogFileNames", Context.MODE_PRIVATE).edit()
								.putString("filenames", TextUtils.join("|", logItemList)).commit();
						// The adapter reads logItemList directly, so this makes the spinner pick
						// up the new size.
						listAdapter.notifyDataSetChanged();
					}
				});
				builder.setNegativeButton("否", null);     
				builder.show();  
			}else{
				// With nothing to delete, shows a notice through the throttled toast helper.
				MyToast.show(this, "暂无日志文件", Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * Throttles toasts so that at most one appears per 2500 ms across the whole app process.
	 */
	static class MyToast{
		private static long lastShowTime;
		private static long duration = 2500;//toast显示时长
		public static void show(Context ctx, CharSequence msg, int d){
			if(checkShowable()){
				Toast toast = Toast.makeText(ctx, msg, d);
				toast.show();
			}
		}
		
		public static void show(Context ctx, int msg, int d){
			if(checkShowable()){
				Toast toast = Toast.makeText(ctx, msg, d);
				toast.show();
			}
		}
		
		private static boolean checkShowable(){
			boolean can = true;
			// The first call is always allowed. After that, a call succeeds only when more than
			// 2500 ms have passed since the last shown toast. Shown at t=10000, a call at 12000 is
			// refused (2000 ms) and one at 12600 is allowed. Refused calls leave lastShowTime
			// unchanged.
			if(lastShowTime == 0 || (System.currentTimeMillis()-lastShowTime) > duration){
				can = true;
				lastShowTime = System.currentTimeMillis();
			}else{
				can = false;
			}
			return can;
		}
	}
	
	/**
	 * Serves spinner rows straight from the activity's logItemList, using the position as the item
	 * id.
	 */
	class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return logItemList.size();
		}

		@Override
		public Object getItem(int position) {
			return logItemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new TextView is built only when no recycled view is given, and its holder is
			// stored in the view's tag for reuse.
			if(convertView==null){
				holder = new ViewHolder();
				TextView item = new TextView(ctx);
				item.setTextColor(0xFF000000);
				item.setPadding(toDip(10), toDip(5), 0, toDip(5));
				item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				item.setGravity(Gravity.CENTER_VERTICAL);
				holder.tv_item = item;
				convertView = item;
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_item.setText(logItemList.get(position));
			return convertView;
		}
		
		class ViewHolder{
			public TextView tv_item;
		}
	}
	
	/**
	 * Multiplies by density and truncates. With density 1.5, toDip(45) gives 67.
	 */
	public int toDip(int px) {
		return (int)(px * density);
	}
	
	/**
	 * Treats null and an empty list alike.
	 */
	private <T> boolean isEmpty(List<T> mList) {
		boolean isEmpty = false;
		if (mList == null) {
			isEmpty = true;
		} else if (mList.isEmpty()) {
			isEmpty = true;
		}
		return isEmpty;
	}

}
