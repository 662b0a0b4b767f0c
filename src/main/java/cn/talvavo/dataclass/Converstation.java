/*
 * Holds one record with an ID, a PID, a topic and a reply count, built from JSON on top of
 * DataResult's status and message.
 */
package cn.talvavo.dataclass;

import cn.talvavo.base.DataResult;
import cn.talvavo.util.JsonUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class Converstation extends DataResult {
	
	String PID;
	String ID;
	String Topic;
	int RepliesCount;
	
	public String getPID() {
		return PID;
	}
	public void setPID(String pID) {
		PID = pID;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public int getRepliesCount() {
		return RepliesCount;
	}
	public void setRepliesCount(int repliesCount) {
		RepliesCount = repliesCount;
	}
	public String getTopic() {
		return Topic;
	}
	public void setTopic(String topic) {
		Topic = topic;
	}
	/**
	 * Null input gives null. Otherwise status and message are set only when "success" exists, and
	 * the four keys are copied in turn. A swallowed exception leaves the remaining fields null or
	 * 0, and the instance is still returned.
	 */
	public static Converstation getFromJson(JsonObject object) {
		if (object == null)
			return null;
		Converstation converstation = new Converstation();
		try {
			if(object.get("success")!=null){
				converstation.setStatus(JsonUtils.getJsonInt(object.get("success")));
				converstation.setMessage(JsonUtils.getJsonString(object.get("infoMessage")));
			}
			
			converstation.setID(JsonUtils.getJsonString(object.get("ID")));
			converstation.setPID(JsonUtils.getJsonString(object.get("PID")));
			converstation.setRepliesCount(JsonUtils.getJsonInt(object.get("RepliesCount")));
			converstation.setTopic(JsonUtils.getJsonString(object.get("Topic")));
		
		} catch (JsonParseException e) {
		} catch (Exception e) {
		}
		return converstation;
	}
	
	
}
