/*
 * Loads drawables for image URLs without blocking the caller. loadDrawable returns the bundled
 * placeholder or a cached drawable at once. Otherwise it returns null, starts a worker thread, and
 * later hands the image to ImageCallback through a Handler on the calling thread. With
 * persistantCache set, the worker first reads a PNG named after the item id from the app cache
 * directory. On a miss it downloads the image, shrinks it to icon size and writes it there. The
 * in-memory map holds soft references, so the garbage collector may clear entries, which forces a
 * new load.
 */
package com.fenrenor.neo24.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.fenrenor.neo24.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URI;
import java.util.concurrent.ConcurrentHashMap;

public class AsyncImageLoader {

    /**
     * Keyed by image URL. It is written from worker threads and read on the caller's thread, so it
     * is a concurrent map.
     */
    private ConcurrentHashMap<String, SoftReference<Drawable>> imageCache;
    private Context mContext;
    
    /**
     * Target length in dp of the longer side of stored icons; resize multiplies it by the screen
     * density.
     */
    private static final int IMG_ICO_SIZE = 48;

    public AsyncImageLoader(Context context) {
        this.imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
        this.mContext = context;
    }

    /**
     * A null return means the image will arrive later through imageCallback.
     */
    public Drawable loadDrawable(final String imageUrl, final boolean persistantCache, int itemId, final ImageCallback imageCallback) {
    	// the shop's placeholder image URL maps to the bundled "missing" drawable
    	if (imageUrl.compareTo("http://www.shop.example/brak.jpg") == 0) {
    		return mContext.getResources().getDrawable(R.drawable.missing);
    	}  
    	
        // If the soft reference has been cleared, the code falls through and loads the image
        // again.
        if (this.imageCache.containsKey(imageUrl)) {
            SoftReference<Drawable> softReference = this.imageCache.get(imageUrl);
            Drawable drawable = softReference.get();
            if (drawable != null) {
            	return drawable;
            }
        }

        // The no-argument Handler binds to the calling thread's Looper, so imageLoaded runs on
        // that thread rather than on the worker.
        final Handler handler = new Handler() {
			@Override
            public void handleMessage(Message message) {
                imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
            }
        };

        new Thread() {
			@Override
            public void run() {
                Drawable drawable = null;
                
                if (persistantCache)
                	drawable = cacheLoad(itemId);
                
                if (drawable == null) {
                	// Only images loaded under persistantCache are resized and saved, so the disk
                	// file always holds the icon-sized version.
                	drawable = loadImageFromUrl(imageUrl);
                	if (persistantCache) {
	                	drawable = resize(drawable);
	                	cacheStore(drawable, itemId);
                	}
                }
                
                // A null result is also cached and passed on; the next call sees a null referent
                // and loads again.
                imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        }.start();

        return null;
    }
    
    private boolean cacheStore(Drawable img, int itemId) {
    	if (img == null)
    		return false;
    	    	
    	// The file name depends only on itemId, so different URLs with the same id share one cache
    	// file.
    	File f = new File(mContext.getCacheDir(), "img_" + itemId);
    	try {
    		FileOutputStream out = new FileOutputStream(f);    		    		    		
			((BitmapDrawable)img).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
		}
    	
    	return true;    	
    }
    
    private Drawable cacheLoad(int itemId) {    	
    	File f = new File(mContext.getCacheDir(), "img_" + itemId);    	
    	Drawable img = null;
    	// A missing file throws FileNotFoundException, which is caught here, leaving img null so
    	// the caller downloads instead.
    	try {    		
			FileInputStream in = new FileInputStream(f);
			img = Drawable.createFromStream(in, null);
			in.close();
		} catch (IOException e) {
		}
    	
    	return img;
    }
    
    private Drawable resize(Drawable img) {
    	if (img == null)
    		return null;
    	
    	Bitmap bitmapOrig = ((BitmapDrawable)img).getBitmap();
		
    	int width = bitmapOrig.getWidth();
        int height = bitmapOrig.getHeight();
        
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();    
        float density = metrics.density;
        
        int newWidth = (int)(IMG_ICO_SIZE * density);
        int newHeight = (int)(IMG_ICO_SIZE * density);          
        
        // The longer side sets the scale. For example, a 200x100 bitmap at density 1.5 gives
        // newWidth 72 and scale 0.36, so the result is 72x36. A square bitmap takes the height
        // branch.
        float scale = 0;
        if (width > height)
        	scale = ((float) newWidth) / width;
        else
        	scale = ((float) newHeight) / height;
        
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
    	
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrig, 0, 0, width, height, matrix, true);
		return new BitmapDrawable(resizedBitmap);
    }

    public static Drawable loadImageFromUrl(String url) {    	
    	Drawable d = null;
        
        try {        	
        	InputStream in = new URI(url).toURL().openStream();
        	d = Drawable.createFromStream(in, "src");
        	in.close();
		} catch (FileNotFoundException e) {
			// FileNotFoundException is caught before the general Exception so that it gets its own
			// fallback drawable path.
			d = Drawable.createFromPath("@drawable/missing");
        } catch (Exception e) {        	
			d = Drawable.createFromPath("@drawable/loading");
		}        
        
        return d;
    }

    /**
     * The URL is passed back so callers can match each result to the view that asked for it; the
     * drawable may be null.
     */
    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String imageUrl);
    }
}
