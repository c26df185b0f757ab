package com.ZenmeZo.Model;

import java.io.Serializable;

public class Forum_class implements Serializable{
	private static final long serialVersionUID = 1L;
	private String count;
	private String desc;
	private String fname;
	private String forum_id;
	private String img;
	private String lname;
	private String time;
	private String title;
	private String uni_id;

	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public String getForum_id() {
		return forum_id;
	}
	public void setForum_id(String forum_id) {
		this.forum_id = forum_id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getLname() {
		return lname;
	}
	public void setLname(String lname) {
		this.lname = lname;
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
	public void setUni_id(String uni_id) {
		this.uni_id = uni_id;
	}

}
