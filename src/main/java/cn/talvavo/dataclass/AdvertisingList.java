/*
 * Parses a paged advertisement response into a list of AdvertisingDetail, one per element of the
 * "AdvertisingList" array. The page count and record count are written through the static
 * getPage(), not onto the list object returned.
 */
package cn.talvavo.dataclass;

import cn.talvavo.base.DataResult;
import cn.talvavo.util.JsonUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

/**广告实体类列表
 */
public class AdvertisingList extends DataResult{
	
	public ArrayList<AdvertisingDetail> advertisingDetails;

	
	/**
	 * Creates the list lazily, so this never returns null and getFromJson can append without
	 * checking.
	 */
	public ArrayList<AdvertisingDetail> getAdvertisingDetails() {
		if(advertisingDetails == null){
			advertisingDetails = new ArrayList<AdvertisingDetail>();
		}
		return advertisingDetails;
	}
	public void setAdvertisingDetails(
			ArrayList<AdvertisingDetail> advertisingDetails) {
		this.advertisingDetails = advertisingDetails;
	}
	public static AdvertisingList getFromJson(JsonObject object) {
		if (object == null)
			return null;
		AdvertisingList advertisingList = new AdvertisingList();
		try {
			if(object.get("success")!=null){
				advertisingList.setStatus(JsonUtils.getJsonInt(object.get("success")));
				advertisingList.setMessage(JsonUtils.getJsonString(object.get("infoMessage")));
			}
			// getPage() is called without a receiver from a static method. The totals therefore go
			// to state shared through DataResult, not to advertisingList.
			getPage().setTotal_page(JsonUtils.getJsonInt(object.get("PageCount")));
			getPage().setTopic(JsonUtils.getJsonInt(object.get("RecordCount")));
			JsonArray items = JsonUtils.getJsonArray(object.get("AdvertisingList"));
			// If the array key is missing and items comes back null, size() throws. The catch
			// below then returns the list with no entries.
			for (int i = 0; i< items.size(); i++) {
				JsonObject item = JsonUtils.getJsonObject(items.get(i));
				// A null element object adds a null entry, because AdvertisingDetail.getFromJson
				// returns null for null.
				advertisingList.getAdvertisingDetails().add(AdvertisingDetail.getFromJson(item));
			}
		} catch (JsonParseException e) {
		} catch (Exception e) {
		}
		return advertisingList;
	}
	
}
