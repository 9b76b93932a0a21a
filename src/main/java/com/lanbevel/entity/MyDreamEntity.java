/*
 * Value object with a type, a url, an integer point score, a description and a name. equals
 * compares all five fields, using null-safe checks for the strings, and hashCode mixes the same
 * five, so equal objects always hash alike. compareTo orders by point alone, so two entities with
 * the same point but different names compare as 0 while equals returns false. Sorted collections
 * that rely on compareTo would then treat them as duplicates.
 */
package com.lanbevel.entity;

import java.io.Serializable;

public class MyDreamEntity implements Serializable , Comparable {

	private int type;
	private String url;
	private int point;//数字，分值
	private String describe;//描述
	
	private String name;//宝贝名字
	
	@Override
	public boolean equals(Object o) {
		// flag stays false unless identity matches. The same-class branch returns directly once
		// all other fields match.
		boolean flag = false;
		if(this == o){
			flag = true;
		}else if(o != null && getClass() == o.getClass()){
			MyDreamEntity myDream = (MyDreamEntity) o;
			if(this.type == myDream.type && this.point == myDream.point
					&& (this.url != null ? this.url.equals(myDream.url) : myDream.url == null)
					&& (this.describe != null ? this.describe.equals(myDream.describe) : myDream.describe == null)
					){
				// The name is checked last: the expression yields false when the names differ or
				// exactly one of them is null, and true when both are null or equal.
				return (name != null ? !this.name.equals(myDream.name) : myDream.name != null)
						? false : true;
			}
		}
		return flag;
	}
	
	@Override
	public int hashCode() {
		// For example, type 1, point 5 and all strings null give 1, then 31, then 966, then 29946,
		// then 928326. The int arithmetic wraps silently on overflow.
		int result = type;
		result = 31 * result + (url == null ? 0 : url.hashCode());
		result = 31 * result +point;
		result = 31 * result + (describe == null ? 0 : describe.hashCode());
		result = 31 * result + (name == null ? 0 : name.hashCode());
		return result;
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	
	
	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	/**
	 * Stores the five values as given, with no null checks.
	 */
	public MyDreamEntity(int type, String url,int point, String describe,
			String name) {
		super();
		this.type = type;
		this.url = url;
		this.point = point;
		this.describe = describe;
		this.name = name;
	}

	public MyDreamEntity() {
	}

	/**
	 * Orders by point as a number. Throws ClassCastException when given anything other than a
	 * MyDreamEntity.
	 */
	@Override
	public int compareTo(Object another) {
		MyDreamEntity myDream = (MyDreamEntity) another;
		return Integer.compare(this.getPoint(), myDream.getPoint());
	}
}
