/*
 * Serializable record of one user's profile, avatar and background paths, location, login and
 * pairing flags, used both for the current user and for the partner. The two phone fields are
 * private and pass through LockScreenContext.PhoneIdUtil on every write and read, so callers get
 * either a readable phone or a per-pair id from the same stored value. Equality compares only id,
 * name, icon and gender.
 */
package com.fennelin.ps.user.beans;

import android.text.TextUtils;

import com.fennelin.LockScreenContext;
import com.fennelin.ps.user.enums.Gender;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {

	/**
	 * Kept fixed so serialized instances stay readable after fields change.
	 */
	private static final long serialVersionUID = 1L;

	public static final int LOGINOUT = 0;

	public static final int LOGININ = 1;

	// 用户ID
	public long id;

	public String loginID;
	public String password;

	// 用户的手机号
	private String phone;

	private String partnerPhone;

	// 昵称
	public String name;

	// 用户的头像地址
	public String icon;

	// 用户的头像的本地地址
	public String localIcon;

	// 背景地址
	public String bgIcon;

	public String bgLocalIcon;

	// 用户的性别值
	public int gender = Gender.Unkoown.val;

	// 经度(默认0)
	public double lon = 0d;

	// 纬度(默认0)
	public double lat = 0d;

	// 所在城市
	public String city;

	public long time;

	// 是否已经登录
	public boolean isLogin = false;

	// 是否已经配对
	public boolean isMatched = false;

	/**
	 * 更新资料时, 判断性别和昵称这两个字段是否有值
	 */
	public boolean hasVal() {
		// True when either gender is set or name is non-empty; for example, an unknown gender with
		// an empty name gives false, meaning there is nothing to update.
		return gender != Gender.Unkoown.val || !TextUtils.isEmpty(name);
	}

	/**
	 * 获取一对的phone(可解码)
	 */
	public String getPhone() {
		return LockScreenContext.PhoneIdUtil.getPhone(phone);
	}

	/**
	 * 获取一对phone唯一标志
	 */
	public String getPhoneId() {
		return LockScreenContext.PhoneIdUtil.getPhoneId(phone);
	}

	/**
	 * 设置phone(覆盖编码过程)
	 * 
	 * @param phone
	 */
	public void setPhone(String phone) {
		// Stores the value returned by PhoneIdUtil.getPhone, and getPhone passes the stored value
		// through the same call again on read.
		this.phone = LockScreenContext.PhoneIdUtil.getPhone(phone);
	}

	/**
	 * 获取另一半的phone(可解码)
	 */
	public String getPartnerPhone() {
		return LockScreenContext.PhoneIdUtil.getPhone(partnerPhone);
	}

	/**
	 * 获取另一半phone唯一标志
	 */
	public String getPartnerPhoneId() {
		return LockScreenContext.PhoneIdUtil.getPhoneId(partnerPhone);
	}

	/**
	 * 设置另一半的phone(覆盖编码过程)
	 * 
	 * @param partnerPhone
	 */
	public void setPartnerPhone(String partnerPhone) {
		this.partnerPhone = LockScreenContext.PhoneIdUtil.getPhone(partnerPhone);
	}

	@Override
	public boolean equals(Object object) {
		boolean result = false;
		if (object == null) {// 当前对象是否为空
			result = false;
		} else if (this == object) {// 与当前对象是否为同一个对象
			result = true;
		} else if (this.getClass() != object.getClass()) {// 判断当前对象与引用参数是否同类型
			result = false;
		} else {
			UserInfo userInfo = (UserInfo) object;
			// Phone, loginID, location and pairing fields are not compared, so two records that
			// differ only there are equal.
			if ((this.id == userInfo.id)//
					&& TextUtils.equals(this.name, userInfo.name)//
					&& TextUtils.equals(this.icon, userInfo.icon)//
					&& this.gender == userInfo.gender) {
				result = true;
			}
		}
		return result;
	}
}
