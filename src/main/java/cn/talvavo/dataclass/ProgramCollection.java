/*
 * Maps one flat JSON object onto a collection record whose fields come from keys spelled exactly
 * like the fields. Status and message are copied only when "success" is present; otherwise the
 * inherited status keeps its default. Strings go through JsonUtils.getJsonString and the two int
 * fields through getJsonInt.
 */
package cn.talvavo.dataclass;

import cn.talvavo.base.DataResult;
import cn.talvavo.util.JsonUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class ProgramCollection extends DataResult {

	String ID;
	String UID;
	String ProgramName;
	String BProgramName;
	String ProgramImg;
	String CreateDate;
	
	int ProgramType;
	int LoadTo;
	
	public String getProgramName() {
		return ProgramName;
	}
	public void setProgramName(String programName) {
		ProgramName = programName;
	}
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public int getProgramType() {
		return ProgramType;
	}
	public void setProgramType(int programType) {
		ProgramType = programType;
	}
	public int getLoadTo() {
		return LoadTo;
	}
	public void setLoadTo(int loadTo) {
		LoadTo = loadTo;
	}
	public String getBProgramName() {
		return BProgramName;
	}
	public void setBProgramName(String bProgramName) {
		BProgramName = bProgramName;
	}
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getProgramImg() {
		return ProgramImg;
	}
	public void setProgramImg(String programImg) {
		ProgramImg = programImg;
	}
	
	/**
	 * Returns null for null input. Parse errors are swallowed without marking the result failed,
	 * so a caller can't tell a partial record from a full one by its status.
	 */
	public static ProgramCollection getFromJson(JsonObject jsonObject) {
		
		ProgramCollection programCollection = null;
		
		if (jsonObject == null)
		{
			programCollection = null;
		} else
		{
			programCollection = new ProgramCollection();
			try {
				
				if(jsonObject.get("success") != null)
				{
					programCollection.setStatus(JsonUtils.getJsonInt(jsonObject.get("success")));
					programCollection.setMessage(JsonUtils.getJsonString(jsonObject.get("infoMessage")));
				}
				
				// Setters run in this order and an exception stops the rest: if reading "LoadTo"
				// throws, CreateDate, ID and both names are set while LoadTo, ProgramType, UID and
				// ProgramImg keep null or 0.
				programCollection.setCreateDate(JsonUtils.getJsonString(jsonObject.get("CreateDate")));
				programCollection.setID(JsonUtils.getJsonString(jsonObject.get("ID")));
				programCollection.setProgramName(JsonUtils.getJsonString(jsonObject.get("ProgramName")));
				programCollection.setBProgramName(JsonUtils.getJsonString(jsonObject.get("BProgramName")));
				programCollection.setLoadTo(JsonUtils.getJsonInt(jsonObject.get("LoadTo")));
				programCollection.setProgramType(JsonUtils.getJsonInt(jsonObject.get("ProgramType")));
				programCollection.setUID(JsonUtils.getJsonString(jsonObject.get("UID")));
				programCollection.setProgramImg(JsonUtils.getJsonString(jsonObject.get("ProgramImg")));
			}catch (JsonParseException e){}catch (Exception e){}
		}
		return programCollection;
	}		
}
