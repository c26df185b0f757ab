package com.ZenmeZo.Model;

public class Timeline_class {
	private String comment;
	private String desc;
	private String destid;
	private String destname;
	private String desttype;
	private String fname;
	private String id;
	private String img;
	private String lname;
	private String time;
	private String userID;
	private String votedown;
	private String voteup;

	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setDestid(String destid) {
		this.destid = destid;
	}
	public String getDestname() {
		return destname;
	}
	public void setDestname(String destname) {
		this.destname = destname;
	}
	public String getDesttype() {
		return desttype;
	}
	public void setDesttype(String desttype) {
		this.desttype = desttype;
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
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getVotedown() {
		return votedown;
	}
	public void setVotedown(String votedown) {
		this.votedown = votedown;
	}
	public String getVoteup() {
		return voteup;
	}
	public void setVoteup(String voteup) {
		this.voteup = voteup;
	}

}
