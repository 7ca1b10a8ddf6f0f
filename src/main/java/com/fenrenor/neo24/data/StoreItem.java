/*
 * Holds one list entry, either a category or a product as flagged by isCategory, which starts as
 * false. The parsers, the cache and the adapters build and read items through its accessors. copy
 * lets a parser keep reusing one working instance.
 */
package com.fenrenor.neo24.data;

public class StoreItem {
	
	private int itemId;
	private int parentId;
	/**
	 * hasChild holds the integer read from XML or the cache, not a boolean.
	 */
	private int hasChild;
	private String name;
	private String iconUrl;
	private Boolean isCategory = false;
	
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	
	public int getItemId() {
		return itemId;
	}
	
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	
	public int getParentId() {
		return parentId;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public void setHasChild(int hasChild) {
		this.hasChild = hasChild;
	}
	
	public int getHasChild() {
		return hasChild;
	}
	
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
	
	public void setIsCategory(Boolean isCategory) {
		this.isCategory = isCategory;
	}
	
	public Boolean getIsCategory() {
		return isCategory;
	}
	
	/**
	 * Returns a new item with the same field values, so later changes to this instance don't
	 * affect the copy. Strings and the Boolean are shared, which is harmless because they are
	 * immutable.
	 */
	public StoreItem copy() {
		
		StoreItem copy = new StoreItem();
		
		copy.itemId = this.itemId;
		copy.parentId = this.parentId;
		copy.hasChild = this.hasChild;
		copy.name = this.name;
		copy.iconUrl = this.iconUrl;
		copy.isCategory = this.isCategory;
		
		return copy;
	}
}
