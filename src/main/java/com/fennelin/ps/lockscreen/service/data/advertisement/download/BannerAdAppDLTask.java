/*
 * Variant of AdAppDLTask for banner ads that has no outside listener. It writes the Ad to both ad
 * tables whenever it persists, and its failure notification retries through AdDLService.
 */
package com.fennelin.ps.lockscreen.service.data.advertisement.download;

import android.content.Intent;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.lockscreen.service.data.ad.dl.AdDLService;
import com.fennelin.ps.lockscreen.service.data.advertisement.db.AdDao;
import com.fennelin.ps.lockscreen.service.data.advertisement.helper.Utils;
import com.fennelin.ps.lockscreen.service.data.response.ad.bean.Ad;

import java.io.FileNotFoundException;
import java.net.MalformedURLException;

public final class BannerAdAppDLTask extends AdAppDLTask {

	public BannerAdAppDLTask(Ad app) throws MalformedURLException,
			FileNotFoundException {
		// Passes no proxy listener, so only the inherited callbacks run.
		super(app, null);
	}
	
	@Override
    protected Intent getIntent() {
        Intent intent = new Intent(LockScreenContext.getContext(), AdDLService.class);
        // The Ad goes under the key "dl_extra" here rather than BannerAdDlService.EXTRA_APP.
        intent.putExtra("dl_extra", mAd);
        return intent;
    }
	
	@Override
	protected void updateTable() {
		super.updateTable();
		// Runs after the base update, so both the rec_data and ad_data records get the Ad's
		// current status.
		AdDao.getInstance().updateBannerAdData(mAd);
	}
	
	@Override
	public void onDownloadSuccuss() {
		super.onDownloadSuccuss();
		// 自动安装
        Utils.installApk(mTargetFile);
	}

}
