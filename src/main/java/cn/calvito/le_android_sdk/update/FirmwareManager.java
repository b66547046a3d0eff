/*
 * Tracks firmware updates for gateways, one device type at a time, and downloads and checks the
 * images. needsUpdate and requestUpdate take the last three characters of a gateway's version
 * string as its type. When the versions map has no entry for that type, they call
 * fetchFirmwareInfo, which queries the server at most once per five minutes per type. For a new
 * version, it downloads the A and B images on a background thread and checks each with verifyFile,
 * and only then records the version and ResultBean. getLocalFirmwareFile and getUpdateInfo read
 * those maps afterwards, and FirmwareUpdater sets the busy flag around an upgrade.
 */
package cn.calvito.le_android_sdk.update;

import android.content.Context;

import cn.calvito.le_android_sdk.NET.http.RequestManager;
import cn.calvito.le_android_sdk.NET.http.callback.JsonCallback;
import cn.calvito.le_android_sdk.NET.http.entity.AppException;
import cn.calvito.le_android_sdk.NET.http.entity.Request;
import cn.calvito.le_android_sdk.NET.http.entity.Request.RequestMethod;
import cn.calvito.le_android_sdk.common.SdkApplication;
import cn.calvito.le_android_sdk.entity.GatewayInfo;
import cn.calvito.le_android_sdk.protocol.FileUtils;
import cn.calvito.le_android_sdk.protocol.Logger2;
import cn.calvito.le_android_sdk.protocol.Md5Utils;
import cn.calvito.le_android_sdk.update.bean.GwUpdateBean;
import cn.calvito.le_android_sdk.update.bean.ResultBean;
import cn.calvito.tools.PrefsUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FirmwareManager {

	/**
	 * Lazily created by the first getInstance call and shared by every caller, including
	 * FirmwareUpdater.
	 */
	private static FirmwareManager instance;

	
	/**
	 * Both URLs start from the vendor.url system property or the default host; fetchFirmwareInfo
	 * appends type and target query parameters to the first, and server-relative file paths to the
	 * second.
	 */
	private String updateUrl = System.getProperty("vendor.url", "http://app.vendor.example/") + "native/app/firmware/AppGetFirmware.php";
	private String filesBaseUrl = System.getProperty("vendor.url", "http://app.vendor.example/") + "native/app/firmware/files_app/";

	/**
	 * Private app directory holding downloads under the server's own sub-path, e.g. a_path
	 * "v1/t/a.bin" is stored as firmwareDir/v1/t/a.bin, which is also where getLocalFirmwareFile
	 * looks.
	 */
	final File firmwareDir;
	private boolean busy = false;
	private String target;
	
	
	/**
	 * All three maps are keyed by device type: the last query time, the server version string ("0"
	 * when the server listed nothing), and the ResultBean whose files passed verification.
	 */
	HashMap<String, Long> lastCheckTimes = new HashMap<String, Long>();
	HashMap<String, String> versions = new HashMap<String, String>();
	HashMap<String, ResultBean> updateInfos = new HashMap<String, ResultBean>();
	
	/**
	 * getIgnoredIds hands out this list itself, so callers add ids to it directly; needsUpdate
	 * only checks it when foreground is true.
	 */
	private List<String> ignoredIds = new ArrayList<String>();
	
	public List<String> getIgnoredIds() {
		return ignoredIds;
	}

	public static FirmwareManager getInstance() {
		if (instance == null) {
			instance = new FirmwareManager();
		}
		return instance;
	}

	private FirmwareManager() {
		firmwareDir = SdkApplication.instance.getDir("Firmware", Context.MODE_PRIVATE);
		if(!firmwareDir.exists()) {
			firmwareDir.mkdir();
		}
	}
	   /**
	    * GETs url with a 3 s connect and 5 s read timeout and streams the body in 2 KB chunks into
	    * firmwareDir/subDir/filename, creating subDir as needed; returns that file, or null after
	    * any exception.
	    */
	   final File downloadFile(String url, String filename, String subDir){    
	        //打开连接  
	        URL sUrl; 
	        InputStream is = null;
	        OutputStream os = null;
	        File file = null;
			try {
				Logger2.error(""+url+""+filename);
				sUrl = new URL(url);                
				HttpURLConnection  conn = (HttpURLConnection) sUrl.openConnection();
				conn.setConnectTimeout(3*1000);  
		        //设置读数据超时  
		        conn.setReadTimeout(5*1000);  
		        //是否打开输入流  true  
		        conn.setDoInput(true);   
		        //GET 请求  
		        conn.setRequestMethod("GET"); 
		        //启动连接（连接超时）  
		        conn.connect();  
				//返回结果
				int responseCode=conn.getResponseCode();
				// Any non-200 status, redirects included, is thrown into the catch below so the
				// method yields null.
				if(responseCode!=200){
					throw new Exception("responseCode!=200"+responseCode);
				}
				is = new BufferedInputStream(conn.getInputStream());
				File localDir = new File(firmwareDir.getPath()+"/"+subDir);
				if(localDir.exists() == false)
					localDir.mkdirs();
					
	            file = new File(localDir,filename);
	            Logger2.info(""+file.getName());
	            os = new BufferedOutputStream(new FileOutputStream(file));
	            byte[] buff = new byte[2048];
	            int i = 0;
	            while((i = is.read(buff)) !=-1){
	                os.write(buff,0,i);
	            }
		        Logger2.error("");
			} catch (Exception e1) {
			    // Null tells the caller the download failed; both streams are still closed in
			    // finally.
			    file = null;
				e1.printStackTrace();
			}finally{
				try {
					if(is != null){
						is.close();
					}
					if(os !=null){
						os.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return file;
	        
	    } 
	

	/**
	 * Only starts a fetch when no version is known yet for the type; a version string shorter than
	 * three characters makes substring throw.
	 */
	public void requestUpdate(GatewayInfo deviceInfo) {
		String ver = deviceInfo.getVer();
		String deviceType = ver.substring(ver.length() - 3);
		String serverVer = versions.get(deviceType);
		if(serverVer == null)
		{
			fetchFirmwareInfo(deviceType, target);
		}
	}
	public void setTarget(String target){
		this.target = target;
	}

	/**
	 * Records the query time before sending, so repeat calls for the same type within five minutes
	 * return at once; onError removes the time so a failed query can be retried immediately.
	 */
	public void fetchFirmwareInfo(final String type, String target) {
		// 每次调用查询升级接口，5分钟之内不得频繁调用
		if (lastCheckTimes.get(type) != null && System.currentTimeMillis() - lastCheckTimes.get(type) < 5 * 60 * 1000) {
			return;
		}
		lastCheckTimes.put(type, System.currentTimeMillis());
		String url= updateUrl + "?type=" + type+"&target="+target;
		Request request = new Request(url, RequestMethod.GET);
		request.setCallback(new JsonCallback<GwUpdateBean>() {
			@Override
			public void onSuccess(GwUpdateBean response) {
				// Only the first entry of the result list is used.
				if (response.isSuccess()) {
			        
					if(response.getResult().size() > 0){
						final ResultBean bean = response.getResult().get(0);
						String a_path,a_filename,b_path,b_filename,dirName;
						a_path = bean.getA_path();
						// With a_path "v1/t/a.bin", dirEndIndex is 4, a_filename "a.bin" and
						// dirName "v1/t/"; B keeps its own file name but is stored in A's
						// directory.
						int dirEndIndex = a_path.lastIndexOf("/");
				        a_filename = a_path.substring(dirEndIndex+1);
				        b_path = bean.getB_path();
				        b_filename = b_path.substring(b_path.lastIndexOf("/")+1);
				        dirName = a_path.substring(0,dirEndIndex+1);
				        final String aUrl=filesBaseUrl + a_path ;
				        final String bUrl=filesBaseUrl + b_path ;
				        
				        if (firmwareDir.isDirectory()) {
				            File files[] = firmwareDir.listFiles();
				            for(File f : files ){
				                Logger2.error("dbg files0:"+f.getName());
				            }
				        }
				        File fileA = null,fileB = null;
				        File dirFile = new File(firmwareDir.getPath()+"/"+dirName);
				        fileA = new File(dirFile,a_filename);
				        fileB = new File(dirFile,b_filename);
                        Logger2.error("dbg files11："+fileA.getPath());
                        Logger2.error("dbg files11："+fileB.getPath());
                        // The boolean preference under e.g. "Firmware:abc:7" means both files for
                        // that version were already verified; if both still exist the cached state
                        // is restored without downloading, otherwise the flag is cleared and the
                        // download runs.
                        final String versionKey = "Firmware:"+type+ ":"+bean.getVersion();
				        boolean versionExist = PrefsUtil.getInstance().getBoolean(versionKey);
				        if( versionExist){
				            if(fileA.exists() && fileB.exists()){
				                Logger2.error(""+versionKey);
				                versions.put(type, bean.getVersion());
				                updateInfos.put(type, bean);
				                return;
				            }else{
				                Logger2.error(""+fileA.exists()+" "+fileB.exists());
				                PrefsUtil.getInstance().putValue(versionKey, false);
				            }
				        }else{
				            Logger2.error("");
				        }
				        final String a_filename_new = a_filename;
				        final String b_filename_new = b_filename;
				        final String dirName_new = dirName;
				        new Thread(){
				            @Override
                            public void run() {
				                try {
				                    // Empties the top-level folder of dirName ("v1" for "v1/t/")
				                    // two levels deep before the new download; if dirName is
				                    // empty, substring(0, -1) throws and the catch ends the thread
				                    // without downloading.
				                    int dir0Index = dirName_new.indexOf("/");
	                                File oldVersionFile = new File(firmwareDir.getPath()+"/"+dirName_new.substring(0, dir0Index));
	                                if( oldVersionFile.exists() && oldVersionFile.isDirectory()){
	                                    File[] oldFiles = oldVersionFile.listFiles();
	                                    for( File f : oldFiles){
	                                        Logger2.error(""+f.getName());
	                                        if( f.exists() ){
	                                            if( f.isDirectory()){
	                                                File[] children = f.listFiles();
	                                                for( File c : children){
	                                                    c.delete();
	                                                }
	                                            }
	                                            f.delete();
	                                        }
	                                    }
	                                }
	                                File fileA = downloadFile(aUrl,a_filename_new,dirName_new);
	                                File fileB = downloadFile(bUrl,b_filename_new,dirName_new);
	                                
	                                boolean verA = verifyFile(fileA); 
	                                boolean verB = verifyFile(fileB); 
	                                // The type is published only when both files pass the MD5
	                                // check; otherwise the maps stay empty, and the next
	                                // needsUpdate call queries again once the five-minute window
	                                // has passed.
	                                if(verA && verB){
	                                    versions.put(type, bean.getVersion());
	                                    updateInfos.put(type, bean);
	                                    PrefsUtil.getInstance().putValue(versionKey, true);
	                                }
                            }catch (Exception e) {
                            }
				        }
				        }.start();
				        
					}else{
						// A stored "0" parses to 0, so needsUpdate returns false for any
						// non-negative local version, and this type is never queried again by this
						// instance.
						versions.put(type, "0");
					}
				}
			}

			// Runs when the request fails instead of onSuccess.
			@Override
			public void onError(AppException e) {
				/**
				 * 失败后可立即重新请求
				 */
				lastCheckTimes.remove(type);
			}
		});
		// Only queues the request; the maps stay unchanged until the callback runs.
		RequestManager.getInstance().addRequest(request);
	}

	/**
	 * Set to true by FirmwareUpdater when the device accepts the upgrade and back to false on
	 * completion or cancel; only read through isBusy.
	 */
	public void setBusy(boolean b) {
		this.busy = b;
	}

     /**
      * Characters 6–11 of the version string are the local version and the last three are the
      * type; e.g. "xxxxxx000105yyy" gives 105 against a server "000120" (120), so it returns true.
      * An unknown type starts a fetch and returns false for now, and non-numeric parts throw
      * NumberFormatException.
      */
     public boolean needsUpdate(GatewayInfo deviceInfo, boolean foreground) {
        if (foreground ){
            if(ignoredIds.contains(deviceInfo.getId())){
                return false;
            }
        }
		final String ver = deviceInfo.getVer();
		if (ver.length() < 12) {
			return false;
		}
		// 截取本地版本
		String localVer = ver.substring(6, 12);
		String deviceType = ver.substring(ver.length() - 3);
		String serverVer = versions.get(deviceType);
		if (serverVer == null) {
			fetchFirmwareInfo(deviceType, target);
			return false;
		}

		int devInt = Integer.parseInt(localVer);
		int serInt = Integer.parseInt(serverVer);

		return devInt < serInt;
	}
	/**
	 * 校验文件
	 */
    public boolean verifyFile(File f) {
        try {
            //文件标志
            byte[] flag;
            //文件md5
            byte[] fileMD5 ;
            //文件内容
            byte[] fileContent;
            
            
            byte[] fileBytes = FileUtils.readBytes(f);
            Logger2.error("dbg files2："+f.getPath());
            Logger2.error("dbg files size："+fileBytes.length);
            if(fileBytes.length < 64 ){
                return false;
            }
            flag = new byte[32];
            fileMD5 = new byte[32];
            fileContent = new byte[fileBytes.length - 64];
            System.arraycopy(fileBytes, 0, flag, 0, 32);
            System.arraycopy(fileBytes, 32, fileMD5, 0, 32);
            System.arraycopy(fileBytes, 64, fileContent, 0, fileBytes.length - 64);
            String fileMd5String = new String(fileMD5);
            String md5 = Md5Utils.md5(fileContent);
            Logger2.error(""+f.getName()+"\n"+fileMd5String+"\n"+md5);
    
            return fileMd5String.equals(md5) ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }


	public boolean isBusy() {
		return busy;
	}


	/**
	 * Background check, so ignoredIds is never consulted.
	 */
	public boolean needsUpdate(GatewayInfo deviceInfo) {
		return needsUpdate(deviceInfo,false);
	}


    /**
     * Uses the same version parsing as needsUpdate but skips its length check. Returns a path
     * under firmwareDir built from the cached ResultBean only when the local version is lower; the
     * file itself may not exist.
     */
    public File getLocalFirmwareFile(GatewayInfo info) {
        final String ver = info.getVer();
        String localVer = ver.substring(6, 12);
        String deviceType = ver.substring(ver.length() - 3);
        String serverVer = versions.get(deviceType);
        if (serverVer == null) {
            return null;
        }
        int devInt = Integer.parseInt(localVer);
        int serInt = Integer.parseInt(serverVer);
        if (devInt < serInt) {
            ResultBean bean = updateInfos.get(deviceType);
            String a_path = bean.getA_path();
            if (ver.contains("")) {
                a_path = bean.getB_path();
            }
            return new File(firmwareDir+"/"+a_path);
        }
        
        return null;
    }

	/**
	 * Returns the cached bean once the type has any version entry; null for null info, an unknown
	 * type, or a "0" entry, which has no bean.
	 */
	public ResultBean getUpdateInfo(GatewayInfo info) {
		if(info == null)
    		return null;
        final String ver = info.getVer();
        String deviceType = ver.substring(ver.length() - 3);
        String serverVer = versions.get(deviceType);
        if( serverVer != null){
        	return updateInfos.get(deviceType);
        }
		return null;
	}
    
}
