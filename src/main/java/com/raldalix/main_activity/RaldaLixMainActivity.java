/*
 * Unity activity that passes file chooser results back to the WebView upload callbacks kept as
 * static fields of MyWebChromeClient. It also offers static helpers called from Unity, which reach
 * the running activity through UnityPlayer.currentActivity: screen brightness, device ID, zip
 * extraction, free external storage and the APK path.
 */
package com.raldalix.main_activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.raldalix.webview.MyWebChromeClient;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class RaldaLixMainActivity extends UnityPlayerNativeActivity  
{  
    @Override    
    protected void onActivityResult(int requestCode, int resultCode, Intent data)   
    {   
		// Request code 1 answers the single-Uri callback. Request code 2 answers the Uri-array
		// callback, and only when m_nVersionType is 2. Each callback is set to null after it is
		// answered so that it receives exactly one value.
		super.onActivityResult(requestCode, resultCode, data);   
		
		if (requestCode == 1){   
		    if (null == MyWebChromeClient.mUploadMessage)   
		        return;   
		    // A cancelled result or missing intent delivers null to the callback.
		    Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();   
		    MyWebChromeClient.mUploadMessage.onReceiveValue(result);   
		    MyWebChromeClient.mUploadMessage = null;   
		}   
		
		if (requestCode == 2){		 
		    // For request code 2 with any other version type, the result is ignored.
		    if (MyWebChromeClient.m_nVersionType == 2){ 
		        
		    	if (MyWebChromeClient.mUploadMessageArray == null){		        		
            		return;   
            	}
		    	
		    	// A cancelled or empty result delivers null, as for request code 1.
		    	String dataString = data == null ? null : data.getDataString();  
		        Uri  results[] = null;
		        if (dataString != null)  
		        {  
		        	results = new Uri[] { Uri.parse(dataString) };  
		        }   
		        MyWebChromeClient.mUploadMessageArray.onReceiveValue(results); 
		        MyWebChromeClient.mUploadMessageArray = null;
		    } 
		}
    }

	


	// 设置屏幕亮度
	public static void setScreenBrightness(final int brightness) {
		// The setter is static, so it posts its work to the current Unity activity.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Window window = UnityPlayer.currentActivity.getWindow();
				WindowManager.LayoutParams layoutParams = window.getAttributes();
				// Maps 0..255 onto the window range 0..1, so 128 gives about 0.502. It runs on the
				// UI thread because window attributes are changed there.
				// 根据参数设定值进行设定
				layoutParams.screenBrightness = brightness / 255.0f;

				window.setAttributes(layoutParams);
			}
		});
	}
	
	
	
	// 获取屏幕亮度, 屏幕亮度(0.0~1.0)
	public static float getScreenBrightness() {
		
		// Returns the window's brightness override; a negative value means no override is set and
		// the system brightness applies.
		Window window = UnityPlayer.currentActivity.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		
		// 屏幕亮度(0.0~1.0)
		return layoutParams.screenBrightness;
	}
	
	
	
	public static String getIMEI()
	{
	      
	     TelephonyManager telephonyManager = (TelephonyManager) UnityPlayer.currentActivity.getSystemService(TELEPHONY_SERVICE);
	     // Returns the device ID from TelephonyManager; this needs the phone-state permission.
	     return telephonyManager.getDeviceId();
	}
	
	//解压文件
	public static void UnZipFiles(InputStream zipFile, File destination){
		
			// Streams the archive entry by entry, copying each file through a 4 KB buffer.
			final int BUFF_SIZE = 4096;
		
	    	byte[] buffer = new byte[BUFF_SIZE];  
	        ZipInputStream zis = new ZipInputStream(zipFile);
	        
	        try {  
	            ZipEntry ze = zis.getNextEntry();  
	            while (ze != null) {  

	                String fileName = ze.getName();  
	                // The canonical check below skips any entry that resolves outside the
	                // destination; for example, "../x" ends up beside it rather than under it.
	                File newFile = new File(destination, fileName);  

	                // 跳过指向解压目录之外的条目
	                if (!newFile.getCanonicalPath().startsWith(destination.getCanonicalPath() + File.separator)) {
	                	zis.closeEntry();
	                	ze = zis.getNextEntry();
	                	continue;
	                }

	                // 目录条目只建目录，文件条目先建好所在目录
	                if (ze.isDirectory()) {
	                	newFile.mkdirs();
	                	zis.closeEntry();
	                	ze = zis.getNextEntry();
	                	continue;
	                }
	                // Parent folders are created because a file entry may come before its
	                // directory entry, or have none at all.
	                newFile.getParentFile().mkdirs();

	                FileOutputStream fos = new FileOutputStream(newFile);  
	                BufferedOutputStream bufout = new BufferedOutputStream(fos);  

	                Log.d("OverrideActivity", "1 file name is "+fileName);	
	            
	                int len = 0;      
	                try {
		                // read returns -1 at the end of the current entry, which ends the copy
		                // loop.
		                while ((len = zis.read(buffer)) > 0){
		                	bufout.write(buffer, 0, len);
		                }
	            
		                zis.closeEntry();  
	                } finally {
		                bufout.close();  
		                fos.close();  
	                }

	                ze = zis.getNextEntry();  
	            }  
	        
	        } catch (IOException ex) {  
	            // Errors are only printed. Extraction stops at the first failure, and files
	            // already written stay in place.
	            ex.printStackTrace();  
	        } finally {
	            try {
	                zis.close();
	            } catch (IOException ex) {
	                ex.printStackTrace();
	            }
	        }
	}
	
	//剩余空间
	public static long GetStorageFreeSize(){
	    // Stays -1 when external storage is not mounted.
	    long freeSize = -1;  
	  
	    //If the SDcard exist  
	    if (Environment.getExternalStorageState().equals(   
	            Environment.MEDIA_MOUNTED))  
	    {  
	        File path = Environment.getExternalStorageDirectory();  
	        StatFs statfs = new StatFs(path.getPath());  
	        long blocksize = statfs.getBlockSize();  
	        long blocks = statfs.getAvailableBlocks();  
	        // Both values are held as long before multiplying, so 4,096-byte blocks times
	        // 1,000,000 blocks gives 4,096,000,000 without int overflow.
	        freeSize= blocks * blocksize;  
	    }
	    
	    return freeSize;  
	}	
	
	
	//获取APK包路径
	public static String GetPackageResourcePath()
	{
		// Path of the installed APK file of the application.
		return UnityPlayer.currentActivity.getApplicationContext().getPackageResourcePath();
	}
}
