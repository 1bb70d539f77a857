/*
 * Links a theme, by id, themeId and enName, to its ThemeTypeEnum.
 */
package com.fennelin.ps.lockscreen.service.data.theme.entity;

/**
 * <pre>
 * 描述：主题与类型的映射对象
 * </pre>
 */
public class ThemeMappingEntity {

    public int id;

    public int themeId;

    public String enName;
    
    public ThemeTypeEnum type;

}
