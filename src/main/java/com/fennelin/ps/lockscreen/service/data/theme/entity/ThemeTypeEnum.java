/*
 * Two theme kinds, NORMAL and FINE, each carrying an integer code, 0 and 1.
 */
package com.fennelin.ps.lockscreen.service.data.theme.entity;

public enum ThemeTypeEnum {

    NORMAL(0), // 常规主题
    FINE(1); // 精品主题
	
	private ThemeTypeEnum(int type){
		this.value = type;
	}
	
	public int value;
	
	/**
	 * Linear scan of values(); any code other than 0 or 1 returns null, so callers must check.
	 */
	public static ThemeTypeEnum getType(int type){
		ThemeTypeEnum[] themeTypes = ThemeTypeEnum.values();
		for(ThemeTypeEnum themeType : themeTypes){
			if(themeType.value==type)return themeType;
		}
		return null;
	}

}
