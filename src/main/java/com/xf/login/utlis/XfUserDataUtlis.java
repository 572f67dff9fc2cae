/*
 * Keeps a per-device identifier in two places: the "md5|kgame" preference and an AES-encrypted
 * file on external storage under XfGame/APPID/PACKAGEID. The value can then be recovered from
 * either copy. getDeviceUin reconciles the two and creates a new ID only when neither copy exists.
 * removeDeviceUin clears both copies. ReadUserData and WriteUserData build the same path from
 * getSDPath.
 */
package com.xf.login.utlis;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.xf.login.Constant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

public class XfUserDataUtlis {
    
    private static String FILE_NAME = "XfGameUserData";
  
    public static String getDeviceUin(Context context) {
    	String uin = "";
        // The preference wins; its value is copied to the file only when the file reads back
        // empty.
        if(SPUtils.contains(context, "md5|kgame")) {
            uin = "" + SPUtils.get(context, "md5|kgame", "");
            if(TextUtils.isEmpty(ReadUserData())){
                WriteUserData(uin);
            }
        }else {
            if(TextUtils.isEmpty(ReadUserData())){
                // Hashes the device ID together with the current millisecond time, so repeated
                // generation on one device gives different values.
                uin = MD5Utlis.MD5(Constant.DEVICEID(context) + String.valueOf(new Date().getTime())); 
                WriteUserData(uin);
            }else {
            uin = ReadUserData();
            }
            // Whichever branch ran, the preference now holds the ID, so later calls take the first
            // branch.
            SPUtils.put(context, "md5|kgame", uin);
        }
        return uin;        
    }
      
    public static void removeDeviceUin(Context context){        
	    SPUtils.remove(context, "md5|kgame");
	    // Uses the same path as the read and write helpers; when external storage is not mounted,
	    // getSDPath returns "" and the path starts at the filesystem root.
	    File dataFile = new File(getSDPath() + "/XfGame/" + Constant.APPID + "/" + Constant.PACKAGEID + "/" + FILE_NAME );
	    if (dataFile.exists() && dataFile.isFile())
	        dataFile.delete();	                             
    }
        
    private static void WriteUserData(String uin){
    	File sddir = new File(getSDPath() + "/XfGame/" + Constant.APPID + "/" + Constant.PACKAGEID + "/" );
    	if(!sddir.exists()){
    		sddir.mkdirs();
    	}
    	
    	File dataFile = new File(getSDPath() + "/XfGame/" + Constant.APPID + "/" + Constant.PACKAGEID + "/" + FILE_NAME );
    	// The old file is removed and recreated, so the file holds only the latest encrypted ID.
    	if (dataFile.exists()){
    		dataFile.delete();
    	}    	 	
    	try {    		
			dataFile.createNewFile();
			FileOutputStream fout = new FileOutputStream(dataFile);
			// Writes the encrypted text with no line break; ReadUserData reads only the first line
			// back.
			fout.write(AESUtils3.encrypt(uin).getBytes());
			fout.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
    	
    	
    }
        
    private static String ReadUserData(){
    	String result = "";
        FileReader fr;
        try {
			fr = new FileReader(getSDPath() + "/XfGame/" + Constant.APPID + "/" + Constant.PACKAGEID + "/" + FILE_NAME);
			BufferedReader sbr = new BufferedReader(fr);
			result = sbr.readLine();
			sbr.close();
			result=AESUtils3.decrypt(result);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		// Stays "" when the file is missing or an IOException occurs while reading it.
		return result;
    }
    
   
    private static String getSDPath(){ 
    	File sdDir = null; 
    	String state = Environment.getExternalStorageState();
    	// Any state other than mounted leaves sdDir null, and the method then returns "".
    	if(state.equals(Environment.MEDIA_MOUNTED)){ 
    		sdDir = Environment.getExternalStorageDirectory();
    	} 
		return sdDir == null ? "" : sdDir.toString(); 
    }
}
