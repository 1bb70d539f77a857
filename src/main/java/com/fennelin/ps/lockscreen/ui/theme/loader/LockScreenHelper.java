/*
 * Static helpers that let lock-screen pages open the chat and image-manager screens and finish a
 * page with a directional exit animation.
 */
package com.fennelin.ps.lockscreen.ui.theme.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fennelin.ps.lockscreen.library.R;
import com.fennelin.ps.lockscreen.ui.atlas.activity.AtlasMangerAct;

public class LockScreenHelper {
	public enum AnimationOrientation{
		LEFT,RIGHT,DOWN
	}
	
	/**
	 * 打开即时通讯页
	 * @param ctx
	 */
	public static void openChatAct(Context ctx) {
		// Starts the chat screen by implicit action with its list hidden, passing DOWN as a
		// Serializable extra under CLOSE_ANIM.
		Intent intent = new Intent("com.fennelin.ls.intent.action.chat");
		intent.putExtra("KEY_SHOWLIST", false);
		intent.putExtra("CLOSE_ANIM", AnimationOrientation.DOWN);
		ctx.startActivity(intent);
	}

	public static void openImgManagerAct(Context ctx) {
		Intent intent = new Intent(ctx,AtlasMangerAct.class);
		ctx.startActivity(intent);
		// The slide-up transition can only be applied when ctx is an Activity; other contexts
		// start the screen with the default animation.
		if(ctx instanceof Activity){
			Activity act = (Activity)ctx;
			act.overridePendingTransition(R.anim.plugin_anim_bottom_in, R.anim.plugin_anim_none);
		}
	}

	/**
	 * 关闭当前页要进行的退出动画
	 * @param activity
	 * @param direction
	 */
	public static void closePageOnAnimation(Activity activity, AnimationOrientation direction) {
		// finish() comes first, and overridePendingTransition right after it sets the animation
		// for that finish. LEFT exits to the left, RIGHT to the right and DOWN to the bottom; a
		// null direction keeps the default.
		activity.finish();
		if(direction != null){
			switch (direction) {
			case LEFT:
				activity.overridePendingTransition(R.anim.plugin_anim_right_in, R.anim.plugin_anim_left_out);
				break;
			case RIGHT:
				activity.overridePendingTransition(R.anim.plugin_anim_left_in, R.anim.plugin_anim_right_out);
				break;
			case DOWN:
				activity.overridePendingTransition(R.anim.plugin_anim_none, R.anim.plugin_anim_bottom_out);
				break;

			default:
				break;
			}
		}
	}

}
