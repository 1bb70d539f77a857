package com.fennelin.ps.lockscreen.service.data.notify.entity;

import java.io.Serializable;

public class PushMsg implements Serializable{
	/**
	 * The fixed serialVersionUID keeps stored or passed instances readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 5242622603167384136L;
	/**
	 * id : ID
	 * content : 内容   (包括type的数据)
	 * type : 1.普通文字，2.文字＋URL，3.图文
	 * publishTime ：用户发现时间 时间戳
	 * invalidTime ：失效时间 时间戳
	 */
	public int id;
	public long publishTime;
	public String content;
	/**
	 * MsgRequest fills this from the response key "column2", not "type".
	 */
	public int type;
	public long invalidTime;
	/**
	 * This is null when the server sends no imgUrl or sends it as JSON null.
	 */
	public ImgUrl imgUrl;
}
