/*
 * Converts between strings and Base64 text of GZIP data, and inflates a GZIP stream into an
 * in-memory buffer. All three methods copy data in BUFSIZE chunks until read returns -1. The
 * string methods report failure with the string "0", and the stream method reports it with null.
 */
package com.prinovik.android.lycheepark.util;

import com.prinovik.android.base64.BASE64Decoder;
import com.prinovik.android.base64.BASE64Encoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class MyCompression {
	/**
	 * The field is public and not final, so changing it alters the chunk size for every later
	 * call.
	 */
	public static int BUFSIZE=256;
	//解压方法
	public static  String deCompression(String bytes) {
	       BASE64Decoder base64_decoder = new BASE64Decoder();
	       try {
	        //解码
	        ByteArrayInputStream bis = new ByteArrayInputStream(base64_decoder.decodeBuffer(bytes));
	        GZIPInputStream gis = new GZIPInputStream(bis);
	        DataInputStream dis = new DataInputStream(gis);
	        byte[] buf = new byte[BUFSIZE];
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        int len=0;
	        // The loop writes each chunk until read returns -1 at the end of the decompressed
	        // data.
	        do {
	           len=dis.read(buf);
	           if(len!=-1) bos.write(buf,0,len);
	        }while(len!=-1);
	        // The decompressed bytes are decoded as UTF-8, so text is only restored exactly if it
	        // was compressed as UTF-8 bytes.
	        String result= bos.toString("UTF-8");
	        gis.close();
	        bis.close();
	        dis.close();
	        return result;
	       } catch (IOException e) {
	        e.printStackTrace();
	        return "0";
	       }
	}
    /**
	    * GZIP压缩
	    * @param json
	    * @return "0" is error
	    *
	    */
	public static String compression(String json) {
    	// The input is turned into bytes with the platform default charset.
    	ByteArrayInputStream bis = new ByteArrayInputStream(json.getBytes());
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	try {
			GZIPOutputStream gos=new GZIPOutputStream(bos);
			byte[] buf = new byte[BUFSIZE];
			int len = 0;
			do {
				len = bis.read(buf);
				if (len != -1)
					gos.write(buf, 0, len);
			} while (len != -1);
			// finish writes the GZIP trailer. Reading bos before this step would give a truncated
			// stream that deCompression cannot read.
			gos.finish();
			gos.flush();
			gos.close();
			bis.close();
			bos.close();
			BASE64Encoder base64_encoder = new BASE64Encoder();
			return base64_encoder.encode(bos.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
			return "0";
		}
    }

    /**
     * 
     * @param in 输入流
     * @return 输出流
     */
    public static ByteArrayOutputStream deCompressionToByte(InputStream in) {
    	try {
    		GZIPInputStream gis = new GZIPInputStream(in);
    		DataInputStream dis = new DataInputStream(gis);
    		byte[] buf = new byte[BUFSIZE];
    	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	    int len=0;
    	    do {
    			           len=dis.read(buf);
    			           if(len!=-1) bos.write(buf,0,len);
    			}while(len!=-1);
    		// Closing the GZIPInputStream also closes the caller's stream in.
    		gis.close();
    		dis.close();
    		return bos;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	
    }
}
