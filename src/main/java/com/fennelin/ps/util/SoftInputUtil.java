/*
 * Shows or hides the soft keyboard for an EditText, or hides it for whatever view holds focus in
 * an Activity, and moves an EditText's cursor to the end of its text. Each keyboard method fetches
 * InputMethodManager from the given context.
 */
package com.fennelin.ps.util;

import android.app.Activity;
import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具类
 */
public class SoftInputUtil {

	/**
	 * 显示软键盘
	 * @param inputET
	 * @param context
	 */
	public static void showSoftInput(EditText inputET, Context context) {
		// Focus is requested first so the keyboard attaches to this field.
		inputET.requestFocus();
		InputMethodManager inputManger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManger.showSoftInput(inputET, InputMethodManager.SHOW_FORCED);
		inputManger.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * 隐藏软键盘
	 * @param inputET
	 * @param context
	 */
	public static void hideSoftInput(EditText inputET, Context context) {
		// Focus is dropped before hiding so the field is no longer the input target.
		inputET.clearFocus();
		InputMethodManager inputManger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The field's window token identifies the window whose keyboard should close; flag 0
		// requests no special hide behavior.
		inputManger.hideSoftInputFromWindow(inputET.getWindowToken(), 0);
	}

	 
	public static void hideSoftInput(Activity context) {
		View focusView = context.getCurrentFocus();
		// With no focused view there is no window token to use, so nothing happens.
		if (focusView != null) {
			focusView.clearFocus();
			InputMethodManager inputManger = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManger.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
		}
	}

	public static void setLastSelection(EditText editText) {
		CharSequence text = editText.getText();
		// Only Spannable text can carry a selection; other text is left untouched.
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			// Start and end both equal the length, so "abc" puts a collapsed cursor at position 3.
			Selection.setSelection(spanText, text.length());
		}
	}
}
