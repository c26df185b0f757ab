package com.ZenmeZo.Model;

public class Instructors_class {
	private String id;
	private String name;
	private String rank;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRank(String rank) {
		this.rank = rank;
	}

}
