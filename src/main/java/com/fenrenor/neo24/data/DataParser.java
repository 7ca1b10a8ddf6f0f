/*
 * Base for the XML parsers: holds a URL fixed at construction and opens a new connection on each
 * getInputStream call, rethrowing any failure as a RuntimeException.
 */
package com.fenrenor.neo24.data;

import android.util.Log;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class DataParser {

	final URL dataUrl;
	
	protected DataParser(String dataUrl) {
		  
		Log.i("XmlParserUrl", dataUrl);
		  
		try {
			this.dataUrl = new URL(dataUrl);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}
	
	protected InputStream getInputStream() {
	    try {
	      return dataUrl.openConnection().getInputStream();
	    } catch (Exception e) {
	      throw new RuntimeException(e);
	    }
	}
}
