/*
 * Serializable wrapper around a list of GupTaskCategory objects, stored and returned as given and
 * null until setCategorys runs.
 */
package com.lanbevel.entity;

import java.io.Serializable;
import java.util.List;

public class GupTaskCategorys  implements Serializable {
	
	private List<GupTaskCategory> categorys;

	
	public List<GupTaskCategory> getCategorys() {
		return categorys;
	}


	public void setCategorys(List<GupTaskCategory> categorys) {
		this.categorys = categorys;
	}


	
	
	
}
