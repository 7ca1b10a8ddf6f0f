/*
 * Downloads a list as XML and collects its categories and products into one StoreItemsContainer,
 * along with the total from items_count. Each SAX listener writes into one reused working
 * StoreItem per kind. At the end of each category or product element, a copy is added to the
 * container. Because those working items are never reset, a field missing from one element keeps
 * the value from the element before it. The itemType decides whether products sit under
 * category_list/product_list or directly under a product_list root.
 */
package com.fenrenor.neo24.data;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.fenrenor.neo24.activities.StoreBrowser;

public class StoreItemParser extends DataParser {

	public StoreItemParser(String dataUrl) {
		super(dataUrl);
	}
	
	/**
	 * STORE_ITEM_CATEGORY expects category_list with a nested product_list, and any other value
	 * expects product_list at the root. Any network or parse error returns null.
	 */
	public StoreItemsContainer parse(int itemType) throws Exception {

		// These two working items are filled field by field and copied at each element end, never
		// added themselves.
		final StoreItem categoryItem = new StoreItem();
		final StoreItem productItem = new StoreItem();
		final StoreItemsContainer container = new StoreItemsContainer();
		RootElement root;
		
		// Category list with a nested product list
		if(itemType == StoreBrowser.STORE_ITEM_CATEGORY) {
			root = new RootElement("category_list");
		}
		else {
			root = new RootElement("product_list");
		}
		
		// Category elements are read as direct children of the root in both modes.
		Element categoryNode = root.getChild("category");
		
		categoryItem.setIsCategory(true);

		categoryNode.setEndElementListener(new EndElementListener() {
			public void end() {
				
			    // The category flag is set again before each copy, so every added category is
			    // marked as one.
			    categoryItem.setIsCategory(true);
			    container.getItems().add(categoryItem.copy());
			}
		});
		
		categoryNode.getChild("id").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String categoryId) {

				categoryItem.setItemId(Integer.parseInt(categoryId));
			}
		});
		
		categoryNode.getChild("has_child").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String hasChild) {
				
				categoryItem.setHasChild(Integer.parseInt(hasChild));
			}
		});
		
		categoryNode.getChild("name").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String name) {
				
				categoryItem.setName(name);
			}
		});

		categoryNode.getChild("icon_url").setEndTextElementListener(new EndTextElementListener() {
			public void end(String iconUrl) {
				
				categoryItem.setIconUrl(iconUrl);
			}
		});
		
		
		Element productNode;
		Element productRootNode;
		
		if(itemType == StoreBrowser.STORE_ITEM_CATEGORY) {
			
			productRootNode = root.getChild("product_list");
		}
		else {
			productRootNode = root;
		}
		
		// Products are read from items/product under the chosen product root. In category mode the
		// path is category_list/product_list/items/product, otherwise product_list/items/product.
		productNode = productRootNode.getChild("items").getChild("product");
		
		productRootNode.getChild("items_count").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String totalItems) {
				
				// A non-numeric count throws during the parse, and parse then returns null.
				container.setTotalItems(Integer.parseInt(totalItems));
			}
		});
		
		productNode.setEndElementListener(new EndElementListener() {
			public void end() {
			    // productItem never has its category flag set, so the copies keep the default
			    // false.
			    container.getItems().add(productItem.copy());
			}
		});
		
		productNode.getChild("id").setEndTextElementListener(new EndTextElementListener() {
			public void end(String productId) {
				productItem.setItemId(Integer.parseInt(productId));
			}
		});

		productNode.getChild("name").setEndTextElementListener(new EndTextElementListener() {
			public void end(String name) {
				productItem.setName(name);
			}
		});	
		
		productNode.getChild("thumbnail_url").setEndTextElementListener(new EndTextElementListener() {
			public void end(String iconUrl) {
				productItem.setIconUrl(iconUrl);
			}
		});
		
		try {
		      // Exceptions thrown by the listeners, such as failed integer parsing, surface
		      // through Xml.parse and are caught here.
		      Xml.parse(this.getInputStream(), Xml.Encoding.UTF_8, root.getContentHandler());
		    } 
		    catch (Exception e) {

		    	return null;
		    }
	
		  return container;
	}
}
