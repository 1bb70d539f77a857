package com.fennelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennelin.stubserver.StubServer;
import com.igexin.sdk.PushConsts;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The start (README): runs the app in Robolectric. Not a test: its name keeps it out of `mvn test`.
 * <pre>
 * mvn -q test -Dtest=StartApp -DfailIfNoTests=false [-Dstart.runs=2]
 *     [-Dstart.shot=DIR -Drobolectric.graphicsMode=NATIVE] [-Dstart.push=PAYLOAD]
 * </pre>
 * The server stand-in comes up first; Robolectric then creates the manifest's application
 * (SApplication) and the launcher activity (SplashAct) is started. Each activity the app starts from
 * there is started in turn, and each screen reached is printed: the activity's name and its shown
 * views (id and text). start.runs starts the app that many times in one JVM, its data kept: the first
 * run reaches AppGuideAct, the next ones MainAct. start.shot writes a PNG of each screen to DIR (drawn
 * only in Robolectric's NATIVE graphics mode; blank in the default LEGACY mode). start.push sends the push
 * service's pass-through broadcast with that payload after each start but the last.
 * App classes are reached by name only, from the manifest and the intents the app sends.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	private static final int MAX_SCREENS = 10;

	private int shots;

	@BeforeClass
	public static void server() throws IOException {
		StubServer.start();
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		say("app " + app.getClass().getName() + " created, server stand-in up");
		idle();
		int runs = Integer.getInteger("start.runs", 2);
		for (int run = 1; run <= runs; run++) {
			Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			say("start " + run + ": " + next.getComponent().getClassName());
			ActivityController<? extends Activity> shown = null;
			for (int n = 0; next != null && n < MAX_SCREENS; n++) {
				ActivityController<? extends Activity> controller = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
				controller.setup();
				idle();
				if (shown != null)
					close(shown);
				shown = controller;
				printScreen(controller.get());
				printServices(app);
				next = nextActivity(app);
			}
			if (shown != null) {
				say("screen reached: " + shown.get().getClass().getName());
				close(shown);
				idle();
			}
			String push = System.getProperty("start.push");
			if (push != null && run < runs) {
				// there is no push service here: the run sends its pass-through broadcast as the service would
				say("push broadcast: " + push);
				app.sendBroadcast(new Intent("com.igexin.sdk.action.lockscreen200")
						.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA)
						.putExtra("payload", push.getBytes(StandardCharsets.UTF_8)));
				idle();
			}
		}
	}

	/** Runs the main looper's work for 2 s of app time, letting background threads post theirs. */
	private static void idle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(20);
		}
	}

	private static void close(ActivityController<? extends Activity> controller) {
		Activity act = controller.get();
		if (act.isDestroyed())
			return;
		controller.pause().stop();
		if (act.isFinishing())
			controller.destroy();
	}

	/** The next activity of this app that the app started; others are only named. */
	private static Intent nextActivity(Application app) {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			ComponentName cn = intent.getComponent();
			if (cn == null) {
				ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
				if (ri != null && ri.activityInfo != null)
					cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
			}
			if (cn != null && cn.getPackageName().equals(app.getPackageName()))
				return new Intent(intent).setComponent(cn);
			say("  started outside the app: " + intent);
		}
		return null;
	}

	private static void printServices(Application app) {
		Intent intent;
		StringBuilder sb = new StringBuilder();
		while ((intent = shadowOf(app).getNextStartedService()) != null)
			sb.append(' ').append(intent.getComponent() != null ? intent.getComponent().getClassName().substring(intent.getComponent().getClassName().lastIndexOf('.') + 1)
					: intent.getAction());
		if (sb.length() > 0)
			say("  services started:" + sb);
	}

	private void printScreen(Activity act) throws IOException {
		say("screen: " + act.getClass().getName() + (act.isFinishing() ? " (finishing)" : ""));
		View root = act.getWindow().getDecorView();
		StringBuilder sb = new StringBuilder();
		printViews(act, root, 1, sb);
		System.out.print(sb);
		String dir = System.getProperty("start.shot");
		if (dir != null && root.getWidth() > 0 && root.getHeight() > 0) {
			File file = new File(dir, (++shots) + "-" + act.getClass().getSimpleName() + ".png");
			file.getParentFile().mkdirs();
			Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bmp));
			FileOutputStream out = new FileOutputStream(file);
			try {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			say("  screenshot: " + file.getAbsolutePath());
		}
	}

	/** Each shown view that has an id or a text, indented by depth. */
	private static void printViews(Activity act, View v, int depth, StringBuilder sb) {
		if (!v.isShown())
			return;
		StringBuilder line = new StringBuilder();
		if (v.getId() != View.NO_ID) {
			try {
				if (!"android".equals(act.getResources().getResourcePackageName(v.getId())))
					line.append('#').append(act.getResources().getResourceEntryName(v.getId()));
			} catch (RuntimeException e) {
				// an id of the framework or of code, with no name here
			}
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			line.append(" \"").append(((TextView) v).getText()).append('"');
		if (line.length() > 0) {
			for (int i = 0; i < depth; i++)
				sb.append("  ");
			sb.append(v.getClass().getSimpleName()).append(line).append('\n');
			depth++;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				printViews(act, g.getChildAt(i), depth, sb);
		}
	}

	private static void say(String s) {
		System.out.println("[start] " + s);
	}
}
