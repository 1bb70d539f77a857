/*
 * Serializable category extension pairing a direct URL with a type code, with value equality over
 * both fields so equal instances collapse to one entry as hash keys or set members.
 */
package com.fennelin.ps.lockscreen.service.data.theme.entity;

import java.io.Serializable;

public class ThemeCategoryExtension
        implements
            Serializable
{

    private static final long serialVersionUID = -5850569894727921740L;

    /**
     * <pre>
     * 描述：跳转的直接url
     * </pre>
     */
    public String directUrl;

    /**
     * <pre>
     * 描述：type分类
     * </pre>
     */
    public int type;

    /**
     * Standard 31-based combination of the same two fields equals compares; a null URL contributes
     * 0, so two null-URL instances with equal type hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((directUrl == null) ? 0 : directUrl.hashCode());
        result = prime * result + type;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so a subclass instance never equals a base instance even when
        // both fields match.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ThemeCategoryExtension other = (ThemeCategoryExtension) obj;
        if (directUrl == null) {
            if (other.directUrl != null) {
                return false;
            }
        } else if (!directUrl.equals(other.directUrl)) {
            return false;
        }
        if (type != other.type) {
            return false;
        }
        return true;
    }
}
