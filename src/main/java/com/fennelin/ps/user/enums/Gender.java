package com.fennelin.ps.user.enums;

/**
 * 用户性别，val为存库和上传的值
 */
public enum Gender {
	Unkoown(0), Male(1), Female(2);

	public int val;

	Gender(int val) {
		this.val = val;
	}
}
