/*
 * Mutable holder for one badge record: every field is a String with a pass-through getter and
 * setter, and nothing is validated, copied or defaulted, so a field never set reads back as null.
 */
package com.ZenmeZo.Model;

public class Badge_class {
	private String badge_title;
	private String badge_desc;
	private String img;
	private String prize_desc;
	private String used;
	private String term;
	/**
	 * The id fields are held as text, so callers must compare them with equals and parse them
	 * before any numeric use.
	 */
	private String b_id;
	private String mp_id;
	private String m_id;
	private String psd_id;
	private String merchant_name;
	/**
	 * Stored as a plain String like every other field and returned unchanged by its getter.
	 */
	private String merchant_pass;
	
	
	
	
	
	
	
	
	
	/**
	 * Each accessor below only reads or writes its field, so passing null to a setter makes the
	 * matching getter return null.
	 */
	public String getMerchant_pass() {
		return merchant_pass;
	}
	public void setMerchant_pass(String merchant_pass) {
		this.merchant_pass = merchant_pass;
	}
	public String getMerchant_name() {
		return merchant_name;
	}
	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}
	public String getBadge_title() {
		return badge_title;
	}
	public void setBadge_title(String badge_title) {
		this.badge_title = badge_title;
	}
	public String getPsd_id() {
		return psd_id;
	}
	public void setPsd_id(String psd_id) {
		this.psd_id = psd_id;
	}
	public String getM_id() {
		return m_id;
	}
	public void setM_id(String m_id) {
		this.m_id = m_id;
	}
	public String getMp_id() {
		return mp_id;
	}
	public void setMp_id(String mp_id) {
		this.mp_id = mp_id;
	}
	public String getB_id() {
		return b_id;
	}
	public void setB_id(String b_id) {
		this.b_id = b_id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getPrize_desc() {
		return prize_desc;
	}
	public void setPrize_desc(String prize_desc) {
		this.prize_desc = prize_desc;
	}
	public String getBadge_desc() {
		return badge_desc;
	}
	public void setBadge_desc(String badge_desc) {
		this.badge_desc = badge_desc;
	}
	public String getUsed() {
		return used;
	}
	public void setUsed(String used) {
		this.used = used;
	}
	public String getTerm() {
		return term;
	}
	public void setTerm(String term) {
		this.term = term;
	}
	
	
	
	

}
