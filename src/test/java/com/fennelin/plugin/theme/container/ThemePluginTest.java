package com.fennelin.plugin.theme.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fennelin.plugin.theme.container.callback.PluginCallBack;
import com.fennelin.plugin.theme.container.callback.request.StartActRequest;
import com.fennelin.plugin.theme.container.db.ThemePluginSP;
import com.fennelin.plugin.theme.container.service.impl.BeautyEntity;
import com.fennelin.plugin.theme.container.service.impl.LockImgEntity;
import com.fennelin.plugin.theme.container.service.impl.LockMissedMsg.MsgBean;
import com.fennelin.plugin.theme.container.service.impl.Weather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThemePluginTest {

	static final String DIRECTOR = "com.fennelin.ls.theme.clock.Director";
	static final String CLOCK_VIEW = "com.fennelin.ls.theme.clock.ClockView";

	/** 主题包里的控件，由主题的类加载器加载 */
	public static class ClockView extends TextView {
		public ClockView(Context context, AttributeSet attrs) {
			super(context);
		}
	}

	/** 主题包的director：显示宿主给的数据，点击时回调宿主 */
	public static class Director implements ThemePlugin {
		final ClockView view;
		PluginCallBack callBack;
		List<LockImgEntity> imgs;
		int curImg;

		public Director(Context ctx) {
			// 主题的布局里，主题包的控件由代理上下文的LayoutInflater交给Factory创建
			view = (ClockView) LayoutInflater.from(ctx).getFactory().onCreateView(CLOCK_VIEW, ctx, null);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.requestStartAct(StartActRequest.OPEN_VIEW_LARGEIMG, imgs, imgs.get(curImg).id);
					callBack.requestUnlock();
				}
			});
		}

		private void show(String s) { view.append(s + ";"); }
		@Override public void onTimeChange() { show("time"); }
		@Override public void onBatteryChange(String percent, boolean isCharging) { show(percent + (isCharging ? "+" : "")); }
		@Override public void missedCall(int num) { show("calls " + num); }
		@Override public void missedMsg(List<MsgBean> msgBeans) { show("msgs " + msgBeans.size()); }
		@Override public void onWeatherChange(Weather w) { show(w.city + " " + w.weather + " " + w.forcastInfos.get(0).dayTemp); }
		@Override public void onRefreshImgs(List<LockImgEntity> imgs, int currentPos) { this.imgs = imgs; curImg = currentPos; }
		@Override public void onBeautyImgs(List<BeautyEntity> imgs) { show(imgs.get(0).content); }
		@Override public void onRefreshBeautyContent(String content, int id) { show(content); }
		@Override public void setCallBack(PluginCallBack c) { callBack = c; }
		@Override public View getPluginView() { return view; }
		@Override public boolean isSupportFullScreen() { return true; }
		@Override public boolean isSupportThemePasswd() { return false; }
		@Override public void onDestroy() { }
		@Override public void themeExit() { }
		@Override public void onPause() { }
		@Override public void onResume() { }
		@Override public int getFlag() { return 0; }
		@Override public void showChatButton(boolean show) { }
		@Override public void onActivityResult(int requestCode, int resultCode, Intent data) { }
		@Override public void restoreUnlockBar() { }
		@Override public Object setData(Object data) { return data; }
	}

	/** 主题包的类加载器 */
	static class ThemeClassLoader extends ClassLoader {
		ThemeClassLoader() {
			super(ThemePluginTest.class.getClassLoader());
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (DIRECTOR.equals(name)) return Director.class;
			if (CLOCK_VIEW.equals(name)) return ClockView.class;
			return super.loadClass(name, resolve);
		}
	}

	/** 宿主的回调 */
	static class Host implements PluginCallBack {
		final List<Object> calls = new ArrayList<Object>();
		@Override public void requestUnlock() { calls.add("unlock"); }
		@Override public Bitmap requestBlurBitmap(String operateType, Bitmap bmp, Object... params) { return bmp; }
		@Override public void switchLockImg(LockImgEntity lockImgEntity) { calls.add(lockImgEntity); }
		@Override public void requestStartAct(StartActRequest requestType, Object... params) {
			calls.add(requestType);
			calls.addAll(Arrays.asList(params));
		}
	}

	@Test
	public void pluginMadeThroughContextProxyShowsLockDataAndCallsHostBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ContextProxy proxy = new ContextProxy(app);
		proxy.setClassLoader(new ThemeClassLoader());
		ThemePlugin plugin = (ThemePlugin) proxy.getClassLoader().loadClass(DIRECTOR)
				.getConstructor(Context.class).newInstance(proxy);
		Host host = new Host();
		plugin.setCallBack(host);

		plugin.onBatteryChange("80%", true);
		plugin.onTimeChange();
		plugin.missedCall(2);
		plugin.missedMsg(Arrays.asList(new MsgBean(), new MsgBean(), new MsgBean()));
		Weather weather = new Weather();
		weather.city = "北京";
		weather.weather = "晴";
		weather.forcastInfos = new ArrayList<Weather.WForcastInfo>();
		weather.forcastInfos.add(new Weather.WForcastInfo());
		weather.forcastInfos.get(0).dayTemp = "25℃";
		plugin.onWeatherChange(weather);
		LockImgEntity first = new LockImgEntity();
		first.id = 7;
		LockImgEntity second = new LockImgEntity();
		second.id = 9;
		List<LockImgEntity> imgs = Arrays.asList(first, second);
		plugin.onRefreshImgs(imgs, 1);

		TextView view = (TextView) plugin.getPluginView();
		assertSame(proxy, view.getContext());
		assertEquals("80%+;time;calls 2;msgs 3;北京 晴 25℃;", view.getText().toString());

		view.performClick();
		assertEquals(Arrays.<Object>asList(StartActRequest.OPEN_VIEW_LARGEIMG, imgs, 9, "unlock"), host.calls);
	}

	@Test
	public void guideFlagIsKeptPerPluginAndClearedForOneOnly() {
		Application app = RuntimeEnvironment.getApplication();
		ThemePluginSP.updateGuideShow(app, "Clock", true);
		ThemePluginSP.updateGuideShow(app, "Love", true);
		assertTrue(ThemePluginSP.hasShowGuide(app, "Clock"));
		assertFalse(ThemePluginSP.hasShowGuide(app, "Sea"));

		assertTrue(ThemePluginSP.clearSp(app, "Clock"));
		assertFalse(ThemePluginSP.hasShowGuide(app, "Clock"));
		assertTrue(ThemePluginSP.hasShowGuide(app, "Love"));
	}
}
