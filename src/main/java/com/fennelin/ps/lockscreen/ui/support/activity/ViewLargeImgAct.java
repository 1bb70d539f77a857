/*
 * Read-only image preview: edit mode is off, and delete only returns RESULT_OK and closes.
 */
package com.fennelin.ps.lockscreen.ui.support.activity;

/**
 * 大图预览（非编辑模式）
 */
public final class ViewLargeImgAct extends BaseViewImg {

	@Override
	protected boolean isEditMode() {
		return false;
	}

	@Override
	protected void delAction() {
		setResult(RESULT_OK);
		close();
	}

}
