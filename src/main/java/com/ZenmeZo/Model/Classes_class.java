/*
 * Serializable holder for one class record whose fields are all Strings with plain getters and
 * setters. BooksActivity receives an instance as the extra "class" and reads its class id to build
 * the book query, and its uni id and name when inserting a book. Because it travels through an
 * Intent bundle, every field must stay serializable.
 */
package com.ZenmeZo.Model;

import java.io.Serializable;

public class Classes_class implements Serializable{
	   /**
	    * Pinning the version lets a bundle written by one build be read by another as long as the
	    * field layout stays compatible; without it the JVM derives an id that changes when members
	    * change.
	    */
	   private static final long serialVersionUID = 1L;
	   /**
	    * The fields have no access modifier, so code in the same package can read or write them
	    * directly without going through the setters.
	    */
	   String instr_id;	   
	   String class_id;	   
	   String class_name;	   
	   String class_rank;	   
	   String class_year;	   
	   String class_semester;	   
	   String class_days;	   
	   String class_time;	   
	   String class_location;	   
	   String class_uni_id;	   
	   String class_attend;	   
	   String inst_rank;	   
	   String inst_name;
		/**
		 * The getters return the stored text as is; BooksActivity URL-encodes the values it puts
		 * into queries.
		 */
		public String getClass_id() {
			return class_id;
		}
		public void setClass_id(String class_id) {
			this.class_id = class_id;
		}
		public String getInstr_id() {
			return instr_id;
		}
		public void setInstr_id(String instr_id) {
			this.instr_id = instr_id;
		}
		public String getClass_name() {
			return class_name;
		}
		public void setClass_name(String class_name) {
			this.class_name = class_name;
		}
		public String getClass_attend() {
			return class_attend;
		}
		public void setClass_attend(String class_attend) {
			this.class_attend = class_attend;
		}
		public String getClass_days() {
			return class_days;
		}
		public void setClass_days(String class_days) {
			this.class_days = class_days;
		}
		public String getClass_location() {
			return class_location;
		}
		public void setClass_location(String class_location) {
			this.class_location = class_location;
		}
		public String getClass_rank() {
			return class_rank;
		}
		public void setClass_rank(String class_rank) {
			this.class_rank = class_rank;
		}
		public String getClass_semester() {
			return class_semester;
		}
		public void setClass_semester(String class_semester) {
			this.class_semester = class_semester;
		}
		public String getClass_time() {
			return class_time;
		}
		public void setClass_time(String class_time) {
			this.class_time = class_time;
		}
		public String getClass_uni_id() {
			return class_uni_id;
		}
		public void setClass_uni_id(String class_uni_id) {
			this.class_uni_id = class_uni_id;
		}
		public String getClass_year() {
			return class_year;
		}
		public void setClass_year(String class_year) {
			this.class_year = class_year;
		}
		public String getInst_name() {
			return inst_name;
		}
		public void setInst_name(String inst_name) {
			this.inst_name = inst_name;
		}
		public String getInst_rank() {
			return inst_rank;
		}
		public void setInst_rank(String inst_rank) {
			this.inst_rank = inst_rank;
		}

}
