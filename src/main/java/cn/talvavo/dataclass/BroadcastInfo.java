/*
 * Holds one program entry built from a JSON object: names, channel, icon, audio URL and two int
 * codes, on top of DataResult's status and message. getFromJson fills status and message only when
 * a "success" key is present, then copies every other key into its setter through JsonUtils.
 * BroadcastList calls it once for each array element.
 */
package cn.talvavo.dataclass;

import cn.talvavo.base.DataResult;
import cn.talvavo.util.JsonUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class BroadcastInfo extends DataResult {
	
	String LoadName;
	String ProgramChannel;
	String ProgramName;
	String ProgramIco;
	String ID;
	
	int ProgramType;
	int LoadTo;
	
	String AudioUrl;
	
	public String getLoadName() {
		return LoadName;
	}
	public void setLoadName(String loadName) {
		LoadName = loadName;
	}
	public String getProgramChannel() {
		return ProgramChannel;
	}
	public void setProgramChannel(String programChannel) {
		ProgramChannel = programChannel;
	}
	public String getProgramName() {
		return ProgramName;
	}
	public void setProgramName(String programName) {
		ProgramName = programName;
	}
	public String getProgramIco() {
		return ProgramIco;
	}
	public void setProgramIco(String programIco) {
		ProgramIco = programIco;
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
	public String getAudioUrl() {
		return AudioUrl;
	}
	public void setAudioUrl(String audioUrl) {
		AudioUrl = audioUrl;
	}
	/**
	 * Returns null for a null object, and otherwise a new instance that is always returned,
	 * however much of it was filled.
	 */
	public static BroadcastInfo getFromJson(JsonObject object) {
		if (object == null)
			return null;
		BroadcastInfo info = new BroadcastInfo();
		try {
			// Without a "success" key, status and message stay at DataResult's defaults.
			if(object.get("success")!=null){
				info.setStatus(JsonUtils.getJsonInt(object.get("success")));
				info.setMessage(JsonUtils.getJsonString(object.get("infoMessage")));
			}
			info.setAudioUrl(JsonUtils.getJsonString(object.get("AudioUrl")));
			info.setID(JsonUtils.getJsonString(object.get("ID")));
			info.setLoadName(JsonUtils.getJsonString(object.get("LoadName")));
			// Here the key is "LoadTo" with a capital L, unlike the "loadTo" key that
			// AdvertisingDetail reads.
			info.setLoadTo(JsonUtils.getJsonInt(object.get("LoadTo")));
			info.setProgramChannel(JsonUtils.getJsonString(object.get("ProgramChannel")));
			info.setProgramIco(JsonUtils.getJsonString(object.get("ProgramIco")));
			info.setProgramName(JsonUtils.getJsonString(object.get("ProgramName")));
			info.setProgramType(JsonUtils.getJsonInt(object.get("ProgramType")));

		} catch (JsonParseException e) {
		} catch (Exception e) {
		}
		// Exceptions are swallowed, so any field after the one that failed stays null or 0.
		return info;
	}
	
	
	
}
