/*
 * Holds one program's descriptive, counter, date, weather and calendar fields, filled by one of
 * two parsers that read different JSON layouts. getFromJson reads a flat object with capitalised
 * keys plus optional status and message, and swallows errors. getDetailFromJson reads most fields
 * from a nested "ProgramDetail" object with lowercase keys, takes weather, calendar and link
 * fields from the outer object, writes paging counts through the static getPage() reached via
 * DataResult, and marks the result RESULT_FAIL on error. Both return null for null input.
 */
package cn.talvavo.dataclass;

import cn.talvavo.base.DataResult;
import cn.talvavo.util.JsonUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class ProgramDetail extends DataResult {

	/**
	 * Each String field is read with JsonUtils.getJsonString and each int field with getJsonInt,
	 * so adding a field means extending both parsers with the key spelling each one uses.
	 */
	String PType;
	String PDescription;
	String AudioUrl;
	int PraiseCount;
	String SensationalDesc;
	String RecommendDate;
	int IsRecommend;
	String ProgramImage;
	String AddressDetail;
	String ProgramName;
	int RepliesCount;
	String CreateDate;
	String BPID;
	String ID;
	String ActivityDate;
	String Address;
	int IsOpera;
	String BLabel;
	/**
	 * IsOpera and OperaID are read as ints by both parsers, under "IsOpera"/"OperaID" in the flat
	 * layout and "isopera"/"operaid" in the nested one.
	 */
	int OperaID;
	String EndDate;
	
	/**
	 * In getDetailFromJson these four come from the outer object, not the nested one, under
	 * "weather", "temperature", "solarCalendar" and "lunarCalendar".
	 */
	String Weather;
	String Temperature;
	String SolarCalendar;
	String LunarCalendar;
	
	/**
	 * Also read from the outer object by getDetailFromJson, as "outurl" and "MarqueeContent";
	 * getFromJson uses "OutUrl" and "MarqueeContent".
	 */
	String OutUrl;
	String MarqueeContent;
	
	public int getIsRecommend() {
		return IsRecommend;
	}
	public void setIsRecommend(int isRecommend) {
		IsRecommend = isRecommend;
	}
	public String getActivityDate() {
		return ActivityDate;
	}
	public void setActivityDate(String activityDate) {
		ActivityDate = activityDate;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getPType() {
		return PType;
	}
	public void setPType(String pType) {
		PType = pType;
	}
	public String getPDescription() {
		return PDescription;
	}
	public void setPDescription(String pDescription) {
		PDescription = pDescription;
	}
	public String getAudioUrl() {
		return AudioUrl;
	}
	public void setAudioUrl(String audioUrl) {
		AudioUrl = audioUrl;
	}
	public int getPraiseCount() {
		return PraiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		PraiseCount = praiseCount;
	}
	public String getSensationalDesc() {
		return SensationalDesc;
	}
	public void setSensationalDesc(String sensationalDesc) {
		SensationalDesc = sensationalDesc;
	}
	public String getRecommendDate() {
		return RecommendDate;
	}
	public void setRecommendDate(String recommendDate) {
		RecommendDate = recommendDate;
	}
	public String getProgramImage() {
		return ProgramImage;
	}
	public void setProgramImage(String programImage) {
		ProgramImage = programImage;
	}
	public String getAddressDetail() {
		return AddressDetail;
	}
	public void setAddressDetail(String addressDetail) {
		AddressDetail = addressDetail;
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
	public String getCreateDate() {
		return CreateDate;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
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
	public int getIsOpera() {
		return IsOpera;
	}
	public void setIsOpera(int isOpera) {
		IsOpera = isOpera;
	}
	public String getBLabel() {
		return BLabel;
	}
	public void setBLabel(String bLabel) {
		BLabel = bLabel;
	}
	public int getOperaID() {
		return OperaID;
	}
	public void setOperaID(int operaID) {
		OperaID = operaID;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	public String getWeather() {
		return Weather;
	}
	public void setWeather(String weather) {
		Weather = weather;
	}
	public String getTemperature() {
		return Temperature;
	}
	public void setTemperature(String temperature) {
		Temperature = temperature;
	}
	public String getSolarCalendar() {
		return SolarCalendar;
	}
	public void setSolarCalendar(String solarCalendar) {
		SolarCalendar = solarCalendar;
	}
	public String getLunarCalendar() {
		return LunarCalendar;
	}
	public void setLunarCalendar(String lunarCalendar) {
		LunarCalendar = lunarCalendar;
	}

	public String getOutUrl() {
		return OutUrl;
	}
	public void setOutUrl(String outUrl) {
		OutUrl = outUrl;
	}
	
	public String getMarqueeContent() {
		return MarqueeContent;
	}
	public void setMarqueeContent(String marqueeContent) {
		MarqueeContent = marqueeContent;
	}
	
	/**
	 * ProgramList uses this parser for each array element. Every field comes from the same flat
	 * object, and a key's exact capitalisation must match, e.g. "PraiseCount" here versus
	 * "praisecount" in getDetailFromJson.
	 */
	public static ProgramDetail getFromJson(JsonObject jsonObject) {
		
		ProgramDetail programDetail = null;
		
		if (jsonObject == null)
		{
			programDetail = null;
		} else
		{
			programDetail = new ProgramDetail();
			try {
				
				// Status and message change only when "success" exists, so a bare list element
				// keeps the inherited status.
				if(jsonObject.get("success") != null)
				{
					programDetail.setStatus(JsonUtils.getJsonInt(jsonObject.get("success")));
					programDetail.setMessage(JsonUtils.getJsonString(jsonObject.get("infoMessage")));
				}
				
				// Setters run in this order and the first exception skips the rest silently; a
				// failure at "RepliesCount" leaves SensationalDesc, IsOpera, BLabel, OperaID,
				// EndDate, the weather and calendar fields, OutUrl and MarqueeContent unset, with
				// no failure status.
				programDetail.setActivityDate(JsonUtils.getJsonString(jsonObject.get("ActivityDate")));
				programDetail.setAddress(JsonUtils.getJsonString(jsonObject.get("Address")));
				programDetail.setAddressDetail(JsonUtils.getJsonString(jsonObject.get("AddressDetail")));
				programDetail.setAudioUrl(JsonUtils.getJsonString(jsonObject.get("AudioUrl")));
				programDetail.setBPID(JsonUtils.getJsonString(jsonObject.get("BPID")));
				programDetail.setCreateDate(JsonUtils.getJsonString(jsonObject.get("CreateDate")));
				programDetail.setID(JsonUtils.getJsonString(jsonObject.get("ID")));
				programDetail.setIsRecommend(JsonUtils.getJsonInt(jsonObject.get("IsRecommend")));
				programDetail.setPDescription(JsonUtils.getJsonString(jsonObject.get("PDescription")));
				programDetail.setPraiseCount(JsonUtils.getJsonInt(jsonObject.get("PraiseCount")));
				programDetail.setProgramImage(JsonUtils.getJsonString(jsonObject.get("ProgramImage")));
				programDetail.setProgramName(JsonUtils.getJsonString(jsonObject.get("ProgramName")));
				programDetail.setPType(JsonUtils.getJsonString(jsonObject.get("PType")));
				programDetail.setRecommendDate(JsonUtils.getJsonString(jsonObject.get("RecommendDate")));
				programDetail.setRepliesCount(JsonUtils.getJsonInt(jsonObject.get("RepliesCount")));
				programDetail.setSensationalDesc(JsonUtils.getJsonString(jsonObject.get("SensationalDesc")));
				programDetail.setIsOpera(JsonUtils.getJsonInt(jsonObject.get("IsOpera")));
				programDetail.setBLabel(JsonUtils.getJsonString(jsonObject.get("BLabel")));
				programDetail.setOperaID(JsonUtils.getJsonInt(jsonObject.get("OperaID")));
				programDetail.setEndDate(JsonUtils.getJsonString(jsonObject.get("EndDate")));
				
				programDetail.setWeather(JsonUtils.getJsonString(jsonObject.get("Weather")));
				programDetail.setTemperature(JsonUtils.getJsonString(jsonObject.get("Temperature")));
				programDetail.setSolarCalendar(JsonUtils.getJsonString(jsonObject.get("SolarCalendar")));
				programDetail.setLunarCalendar(JsonUtils.getJsonString(jsonObject.get("LunarCalendar")));
			
				programDetail.setOutUrl(JsonUtils.getJsonString(jsonObject.get("OutUrl")));
				programDetail.setMarqueeContent(JsonUtils.getJsonString(jsonObject.get("MarqueeContent")));
				
			}catch (JsonParseException e){}catch (Exception e){}
		}
		// Returns null only when the input was null; otherwise an instance comes back however much
		// of it was filled.
		return programDetail;
	}
	
	/**
	 * Detail parser. It never reads "success" or "infoMessage", so status and message stay unset
	 * on the result, unless the parse fails, which marks it RESULT_FAIL.
	 */
	public static ProgramDetail getDetailFromJson(JsonObject jsonObject) {

		ProgramDetail programDetail = null;
		
		if (jsonObject == null)
		{
			programDetail = null;
		} else
		{
			// Created before parsing so the catch blocks have an object to mark RESULT_FAIL.
			programDetail = new ProgramDetail();
			try {
				
				// jObject holds the nested record; all lowercase keys below are looked up in it,
				// while the paging and trailing keys come from jsonObject.
				JsonObject jObject = null;
				
				// If this yields null, the first jObject.get below throws after the paging values
				// are already set. The returned object is then marked RESULT_FAIL.
				jObject = JsonUtils.getJsonObject(jsonObject.get("ProgramDetail"));
				
				// getPage() is called without an instance, so these counts go to class-level state
				// reached via DataResult, not to programDetail, and they are written before any
				// field is read.
				getPage().setTotal_page(JsonUtils.getJsonInt(jsonObject.get("PageCount")));
				getPage().setTopic(JsonUtils.getJsonInt(jsonObject.get("RecordCount")));
				
				// Nested fields are read in this order; an error partway leaves the later ones
				// null or 0 and the whole object marked RESULT_FAIL.
				programDetail.setActivityDate(JsonUtils.getJsonString(jObject.get("activitydate")));
				programDetail.setAddress(JsonUtils.getJsonString(jObject.get("address")));
				programDetail.setAddressDetail(JsonUtils.getJsonString(jObject.get("addressdetail")));
				programDetail.setAudioUrl(JsonUtils.getJsonString(jObject.get("audiourl")));
				programDetail.setBPID(JsonUtils.getJsonString(jObject.get("bpid")));
				programDetail.setCreateDate(JsonUtils.getJsonString(jObject.get("createdate")));
				programDetail.setID(JsonUtils.getJsonString(jObject.get("id")));
				programDetail.setIsRecommend(JsonUtils.getJsonInt(jObject.get("isrecommend")));
				programDetail.setPDescription(JsonUtils.getJsonString(jObject.get("pdescription")));
				programDetail.setPraiseCount(JsonUtils.getJsonInt(jObject.get("praisecount")));
				programDetail.setProgramImage(JsonUtils.getJsonString(jObject.get("programimage")));
				programDetail.setProgramName(JsonUtils.getJsonString(jObject.get("programname")));
				programDetail.setPType(JsonUtils.getJsonString(jObject.get("ptype")));
				programDetail.setRecommendDate(JsonUtils.getJsonString(jObject.get("recommenddate")));
				programDetail.setRepliesCount(JsonUtils.getJsonInt(jObject.get("repliescount")));
				programDetail.setSensationalDesc(JsonUtils.getJsonString(jObject.get("sensationaldesc")));
				programDetail.setIsOpera(JsonUtils.getJsonInt(jObject.get("isopera")));
				programDetail.setBLabel(JsonUtils.getJsonString(jObject.get("blabel")));
				programDetail.setOperaID(JsonUtils.getJsonInt(jObject.get("operaid")));
				programDetail.setEndDate(JsonUtils.getJsonString(jObject.get("enddate")));
				
				// Key spelling differs within this group: "weather" and "temperature" are
				// lowercase, the two calendar keys are camel case, "outurl" is lowercase and
				// "MarqueeContent" is capitalised, all on the outer object.
				programDetail.setWeather(JsonUtils.getJsonString(jsonObject.get("weather")));
				programDetail.setTemperature(JsonUtils.getJsonString(jsonObject.get("temperature")));
				programDetail.setSolarCalendar(JsonUtils.getJsonString(jsonObject.get("solarCalendar")));
				programDetail.setLunarCalendar(JsonUtils.getJsonString(jsonObject.get("lunarCalendar")));
				
				programDetail.setOutUrl(JsonUtils.getJsonString(jsonObject.get("outurl")));
				programDetail.setMarqueeContent(JsonUtils.getJsonString(jsonObject.get("MarqueeContent")));
				
			}catch (JsonParseException e){programDetail.setStatus(RESULT_FAIL);}catch (Exception e){programDetail.setStatus(RESULT_FAIL);}
		}
		// A failed parse still returns the partly filled instance, told apart from a full one only
		// by its RESULT_FAIL status.
		return programDetail;
	}
}
