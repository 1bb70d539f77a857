/*
 * Groups, for one ThemeTypeEnum value, a list of categories and a list of theme entities.
 */
package com.fennelin.ps.lockscreen.service.data.theme.entity;

import com.fennelin.ps.lockscreen.service.data.response.theme.ThemeEntity;

import java.util.List;

public class ThemeType {

    public List<ThemeCategoy> themeCategoys;

    public List<ThemeEntity> themeEntities;

    public ThemeTypeEnum type;

}
