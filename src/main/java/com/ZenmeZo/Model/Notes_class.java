package com.ZenmeZo.Model;

public class Notes_class {
	private String body;
	private String done;
	private String fname;
	private String id;
	private String img;
	private String lname;
	private String time;
	private String title;
	private String type;
	private String userID;

	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public void setDone(String done) {
		this.done = done;
	}
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public void setType(String type) {
		this.type = type;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}

}
