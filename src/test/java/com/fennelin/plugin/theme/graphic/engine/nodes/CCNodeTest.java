package com.fennelin.plugin.theme.graphic.engine.nodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.fennelin.plugin.theme.graphic.engine.actions.CCScheduler;
import com.fennelin.plugin.theme.graphic.engine.actions.UpdateCallback;
import com.fennelin.plugin.theme.graphic.engine.actions.base.CCAction;
import com.fennelin.plugin.theme.graphic.engine.types.CGRect;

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
public class CCNodeTest {

	/** 每秒右移10，持续duration秒 */
	static class MoveRight extends CCAction {
		final float duration;
		float elapsed;

		MoveRight(float duration) {
			this.duration = duration;
		}

		@Override
		public void step(float dt) {
			elapsed += dt;
			target.setPosition(target.getPosition().x + 10 * dt, 0);
		}

		@Override
		public boolean isDone() {
			return elapsed >= duration;
		}
	}

	static class Ticks implements UpdateCallback {
		final List<Float> ticks = new ArrayList<Float>();

		@Override
		public void update(float d) {
			ticks.add(d);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final CCScheduler scheduler = CCScheduler.sharedScheduler();

	@Test
	public void treeRunsItsActionsAndTimersOnTheSchedulerOnceDrawn() {
		CCNode root = new CCNode(app);
		CCNode child = new CCNode(app);
		root.addChild(child);
		child.runAction(new MoveRight(10));
		Ticks timer = new Ticks();
		child.schedule(timer, 0.5f);

		scheduler.tick(0.25f);// 还未绘制：暂停
		assertEquals(0, child.getPosition().x, 0);

		root.visit(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		scheduler.tick(0.25f);
		scheduler.tick(0.25f);
		assertEquals(5, child.getPosition().x, 0.001);
		assertEquals(Arrays.asList(0.5f), timer.ticks);

		root.onExit();
		scheduler.tick(0.25f);
		assertEquals(5, child.getPosition().x, 0.001);
	}

	@Test
	public void actionThatEndsIsStoppedAndRemoved() {
		CCNode node = new CCNode(app);
		node.onEnter();
		MoveRight shortMove = new MoveRight(0.5f);
		shortMove.setTag(3);
		node.runAction(shortMove);
		MoveRight longMove = new MoveRight(10);
		node.runAction(longMove);

		scheduler.tick(0.25f);
		assertSame(shortMove, node.getAction(3));
		scheduler.tick(0.25f);
		assertNull(node.getAction(3));
		assertNull(shortMove.getTarget());
		assertEquals(1, node.numberOfRunningActions());
		assertSame(node, longMove.getTarget());
	}

	@Test
	public void childRemovedWithCleanupLosesItsActionsAndTimers() {
		CCNode root = new CCNode(app);
		CCNode child = new CCNode(app);
		root.addChild(child);
		root.onEnter();
		child.runAction(new MoveRight(10));
		Ticks timer = new Ticks();
		child.schedule(timer);

		root.removeChild(child, true);
		scheduler.tick(0.25f);
		assertEquals(0, child.numberOfRunningActions());
		assertEquals(0, child.getPosition().x, 0);
		assertEquals(0, timer.ticks.size());
	}

	@Test
	public void drawnNodeAtTheLeftEdgeIsBoundedWhereItIsDrawn() {
		CCNode root = new CCNode(app);
		root.setPosition(0, 50);
		CCNode child = new CCNode(app);
		child.setContentSize(10, 10);
		child.setScale(2);
		root.addChild(child);
		root.visit(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

		CGRect box = child.getBoundingBox();
		assertEquals(-5, box.origin.x, 0);
		assertEquals(45, box.origin.y, 0);
		assertEquals(20, box.size.width, 0);
		root.onExit();
	}
}
