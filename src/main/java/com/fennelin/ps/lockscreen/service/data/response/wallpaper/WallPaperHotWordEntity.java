/*
 * Serializable record of one hot word, with its numeric id and sort value, held in public fields
 * that are set directly.
 */
package com.fennelin.ps.lockscreen.service.data.response.wallpaper;

import java.io.Serializable;

public class WallPaperHotWordEntity implements Serializable {

	private static final long serialVersionUID = 6149490910484685071L;

	public int id;
	public int sort;
	public String hotWord;
	
}
