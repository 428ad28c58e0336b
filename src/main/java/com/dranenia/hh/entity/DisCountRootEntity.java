/*
 * Wraps a list of DisCountEntity under data; getData returns null until setData or a parser fills
 * it.
 */
package com.dranenia.hh.entity;

import com.dranenia.hh.base.BaseEntity;

import java.util.List;

public class DisCountRootEntity extends BaseEntity {
	private static final long serialVersionUID = 7593606953042089472L;

	private List<DisCountEntity> data ;

	public List<DisCountEntity> getData() {
		return data;
	}

	public void setData(List<DisCountEntity> data) {
		this.data = data;
	}
	
	
	
}
