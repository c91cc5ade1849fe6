/*
 * Loads a bitmap from a file path, checks whether external storage is mounted, and saves a bitmap
 * as a JPEG in the app image cache. Failures are printed and turned into return values instead of
 * being thrown.
 */
package com.prinovik.android.lycheepark.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import system.util.SystemUtil;

public class CameraUtil {
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
        try {
             FileInputStream fis = new FileInputStream(url);
             // If the file cannot be decoded, BitmapFactory returns null, which is passed back the
             // same way as a failed open.
             bitmap = BitmapFactory.decodeStream(fis);
             fis.close();
        } catch (IOException e) {
             e.printStackTrace();
        } 
        return bitmap;
   }
	 public static boolean hasSdCard() {
	        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	    }
	 /*
	     * 保存文件，文件名为当前日期
	     */
	    public static String   saveBitmap(Bitmap mBitmap) {
	    	String imgPath = SystemUtil.getAppImageCacheDirectory() + File.separator+Util.getDateForFileName()+".jpg"; 
	    	FileOutputStream fOut = null;  
	        try {  
	            File f = new File(imgPath);  
	            fOut = new FileOutputStream(f);  
	            // JPEG quality 90 on the 0 to 100 scale gives a smaller file at the cost of some
	            // detail.
	            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);  
	            fOut.flush();  
	        }  
	        catch (IOException e)  
	        {  
	            e.printStackTrace();  
	            // An empty path signals failure; the finally block still closes the stream before
	            // the method returns.
	            return "";
	        }  
	        finally{
	            if (fOut != null) {
	                try {  
	                    fOut.close();  
	                } catch (IOException e) {  
	                    e.printStackTrace();  
	                }
	            }
	        }
	        return imgPath;
	    }
}
