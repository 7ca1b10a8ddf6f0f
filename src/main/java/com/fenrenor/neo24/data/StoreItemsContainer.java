/*
 * Pairs one page of StoreItem rows with a total count; they start as an empty list and zero.
 * getItems returns the live list rather than a copy, so anyone holding it sees later changes.
 */
package com.fenrenor.neo24.data;

import java.util.ArrayList;

/**
 * One loaded page of store items, with the server's total count of products.
 */
public class StoreItemsContainer {

	private ArrayList<StoreItem> items = new ArrayList<StoreItem>();
	private int totalItems = 0;

	public ArrayList<StoreItem> getItems() {
		return items;
	}

	/**
	 * Replaces the list; an adapter built on the previous list keeps that one.
	 */
	public void setItems(ArrayList<StoreItem> items) {
		this.items = items;
	}

	public int getTotalItems() {
		return totalItems;
	}

	public void setTotalItems(int totalItems) {
		this.totalItems = totalItems;
	}
}
