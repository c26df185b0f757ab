package com.ZenmeZo.Model;

public class Book_class {
	private String active;
	private String desc;
	private String edition;
	private String id;
	private String img;
	private String price;
	private String scflag;
	private String time;
	private String title;
	private String ufname;
	private String ulname;
	private String uprivacy_flag;
	private String ureviews;

	public void setActive(String active) {
		this.active = active;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getEdition() {
		return edition;
	}
	public void setEdition(String edition) {
		this.edition = edition;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public void setScflag(String scflag) {
		this.scflag = scflag;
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
	public String getUfname() {
		return ufname;
	}
	public void setUfname(String ufname) {
		this.ufname = ufname;
	}
	public String getUlname() {
		return ulname;
	}
	public void setUlname(String ulname) {
		this.ulname = ulname;
	}
	public void setUprivacy_flag(String uprivacy_flag) {
		this.uprivacy_flag = uprivacy_flag;
	}
	public void setUreviews(String ureviews) {
		this.ureviews = ureviews;
	}

}
