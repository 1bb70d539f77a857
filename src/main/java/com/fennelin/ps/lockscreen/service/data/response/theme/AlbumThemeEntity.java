/*
 * Adds nothing to ThemeEntity; its constructor only delegates to the parent's.
 */
package com.fennelin.ps.lockscreen.service.data.response.theme;

public class AlbumThemeEntity extends ThemeEntity {

    public AlbumThemeEntity() {
        super();
    }

}
