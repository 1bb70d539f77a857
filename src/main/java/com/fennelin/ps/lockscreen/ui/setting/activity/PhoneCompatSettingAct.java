/*
 * Builds a per-manufacturer checklist of system settings screens that help keep the lock screen
 * showing, or jumps straight to one of those screens. init asks PhoneCompat for the device type
 * and its Device intents. For XIAOMI, HUAWEI and MEIZU it opens the auto-start intent and finishes
 * at once. For VIVO, OPPO and COOLPAD it lists one Option row per non-null intent. Each row's
 * button marks its Option done and calls startAct, which opens the intent and then, half a second
 * later, a PhoneCompatGuideAct carrying that intent's guide title and text.
 */
package com.fennelin.ps.lockscreen.ui.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.ps.common.AdapterBase;
import com.fennelin.ps.common.StatusBarAct;
import com.fennelin.ps.common.ui.widget.TitleBarView;
import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.home.helper.PhoneCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机适配设置指南
 */
public final class PhoneCompatSettingAct extends StatusBarAct implements View.OnClickListener {

	private ListView mListView;

	@Override
	public int getLayoutId() {
		return R.layout.ls_setting_phone_compat;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBarView1);
		titleBarView.setTitleText("防止锁屏不出现");
		titleBarView.setLeftBtnDrawable(
				R.drawable.btn_back_selector);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.listView1);

		List<Option> options = new ArrayList<PhoneCompatSettingAct.Option>();
		PhoneCompat.PhoneType phoneType = PhoneCompat.getModel();
		final PhoneCompat.Device setting = PhoneCompat
				.getDeviceSetting(phoneType);
		if (phoneType == PhoneCompat.PhoneType.XIAOMI) {
			// 小米机型，直接打开自启管理
			try {
				// Only this branch catches a launch failure: it shows a toast and the activity
				// still finishes. The HUAWEI and MEIZU branches below have no such catch.
				if (setting.autoStartSetting != null) {
					startAct(setting.autoStartSetting);
				}
			} catch (Exception e) {
				showToastShort("自启管理打开失败");
				e.printStackTrace();
			}
			// Finishing and returning here skips setAdapter, so this device type never sees the
			// step list.
			finish();
			return;
		} else if (phoneType == PhoneCompat.PhoneType.VIVO) {
			// vivo机型
			if (setting.autoStartSetting != null) {
				// The order of the add calls is the on-screen step order: with both intents
				// present, auto-start is Step1 and clean protection is Step2.
				options.add(new Option(
						"允许开机启动") {

					@Override
					public void onClick(View v) {
						// super.onClick clears needSet before the settings screen is opened, so
						// the row is drawn as done on the next redraw.
						super.onClick(v);
						startAct(setting.autoStartSetting);
					}
				});
			}
			if (setting.processProtectedSetting != null) {
				options.add(new Option(
						"设置清理保护") {

					@Override
					public void onClick(View v) {
						super.onClick(v);
						startAct(setting.processProtectedSetting);
					}
				});
			}
		} else if (phoneType == PhoneCompat.PhoneType.OPPO) {
			// oppo机型
			if (setting.autoStartSetting != null) {
				options.add(new Option(
						"允许开机启动") {

					@Override
					public void onClick(View v) {
						super.onClick(v);
						startAct(setting.autoStartSetting);
					}
				});
			}
			if (setting.processProtectedSetting != null) {
				options.add(new Option(
						"设置清理保护") {

					@Override
					public void onClick(View v) {
						super.onClick(v);
						startAct(setting.processProtectedSetting);
					}
				});
			}
			if (setting.trustSetting != null) {
				options.add(new Option(
						"允许纯净后台") {

					@Override
					public void onClick(View v) {
						super.onClick(v);
						startAct(setting.trustSetting);
					}
				});
			}
		} else if (phoneType == PhoneCompat.PhoneType.COOLPAD) {
			// 酷派机型
			if (setting.trustSetting != null) {
				options.add(new Option(
						"设为信任软件") {

					@Override
					public void onClick(View v) {
						super.onClick(v);
						startAct(setting.trustSetting);
					}
				});
			}
			if (setting.processProtectedSetting != null) {
				options.add(new Option(
						"设置清理保护") {

					@Override
					public void onClick(View v) {
						super.onClick(v);
						startAct(setting.processProtectedSetting);
					}
				});
			}
			if (setting.autoStartSetting != null) {
				options.add(new Option(
						"设置开机自启动") {

					@Override
					public void onClick(View v) {
						super.onClick(v);
						startAct(setting.autoStartSetting);
					}
				});
			}
		} else if (phoneType == PhoneCompat.PhoneType.HUAWEI) {
			// 华为机型
			if (setting.autoStartSetting != null) {
				startAct(setting.autoStartSetting);
			}
			finish();
			return;
		}
		else if (phoneType == PhoneCompat.PhoneType.MEIZU) {
			// 魅族机型
			if (setting.autoStartSetting != null) {
				startAct(setting.autoStartSetting);
			}
			finish();
			return;
		} 
		// A device type matched by none of the branches reaches here with an empty list and shows
		// no steps; only VIVO, OPPO and COOLPAD add rows.
		mListView.setAdapter(new SettingAdapter(this, options));
	}

	@Override
	protected void onResume() {
		// The list is redrawn after the user returns from a settings screen, so rows whose needSet
		// was cleared switch to their selected look.
		super.onResume();
		((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	protected void startAct(Intent intent) {
		// The target screen opens first and the guide is queued after it, so both the list's own
		// launches and the direct XIAOMI, HUAWEI and MEIZU launches get a guide.
		super.startAct(intent);
		showGuide(intent);
	}

	/**
	 * Copies only the GUIDE_TITLE and GUIDE_TEXT extras from the target intent into a
	 * PhoneCompatGuideAct launch; if they are absent, the guide receives null extras.
	 */
	private void showGuide(final Intent targetIntent) {
		// A no-argument Handler binds to the calling thread's Looper, here the UI thread, so
		// handleMessage runs there after 500 ms; the message code 1 is never read.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Intent intent = new Intent(PhoneCompatSettingAct.this,
						PhoneCompatGuideAct.class);
				intent.putExtra("GUIDE_TITLE",
						targetIntent.getStringExtra("GUIDE_TITLE"));
				intent.putExtra("GUIDE_TEXT",
						targetIntent.getStringExtra("GUIDE_TEXT"));
				startActivity(intent);
			}
		}.sendEmptyMessageDelayed(1, 500);
	}

	/**
	 * Draws each Option as a numbered step with a dot, a title and a set button, joined by dashed
	 * lines into a vertical timeline.
	 */
	final class SettingAdapter extends AdapterBase<Option> {

		public SettingAdapter(Context context, List<Option> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// New rows are inflated and their child views cached in a ViewHolder tag; recycled
			// rows reuse that tag, so every field below must be reset for each position.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.ls_setting_phone_compat_item, parent, false);
				viewHolder.stepView = (TextView) convertView
						.findViewById(R.id.ls_setting_phone_compat_item_step);
				viewHolder.dotView = (ImageView) convertView
						.findViewById(R.id.ls_setting_phone_compat_item_dot);
				viewHolder.titleView = (TextView) convertView
						.findViewById(R.id.ls_setting_phone_compat_item_title);
				viewHolder.setButton = (Button) convertView
						.findViewById(R.id.ls_setting_phone_compat_item_set);
				viewHolder.topDashLineView = convertView
						.findViewById(R.id.ls_setting_phone_compat_item_top_dash_line);
				viewHolder.bottomDashLineView = convertView
						.findViewById(R.id.ls_setting_phone_compat_item_bottom_dash_line);
				viewHolder.splitLineView = (View) convertView
						.findViewById(R.id.ls_setting_phone_compat_item_split_line);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Option option = getItem(position);
			viewHolder.titleView.setText(option.title);
			// Numbers are one-based: position 0 shows Step1.
			viewHolder.stepView.setText("Step" + (position + 1));
			// The step label, dot and button turn selected once the row's button has been tapped.
			viewHolder.stepView.setSelected(!option.isNeedSet());
			viewHolder.dotView.setSelected(!option.isNeedSet());
			// The Option itself is the click listener, so a recycled button always fires the
			// Option now bound to it.
			viewHolder.setButton.setOnClickListener(option);
			viewHolder.setButton.setSelected(option.isNeedSet() ? false : true);
			// With three rows, row 0 hides the top dash, row 2 hides the bottom dash and drops the
			// split line, and row 1 shows all. A single row takes only the first branch, so its
			// bottom dash stays visible.
			if (0 == position) {
				viewHolder.topDashLineView.setVisibility(View.INVISIBLE);
				viewHolder.bottomDashLineView.setVisibility(View.VISIBLE);
				viewHolder.splitLineView.setVisibility(View.VISIBLE);
			} else if (position == getList().size() - 1) {
				viewHolder.topDashLineView.setVisibility(View.VISIBLE);
				viewHolder.bottomDashLineView.setVisibility(View.INVISIBLE);
				viewHolder.splitLineView.setVisibility(View.GONE);
			} else {
				viewHolder.topDashLineView.setVisibility(View.VISIBLE);
				viewHolder.bottomDashLineView.setVisibility(View.VISIBLE);
				viewHolder.splitLineView.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		class ViewHolder {
			TextView stepView;
			ImageView dotView;
			TextView titleView;
			Button setButton;
			View topDashLineView;
			View bottomDashLineView;
			View splitLineView;
		}
	}

	/**
	 * A step that starts as needing setup; subclasses call super.onClick to clear needSet and then
	 * open their own intent.
	 */
	abstract class Option implements View.OnClickListener {
		String title;
		boolean needSet = true;// 是否需要设置

		public Option(String title) {
			this.title = title;
		}

		@Override
		public void onClick(View v) {
			needSet = false;
		}

		public boolean isNeedSet() {
			return needSet;
		}
	}

	@Override
	public void close() {
		closeWithSysAnim();
	}

	/**
	 * Tapping the OK button closes the screen the same way as close().
	 */
	@Override
	public void onClick(View v) {
		closeWithSysAnim();
	}

}
