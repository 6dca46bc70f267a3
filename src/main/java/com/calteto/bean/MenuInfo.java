/*
 * Holds one menu entry: an icon resource, a label and an action number, all set once in the
 * constructor and only read afterwards.
 */
package com.calteto.bean;

/**
 * 菜单项：图标、名称和动作编号
 */
public class MenuInfo {
	private int ico;
	private String name;
	private int index;

	public MenuInfo(int ico, String name, int index) {
		this.ico = ico;
		this.name = name;
		this.index = index;
	}

	public int getIco() {
		return ico;
	}

	public String getName() {
		return name;
	}

	public int getIndex() {
		return index;
	}
}
