/*
 * A serializable project with a file name, a changed flag, a network name and an untyped list of
 * AgentInfo items.
 */
package com.fenbetix.ui;

import java.io.Serializable;
import java.util.ArrayList;

public class Project implements Serializable {
	boolean changed = false;
	String fileName;
	ArrayList items = new ArrayList();
	private String networkName = null;

	public Project(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 向当前工程中添加一项
	 */
	public void addItem(AgentInfo item) {
		// Duplicates are allowed, so an item added twice appears twice.
		items.add(item);
	}

	/**
	 * 从当前工程中移除一项
	 */
	public void removeItem(AgentInfo item) {
		// ArrayList.remove drops only the first equal element and does nothing if the item is
		// absent.
		items.remove(item);
	}

	public ArrayList getItems() {
		// This returns the list itself, not a copy, so changes made by callers alter the project.
		return items;
	}

	public String getFileName() {
		return fileName;
	}

	public void setNetworkName(String networkName) {
		this.networkName = networkName;
	}
	public String getNetworkName() {
		return this.networkName;
	}
}
