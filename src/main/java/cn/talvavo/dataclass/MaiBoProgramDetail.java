/*
 * Holds one program's details built from JSON: audio and image URLs, name, counts, a weekly time
 * slot and an outside URL. Every field starts as "" or 0. getFromJson overwrites each field from
 * its key through JsonUtils, except the image, which is read from one of two keys only when one
 * exists. The optional success/infoMessage pair fills DataResult's status and message, as in the
 * other parsers.
 */
package cn.talvavo.dataclass;

import cn.talvavo.base.DataResult;
import cn.talvavo.util.JsonUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**脉播节目明细
 */
public class MaiBoProgramDetail extends DataResult{
	
	/**
	 * These "" and 0 initial values remain only where getFromJson skips a setter or stops early on
	 * an exception.
	 */
	String  AudioUrl="";
	String  ProgramImage="";
	String 	ProgramName="";
	int 	RepliesCount = 0;
	int 	PraiseCount = 0,BeginHour = 0, EndHour = 0, WeekIndex = 0, BeginMin = 0, EndMinute = 0;
	String  BPID = "";
	String  ID = ""; 
	String  OutUrl = ""; 

	public String getAudioUrl() {
		return AudioUrl;
	}
	public void setAudioUrl(String audioUrl) {
		AudioUrl = audioUrl;
	}
	public String getProgramImage() {
		return ProgramImage;
	}
	public void setProgramImage(String programImage) {
		ProgramImage = programImage;
	}
	public String getProgramName() {
		return ProgramName;
	}
	public void setProgramName(String programName) {
		ProgramName = programName;
	}
	public int getRepliesCount() {
		return RepliesCount;
	}
	public void setRepliesCount(int repliesCount) {
		RepliesCount = repliesCount;
	}
	public String getBPID() {
		return BPID;
	}
	public void setBPID(String bPID) {
		BPID = bPID;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	
	public int getBeginHour() {
		return BeginHour;
	}
	public void setBeginHour(int beginHour) {
		BeginHour = beginHour;
	}
	public int getEndHour() {
		return EndHour;
	}
	public void setEndHour(int endHour) {
		EndHour = endHour;
	}
	public int getWeekIndex() {
		return WeekIndex;
	}
	public void setWeekIndex(int weekIndex) {
		WeekIndex = weekIndex;
	}
	public int getBeginMin() {
		return BeginMin;
	}
	public void setBeginMin(int beginMin) {
		BeginMin = beginMin;
	}
	
	public int getEndMinute() {
		return EndMinute;
	}
	public void setEndMinute(int endMinute) {
		EndMinute = endMinute;
	}
	public int getPraiseCount() {
		return PraiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		PraiseCount = praiseCount;
	}
	
	public String getOutUrl() {
		return OutUrl;
	}
	public void setOutUrl(String outUrl) {
		OutUrl = outUrl;
	}
	/**
	 * Returns null for null input, and otherwise a new instance that is always returned, even when
	 * parsing fails partway.
	 */
	public static MaiBoProgramDetail getFromJson(JsonObject object) {
		if (object == null)
			return null;
		MaiBoProgramDetail programDetail = new MaiBoProgramDetail();
		try {
			if(object.get("success")!=null){
				programDetail.setStatus(JsonUtils.getJsonInt(object.get("success")));
				programDetail.setMessage(JsonUtils.getJsonString(object.get("infoMessage")));
			}
			
			
			programDetail.setAudioUrl(JsonUtils.getJsonString(object.get("AudioUrl")));
			programDetail.setBPID(JsonUtils.getJsonString(object.get("BPID")));
			programDetail.setID(JsonUtils.getJsonString(object.get("ID")));

			// "ProgramImage" is preferred over "ProgramImg". When neither key exists, the setter
			// is not called and the image stays "".
			if(object.get("ProgramImage")!=null){
				programDetail.setProgramImage(JsonUtils.getJsonString(object.get("ProgramImage")));
			}else if (object.get("ProgramImg")!=null) {
				programDetail.setProgramImage(JsonUtils.getJsonString(object.get("ProgramImg")));

			}

			programDetail.setProgramName(JsonUtils.getJsonString(object.get("ProgramName")));
			programDetail.setRepliesCount(JsonUtils.getJsonInt(object.get("RepliesCount")));
			programDetail.setPraiseCount(JsonUtils.getJsonInt(object.get("PraiseCount")));

			// The slot fields are copied as given, with no range check on the hours, minutes or
			// week index.
			programDetail.setBeginHour(JsonUtils.getJsonInt(object.get("BeginHour")));
			programDetail.setBeginMin(JsonUtils.getJsonInt(object.get("BeginMin")));
			programDetail.setEndHour(JsonUtils.getJsonInt(object.get("EndHour")));
			programDetail.setEndMinute(JsonUtils.getJsonInt(object.get("EndMinute")));
			programDetail.setWeekIndex(JsonUtils.getJsonInt(object.get("WeekIndex")));
			
			// An exception on any earlier key is caught below and skips this line, so OutUrl keeps
			// its "" default.
			programDetail.setOutUrl(JsonUtils.getJsonString(object.get("OutUrl")));
		} catch (JsonParseException e) {
		} catch (Exception e) {
		}
		return programDetail;
	}
	
	
}
