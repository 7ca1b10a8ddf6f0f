/*
 * Downloads one product's XML and fills a Product from the children of the root "product" element.
 * The children read are id, name, price, availability, rating, img, description and url. The SAX
 * listeners run during Xml.parse and write into the final product they capture. Children that are
 * absent leave their fields untouched. Any failure during download or parsing makes parse return
 * null instead of a partly filled product.
 */
package com.fenrenor.neo24.data;

import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

public class ProductParser extends DataParser {
	
	public ProductParser(String dataUrl) {
		super(dataUrl);
		
		Log.i("ParserURL", dataUrl);
	}
	
	public Product parse() {

		  final Product product = new Product();
		  
		  RootElement productNode = new RootElement("product");
		  
		  productNode.getChild("id").setEndTextElementListener(new EndTextElementListener() {
			  
			  public void end(String productId) {
				  // A non-numeric id throws NumberFormatException inside the parse, and the catch
				  // below turns it into a null result.
				  product.setProductId(Integer.parseInt(productId));
			  }
		  });
		  
		  productNode.getChild("name").setEndTextElementListener(new EndTextElementListener() {
			  
			  public void end(String body) {
				  product.setName(body);
			  }
		  });
		  
		  productNode.getChild("price").setEndTextElementListener(new EndTextElementListener() {
			  
			  public void end(String price) {
				  // Price, availability and rating are kept as the raw element text, with no
				  // number conversion.
				  product.setPrice(price);
			  }
		  });
		  
		  productNode.getChild("availability").setEndTextElementListener(new EndTextElementListener() {
			  
			  public void end(String body) {
				  product.setAvailability(body);
			  }
		  });

		  productNode.getChild("rating").setEndTextElementListener(new EndTextElementListener() {
			  
			  public void end(String body) {
				  product.setRating(body);
			  }
		  });
		  
		  productNode.getChild("img").setEndTextElementListener(new EndTextElementListener() {
			  
			  public void end(String body) {
				  product.setImgUrl(body);
			  }
		  });
		  
		  productNode.getChild("description").setEndTextElementListener(new EndTextElementListener() {
			  
			  public void end(String body) {
				  product.setDescription(body);
			  }
		  });
		  
		  productNode.getChild("url").setEndTextElementListener(new EndTextElementListener() {
			  
			  public void end(String body) {
				  product.setStoreUrl(body);
			  }
		  });
		  
		  // getInputStream wraps network errors in RuntimeException, so those failures also reach
		  // this catch and return null.
		  try {
		      Xml.parse(this.getInputStream(), Xml.Encoding.UTF_8, productNode.getContentHandler());
		    } catch (Exception e) {
		    	return null;
		    }
	
		  return product;
	}
}
