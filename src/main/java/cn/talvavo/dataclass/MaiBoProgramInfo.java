/*
 * Turns one JSON response into a result holding a program detail and a conversation, each taken
 * from element 0 of its own array. getFromJson copies status and message only when a "success" key
 * exists, then passes that element to the nested type's own parser. Exceptions are swallowed, so a
 * partly filled object can come back.
 */
package cn.talvavo.dataclass;

import cn.talvavo.base.DataResult;
import cn.talvavo.util.JsonUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class MaiBoProgramInfo extends DataResult {

	MaiBoProgramDetail maiBoProgramDetail;
	Converstation converstation;
	
	/**
	 * Replaces an unset or null detail, including a null stored through the setter, with a new
	 * empty instance and keeps it, so this getter never returns null.
	 */
	public MaiBoProgramDetail getMaiBoProgramDetail() {
		if (maiBoProgramDetail == null) {
			maiBoProgramDetail = new MaiBoProgramDetail();
		}
		return maiBoProgramDetail;
	}
	public void setMaiBoProgramDetail(MaiBoProgramDetail mainProgramDetail) {
		this.maiBoProgramDetail = mainProgramDetail;
	}
	public Converstation getConverstation() {
		if (converstation == null) {
			converstation = new Converstation();
		}
		return converstation;
	}
	public void setConverstation(Converstation converstation) {
		this.converstation = converstation;
	}
	
	public static MaiBoProgramInfo getFromJson(JsonObject jsonObject) {
		
		MaiBoProgramInfo maiboProgramInfo = null;
		
		if (jsonObject == null)
		{
			maiboProgramInfo = null;
		} else
		{
			maiboProgramInfo = new MaiBoProgramInfo();
			try {
				JsonObject jObject = null;
				JsonArray jArray = null;
				
				if(jsonObject.get("success") != null)
				{
					maiboProgramInfo.setStatus(JsonUtils.getJsonInt(jsonObject.get("success")));
					maiboProgramInfo.setMessage(JsonUtils.getJsonString(jsonObject.get("infoMessage")));
				}
				
				jArray = JsonUtils.getJsonArray(jsonObject.get("MaiBoProgramDetail"));
				
				// Further elements are ignored; an empty array leaves the detail unset until the
				// getter supplies an empty one.
				if (jArray != null && jArray.size() >= 1) {
					jObject = JsonUtils.getJsonObject(jArray.get(0));
					
					maiboProgramInfo.setMaiBoProgramDetail(MaiBoProgramDetail.getFromJson(jObject));
				}
				
				jArray = JsonUtils.getJsonArray(jsonObject.get("Converstation"));
				
				if (jArray != null && jArray.size() >= 1) {
					jObject = JsonUtils.getJsonObject(jArray.get(0));
					
					maiboProgramInfo.setConverstation(Converstation.getFromJson(jObject));
				}
			}catch (JsonParseException e){}catch (Exception e){}
		}
		return maiboProgramInfo;
	}	
}
