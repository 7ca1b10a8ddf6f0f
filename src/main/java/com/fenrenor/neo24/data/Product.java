/*
 * Plain mutable holder of one product's data. Each value is set one by one through its setter and
 * read back unchanged. No field is checked or derived here.
 */
package com.fenrenor.neo24.data;

/**
 * Product details as read by ProductParser and stored in the wishlist and search history.
 */
public class Product {

	/**
	 * Stays 0 until setProductId is called. The search history stores it as the product_id column,
	 * and rows are later reopened by that id.
	 */
	private int productId;
	private String name;
	/**
	 * Price and availability are kept as display text rather than numbers; ProductDetailsTest
	 * expects the price to read as "999.00 PLN".
	 */
	private String price;
	private String availability;
	private String rating;
	private String imgUrl = "";
	private String iconUrl;
	private String description;
	private String storeUrl;

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getProductId() {
		return productId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}

	public void setAvailability(String availability) {
		this.availability = availability;
	}

	public String getAvailability() {
		return availability;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public void setStoreUrl(String storeUrl) {
		this.storeUrl = storeUrl;
	}

	public String getStoreUrl() {
		return storeUrl;
	}
}
