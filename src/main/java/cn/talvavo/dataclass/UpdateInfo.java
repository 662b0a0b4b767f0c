/*
 * Holds app update details read from a JSON object by getFromJsonObject. That method returns null
 * for a null object; otherwise it copies the download links and version fields and ignores any
 * exception from the conversions.
 */
package cn.talvavo.dataclass;

import cn.talvavo.util.JsonUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class UpdateInfo {
	
	String AndroidUrl;//android下载地址
	String AppleUrl;//苹果下载地址
	String VersionNum;//版本名称
	String DownUrl;//下载地址
	int VersionCode = 0;//版本号
	
	public String getAndroidUrl() {
		return AndroidUrl;
	}
	public void setAndroidUrl(String androidUrl) {
		AndroidUrl = androidUrl;
	}
	public String getAppleUrl() {
		return AppleUrl;
	}
	public void setAppleUrl(String appleUrl) {
		AppleUrl = appleUrl;
	}
	/**
	 * Replaces a null or empty value with "0" in the field itself, so later calls to
	 * getVersionNumInt also see "0" and return 0.
	 */
	public String getVersionNum() {
		if(VersionNum == null || VersionNum.equals("")){
			VersionNum = "0";
		}
		return VersionNum;
	}
	public int getVersionNumInt() {
		int versionNum = 0;
		if(VersionNum != null && !VersionNum.equals("")){
			// Dots are stripped before parsing, so "1.2.3" becomes 123. A value with any other
			// non-digit character makes Integer.valueOf throw NumberFormatException, which this
			// method does not catch.
			versionNum = Integer.valueOf(VersionNum.replace(".", ""));
		}
		return versionNum;
	}
	public void setVersionNum(String versionNum) {
		VersionNum = versionNum;
	}
	public String getDownUrl() {
		return DownUrl;
	}
	public void setDownUrl(String downUrl) {
		DownUrl = downUrl;
	}
	public int getVersionCode() {
		return VersionCode;
	}
	public void setVersionCode(int versionCode) {
		VersionCode = versionCode;
	}
	
	/**
	 * 根据JsonObject获取对应对象
	 */
	public static UpdateInfo getFromJsonObject(JsonObject jo){
		UpdateInfo updateInfo = null;
		if(jo != null){
			updateInfo = new UpdateInfo();
			try{
				updateInfo.setAndroidUrl(JsonUtils.getJsonString(jo.get("AndroidUrl")));
				updateInfo.setAppleUrl(JsonUtils.getJsonString(jo.get("AppleUrl")));
				updateInfo.setVersionNum(JsonUtils.getJsonString(jo.get("VersionNum")));
				updateInfo.setDownUrl(JsonUtils.getJsonString(jo.get("DownUrl")));
				updateInfo.setVersionCode(JsonUtils.getJsonInt(jo.get("VersionCode")));
			}catch(JsonParseException e){
				
			}catch(Exception e){
				
			}
		}
		return updateInfo;
	}

}
