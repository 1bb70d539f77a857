/*
 * Watches an EditText to cap its text at max characters and to make a submit view clickable once
 * text exists; the submit view starts unclickable when the field is empty at construction.
 */
package com.fennelin.ps.common.ui.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框的监听类
 * <br/><b>1.输入监听
 * 2.最多输入多少字符
 * 3.输入是否为空判断
 * </b>
 */
public class EditTextWatcher implements TextWatcher {

	private EditText editText;
	private View btnView;
	private CharSequence desc;
	private int max;
	private int selectionStart;
	private int selectionEnd;

	/**
	 * @param editText 输入框
	 * @param btnView 提交的button
	 * @param max 输入最大的长度
	 */
	public EditTextWatcher(EditText editText, View btnView, int max) {
		super();
		this.editText = editText;
		this.btnView = btnView;
		this.max = max;
		if (btnView != null && editText.getText().toString().length() == 0) {
			this.btnView.setClickable(false);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Keeps the text object so afterTextChanged can check its length.
		desc = s;
	}

	@Override
	public void afterTextChanged(Editable s) {
		/** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
		EditText tempET = editText;
		selectionStart = tempET.getSelectionStart();
		selectionEnd = tempET.getSelectionEnd();
		if (desc.length() > max) {
			// Over the limit, this deletes from the character before the cursor through the
			// selection end, rewrites the text and moves the cursor back one place; for example,
			// with max 10, typing an 11th character at the end removes it.
			s.delete(selectionStart - 1, selectionEnd);
			int tempSelection = selectionStart - 1;
			tempET.setText(s);
			tempET.setSelection(tempSelection);
		}
		if (btnView != null && desc.length() > 0) {
			btnView.setClickable(true);
		}
	}
	
}
