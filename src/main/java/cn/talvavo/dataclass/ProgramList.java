/*
 * Parses one page of programs whose array key depends on a program type code, turning each element
 * into a ProgramDetail through its flat-key parser. Paging counts go to the class-level state
 * behind the static getPage(), and no status or message is read.
 */
package cn.talvavo.dataclass;

import cn.talvavo.base.DataResult;
import cn.talvavo.util.JsonUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

public class ProgramList extends DataResult {

	public ArrayList<ProgramDetail> programDetails;

	public ArrayList<ProgramDetail> getProgramDetails() {
		if (programDetails == null) {
			programDetails = new ArrayList<ProgramDetail>();
		}
		return programDetails;
	}
	public void setProgramDetails(ArrayList<ProgramDetail> programDetails) {
		this.programDetails = programDetails;
	}
	
	public static ProgramList getFromJson(int PType, JsonObject jsonObject) {
		
		ProgramList programList = null;
		
		if (jsonObject == null)
		{
			programList = null;
		} else
		{
			programList = new ProgramList();
			try {
				
				JsonObject jObject = null;
				JsonArray jArray = null;
				
				getPage().setTotal_page(JsonUtils.getJsonInt(jsonObject.get("PageCount")));
				getPage().setTopic(JsonUtils.getJsonInt(jsonObject.get("RecordCount")));
				
				// -1 reads "RecommendList" and 1 to 4 read "MengProgramList", "JingProgramList",
				// "MaiDongProgramList" and "MaiMaiProgramList"; any other code, e.g. 5, leaves
				// jArray null, so size() below throws, the catch swallows it, and an empty list
				// comes back.
				switch (PType) {
				case -1:
					jArray = JsonUtils.getJsonArray(jsonObject.get("RecommendList"));
					break;
				case 1:
					jArray = JsonUtils.getJsonArray(jsonObject.get("MengProgramList"));
					break;
				case 2:
					jArray = JsonUtils.getJsonArray(jsonObject.get("JingProgramList"));
					break;
				case 3:
					jArray = JsonUtils.getJsonArray(jsonObject.get("MaiDongProgramList"));
					break;
				case 4:
					jArray = JsonUtils.getJsonArray(jsonObject.get("MaiMaiProgramList"));
					break;

				default:
					break;
				}
				
				// Elements are appended in array order; an exception stops the loop silently,
				// keeping earlier entries and leaving the status untouched.
				for (int i = 0; i < jArray.size(); i++) {
					jObject = JsonUtils.getJsonObject(jArray.get(i));
					
					programList.getProgramDetails().add(ProgramDetail.getFromJson(jObject));
				}
			}catch (JsonParseException e){}catch (Exception e){}
		}
		return programList;
	}
}
