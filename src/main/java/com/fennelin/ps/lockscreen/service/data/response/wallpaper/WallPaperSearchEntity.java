/*
 * Serializable record of one search word entry: its id, the word, a count, a float score and a
 * document number, all public fields set directly.
 */
package com.fennelin.ps.lockscreen.service.data.response.wallpaper;

import java.io.Serializable;

public class WallPaperSearchEntity implements Serializable {

	private static final long serialVersionUID = 4018139571027922985L;

	public long id;
	public String word;
	public int num;
	public float score;
	public long docNo;
	
}
