/*
 * Holds one advertisement record built from a JSON object, with ad fields added to the status and
 * message that DataResult carries. getFromJson reads the optional success/infoMessage pair into
 * status and message, then copies each ad key into its matching setter through JsonUtils.
 * AdvertisingList calls getFromJson once for each element of its array, so every list entry passes
 * through this method.
 */
package cn.talvavo.dataclass;

import cn.talvavo.base.DataResult;
import cn.talvavo.util.JsonUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**广告实体类
 */
public class AdvertisingDetail extends DataResult{
	
	
	int IsClose;//是否可以关闭
	String BProgramName;   //节目名称
	String AUrl; 
	String ID;
	String ImgUrl;
	String AdvertisingName;
	String CreateDate;
	String PID;
	String ProgramName;//跳转的主播节目名称
	
	int LoadTo;//广告位置
	int PType;//跳转类型
	int AType;//广告类型
	int AppType;

	
	
	
	public int getIsClose() {
		return IsClose;
	}
	public void setIsClose(int isClose) {
		IsClose = isClose;
	}
	public String getBProgramName() {
		return BProgramName;
	}
	public void setBProgramName(String bProgramName) {
		BProgramName = bProgramName;
	}
	public String getAUrl() {
		return AUrl;
	}
	public void setAUrl(String aUrl) {
		AUrl = aUrl;
	}
	public String getProgramName() {
		return ProgramName;
	}
	public void setProgramName(String programName) {
		ProgramName = programName;
	}
	public int getPType() {
		return PType;
	}
	public void setPType(int pType) {
		PType = pType;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getPID() {
		return PID;
	}
	public void setPID(String pID) {
		PID = pID;
	}
	public int getLoadTo() {
		return LoadTo;
	}
	public void setLoadTo(int loadTo) {
		LoadTo = loadTo;
	}
	public int getAType() {
		return AType;
	}
	public void setAType(int aType) {
		AType = aType;
	}
	public String getAdvertisingName() {
		return AdvertisingName;
	}
	public void setAdvertisingName(String advertisingName) {
		AdvertisingName = advertisingName;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}

	public int getAppType() {
		return AppType;
	}
	public void setAppType(int appType) {
		this.AppType = appType;
	}

	/**
	 * Returns null only for a null object. Otherwise it always returns a new instance, even when
	 * the input is empty or malformed.
	 */
	public static AdvertisingDetail getFromJson(JsonObject object) {
		if (object == null)
			return null;
		AdvertisingDetail detail = new AdvertisingDetail();
		try {
			// Status and message are set only when a "success" key exists. Without it they keep
			// whatever defaults DataResult gives them.
			if (object.get("success") != null) {
				detail.setStatus(JsonUtils.getJsonInt(object.get("success")));
				detail.setMessage(JsonUtils.getJsonString(object.get("infoMessage")));
			}

			detail.setAdvertisingName(JsonUtils.getJsonString(object.get("AdvertisingName")));
			detail.setAppType(JsonUtils.getJsonInt(object.get("AppType")));
			detail.setAType(JsonUtils.getJsonInt(object.get("AType")));
			detail.setAUrl(JsonUtils.getJsonString(object.get("AUrl")));
			detail.setBProgramName(JsonUtils.getJsonString(object.get("BProgramName")));
			detail.setCreateDate(JsonUtils.getJsonString(object.get("CreateDate")));
			detail.setID(JsonUtils.getJsonString(object.get("ID")));
			detail.setImgUrl(JsonUtils.getJsonString(object.get("ImgUrl")));
			detail.setIsClose(JsonUtils.getJsonInt(object.get("IsClose")));
			// This key starts with a lowercase letter, unlike the others read here, so a response
			// that sends "LoadTo" leaves this field unread.
			detail.setLoadTo(JsonUtils.getJsonInt(object.get("loadTo")));
			detail.setPID(JsonUtils.getJsonString(object.get("PID")));
			detail.setProgramName(JsonUtils.getJsonString(object.get("ProgramName")));
			detail.setPType(JsonUtils.getJsonInt(object.get("PType")));


		} catch (JsonParseException e) {
		} catch (Exception e) {
		}
		// Any exception is swallowed. The caller then gets the detail filled up to the key that
		// failed, with later fields left at their Java defaults (null or 0).
		return detail;
	}
	
}
