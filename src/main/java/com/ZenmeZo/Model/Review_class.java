package com.ZenmeZo.Model;

public class Review_class {
	private String classof;
	private String email;
	private String FName;
	private String gender;
	private String img;
	private String last_lodin;
	private String last_lodin_time;
	private String LName;
	private String login_major;
	private String msg;
	private String pending;
	private String phone;
	private String privacy_flag;
	private String publish;
	private String rank;
	private String rev_dislike;
	private String rev_id;
	private String rev_like;
	private String rev_time;
	private String reviews;
	private String rValue;
	private String showNameFlag;
	private String status;
	private String userId;

	public void setClassof(String classof) {
		this.classof = classof;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getFName() {
		return FName;
	}
	public void setFName(String FName) {
		this.FName = FName;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setLast_lodin(String last_lodin) {
		this.last_lodin = last_lodin;
	}
	public void setLast_lodin_time(String last_lodin_time) {
		this.last_lodin_time = last_lodin_time;
	}
	public String getLName() {
		return LName;
	}
	public void setLName(String LName) {
		this.LName = LName;
	}
	public void setLogin_major(String login_major) {
		this.login_major = login_major;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getPending() {
		return pending;
	}
	public void setPending(String pending) {
		this.pending = pending;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setPrivacy_flag(String privacy_flag) {
		this.privacy_flag = privacy_flag;
	}
	public void setPublish(String publish) {
		this.publish = publish;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getRev_dislike() {
		return rev_dislike;
	}
	public void setRev_dislike(String rev_dislike) {
		this.rev_dislike = rev_dislike;
	}
	public String getRev_id() {
		return rev_id;
	}
	public void setRev_id(String rev_id) {
		this.rev_id = rev_id;
	}
	public String getRev_like() {
		return rev_like;
	}
	public void setRev_like(String rev_like) {
		this.rev_like = rev_like;
	}
	public String getRev_time() {
		return rev_time;
	}
	public void setRev_time(String rev_time) {
		this.rev_time = rev_time;
	}
	public void setReviews(String reviews) {
		this.reviews = reviews;
	}
	public String getrValue() {
		return rValue;
	}
	public void setrValue(String rValue) {
		this.rValue = rValue;
	}
	public String getShowNameFlag() {
		return showNameFlag;
	}
	public void setShowNameFlag(String showNameFlag) {
		this.showNameFlag = showNameFlag;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
