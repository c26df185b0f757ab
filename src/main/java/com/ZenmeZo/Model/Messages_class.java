package com.ZenmeZo.Model;

public class Messages_class {
	private String message;
	private String msg_id;
	private String msg_img;
	private String msg_time;
	private String readflag;
	private String ufname;
	private String uimg;
	private String ulname;
	private String uuserid;

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}
	public void setMsg_img(String msg_img) {
		this.msg_img = msg_img;
	}
	public String getMsg_time() {
		return msg_time;
	}
	public void setMsg_time(String msg_time) {
		this.msg_time = msg_time;
	}
	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}
	public void setUfname(String ufname) {
		this.ufname = ufname;
	}
	public String getUimg() {
		return uimg;
	}
	public void setUimg(String uimg) {
		this.uimg = uimg;
	}
	public void setUlname(String ulname) {
		this.ulname = ulname;
	}
	public String getUuserid() {
		return uuserid;
	}
	public void setUuserid(String uuserid) {
		this.uuserid = uuserid;
	}

}
