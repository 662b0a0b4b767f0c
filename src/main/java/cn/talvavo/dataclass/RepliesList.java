/*
 * Parses a paged list response into ReplieInfo items. It copies the optional success status and
 * message, passes PageCount and RecordCount to getPage(), then turns each element of the
 * "ReplieList" array into a ReplieInfo through ReplieInfo.getFromJson.
 */
package cn.talvavo.dataclass;

import cn.talvavo.base.DataResult;
import cn.talvavo.util.JsonUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

public class RepliesList extends DataResult {
	public ArrayList<ReplieInfo> replieInfos;

	/**
	 * Creates the list on first access, so getFromJson and callers can add items without a null
	 * check.
	 */
	public ArrayList<ReplieInfo> getReplieInfos() {
		if (replieInfos == null) {
			replieInfos = new ArrayList<ReplieInfo>();
		}
		return replieInfos;
	}

	public void setReplieInfos(ArrayList<ReplieInfo> replieInfos) {
		this.replieInfos = replieInfos;
	}

	public static RepliesList getFromJson(JsonObject jo) {
		if (jo == null) {
			return null;
		}
		RepliesList list = new RepliesList();
		try {

			if (jo.get("success") != null) {
				list.setStatus(JsonUtils.getJsonInt((jo.get("success"))));
				list.setMessage(JsonUtils.getJsonString((jo.get("infoMessage"))));
			}

			getPage().setTotal_page(JsonUtils.getJsonInt((jo.get("PageCount"))));
			getPage().setTopic(JsonUtils.getJsonInt( (jo.get("RecordCount"))));

			JsonArray ja = JsonUtils.getJsonArray((jo.get("ReplieList")));
			// An exception here, such as from a missing array, is ignored below, and the items
			// added so far are kept.
			for (int i = 0; i < ja.size(); i++) {
				JsonObject jo_item = JsonUtils.getJsonObject((ja.get(i)));
				list.getReplieInfos().add(ReplieInfo.getFromJson(jo_item));
			}
		} catch (JsonParseException e) {

		} catch (Exception ex) {

		}

		return list;
	}
}
