package com.ZenmeZo.Model;

import java.io.Serializable;

public class Profile_class implements Serializable{
	private static final long serialVersionUID = 1L;
	private String classof;
	private String email;
	private String FName;
	private String gender;
	private String img;
	private String last_lodin;
	private String last_lodin_time;
	private String LName;
	private String login_major;
	private String phone;
	private String privacy_flag;
	private String rank;
	private String reviews;
	private String status;
	private String time;
	private String uni;
	private String userId;

	public String getClassof() {
		return classof;
	}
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
	public String getLast_lodin() {
		return last_lodin;
	}
	public void setLast_lodin(String last_lodin) {
		this.last_lodin = last_lodin;
	}
	public String getLast_lodin_time() {
		return last_lodin_time;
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
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPrivacy_flag() {
		return privacy_flag;
	}
	public void setPrivacy_flag(String privacy_flag) {
		this.privacy_flag = privacy_flag;
	}
	public String getRank() {
		return rank;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}
	public String getReviews() {
		return reviews;
	}
	public void setReviews(String reviews) {
		this.reviews = reviews;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setUni(String uni) {
		this.uni = uni;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
