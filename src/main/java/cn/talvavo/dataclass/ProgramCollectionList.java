/*
 * Parses a paged list response: status and message when "success" is present, paging counts, then
 * every element of the "ProgramCollection" array through ProgramCollection.getFromJson, appended
 * in array order. Paging values go through the static getPage(), so they land in class-level state
 * reached via DataResult rather than on the returned list.
 */
package cn.talvavo.dataclass;

import cn.talvavo.base.DataResult;
import cn.talvavo.util.JsonUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

public class ProgramCollectionList extends DataResult {

	public ArrayList<ProgramCollection> programCollections;

	public ArrayList<ProgramCollection> getProgramCollections() {
		if (programCollections == null) {
			programCollections = new ArrayList<ProgramCollection>();
		}
		return programCollections;
	}
	public void setProgramCollections(
			ArrayList<ProgramCollection> programCollections) {
		this.programCollections = programCollections;
	}
	
	public static ProgramCollectionList getFromJson(JsonObject jsonObject) {
		
		ProgramCollectionList programCollectionList = null;
		
		if (jsonObject == null)
		{
			programCollectionList = null;
		} else
		{
			programCollectionList = new ProgramCollectionList();
			try {
				
				JsonObject jObject = null;
				JsonArray jArray = null;
				
				if(jsonObject.get("success") != null)
				{
					programCollectionList.setStatus(JsonUtils.getJsonInt(jsonObject.get("success")));
					programCollectionList.setMessage(JsonUtils.getJsonString(jsonObject.get("infoMessage")));
				}
				
				// "PageCount" becomes the total page number and "RecordCount" is passed to
				// setTopic.
				getPage().setTotal_page(JsonUtils.getJsonInt(jsonObject.get("PageCount")));
				getPage().setTopic(JsonUtils.getJsonInt(jsonObject.get("RecordCount")));
				
				// If this array comes back null, size() throws. The catch then returns the list
				// empty and marked RESULT_FAIL.
				jArray = JsonUtils.getJsonArray(jsonObject.get("ProgramCollection"));
				for (int i = 0; i < jArray.size(); i++) {
					// If an element yields null here, ProgramCollection.getFromJson returns null
					// and that null is still added as an entry.
					jObject = JsonUtils.getJsonObject(jArray.get(i));
					
					programCollectionList.getProgramCollections().add(ProgramCollection.getFromJson(jObject));
				}
			}catch (JsonParseException e){programCollectionList.setStatus(RESULT_FAIL);}catch (Exception e){programCollectionList.setStatus(RESULT_FAIL);}
		}
		// On failure the status read from "success" is overwritten with RESULT_FAIL, and any
		// entries added before the error remain in the list.
		return programCollectionList;
	}
}
