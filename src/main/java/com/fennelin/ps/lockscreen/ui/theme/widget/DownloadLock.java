/*
 * Tries to launch another lock screen app. When IntentUtil reports that it did not start, a dialog
 * offers a download. Both dialog buttons close the dialog, but only the right one starts the
 * download. startWuDi separately launches one package by its launch intent and returns whether
 * that worked.
 */
package com.fennelin.ps.lockscreen.ui.theme.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.fennelin.ps.common.helper.AlertDialog;
import com.fennelin.ps.util.IntentUtil;

public class DownloadLock {
	private Context ctx;
	public DownloadLock(Context ctx){
		this.ctx =ctx;
	}
	public void show(){
		boolean started = IntentUtil.startWuDi(ctx);
		if(!started){
			final AlertDialog.CommonBuilder commonBuilder = new AlertDialog.CommonBuilder(ctx);
			commonBuilder.setMessage("升级到无敌锁屏官方版，更多好玩主题等你来玩！");
			commonBuilder.setTitle("无敌壁纸");

			View.OnClickListener dialogListener = new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					int id = view.getId();
					if (id == AlertDialog.CommonBuilder.RIGHT_BUTTON_ID) {
						IntentUtil.startDownloadWudi(ctx);
					}
					commonBuilder.dismissDialog();
				}
			};

			commonBuilder.setRightBtnListener(dialogListener);
			commonBuilder.setLeftBtnListener(dialogListener);
			commonBuilder.setRightBtnText("立即下载");
			commonBuilder.show();
		}
	}

	public boolean startWuDi(Context context) {
		try{
			// getLaunchIntentForPackage returns null when the package is not installed or has no
			// launcher entry, which yields false. Exceptions thrown by startActivity also yield
			// false.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.fennelin.ps.lockscreen100");
			if(intent != null) {
				context.startActivity(intent);
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
}
