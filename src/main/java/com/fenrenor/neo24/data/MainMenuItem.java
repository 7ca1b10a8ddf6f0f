/*
 * Immutable: all three values are set once in the constructor and are only read afterwards.
 */
package com.fenrenor.neo24.data;

/**
 * One entry of the start screen: a local id, an icon resource and a label.
 */
public class MainMenuItem {

	private int itemId;
	private int iconId;
	private String name;

	public MainMenuItem(int itemId, int iconId, String name) {
		this.itemId = itemId;
		this.iconId = iconId;
		this.name = name;
	}

	public int getItemId() {
		return itemId;
	}

	public int getIconId() {
		return iconId;
	}

	public String getName() {
		return name;
	}
}
