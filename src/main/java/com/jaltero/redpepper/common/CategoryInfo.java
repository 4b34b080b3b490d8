/*
 * Stores one category's position, server id and name, set once in the constructor.
 */
package com.jaltero.redpepper.common;

/**
 * One news category: its position in CategoryObject, its id on the server and its name.
 */
public class CategoryInfo {
	private int position;
	private String id;
	private String name;

	public CategoryInfo(int position, String id, String name) {
		this.position = position;
		this.id = id;
		this.name = name;
	}
}
