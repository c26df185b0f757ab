package com.ZenmeZo.Model;

public class Documents_class {
	private String desc;
	private String ext;
	private String ID;
	private String link;
	private String time;
	private String title;
	private String user_fname;
	private String user_id;
	private String user_img;
	private String user_lname;

	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public void setID(String ID) {
		this.ID = ID;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUser_fname() {
		return user_fname;
	}
	public void setUser_fname(String user_fname) {
		this.user_fname = user_fname;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}
	public String getUser_lname() {
		return user_lname;
	}
	public void setUser_lname(String user_lname) {
		this.user_lname = user_lname;
	}

}
