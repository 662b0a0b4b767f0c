/*
 * Parses a paged response into TraditionalOpera items. It copies the optional status and message,
 * passes the page and record counts to getPage(), then converts each element of the
 * "TraditionalOperaList" array through TraditionalOpera.getFromJson.
 */
package cn.talvavo.dataclass;

import cn.talvavo.base.DataResult;
import cn.talvavo.util.JsonUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

public class TraditionalOperaList extends DataResult {
	public ArrayList<TraditionalOpera> traditionalOperas;

	/**
	 * Creates the list lazily, so getFromJson can add to it directly and callers of this getter
	 * never get null.
	 */
	public ArrayList<TraditionalOpera> getTraditionalOperas() {
		if (traditionalOperas == null) {
			traditionalOperas = new ArrayList<TraditionalOpera>();
		}
		return traditionalOperas;
	}

	public void setTraditionalOperas(ArrayList<TraditionalOpera> traditionalOperas) {
		this.traditionalOperas = traditionalOperas;
	}

	public static TraditionalOperaList getFromJson(JsonObject jo) {
		if (jo == null) {
			return null;
		}
		TraditionalOperaList list = new TraditionalOperaList();
		try {

			if (jo.get("success") != null) {
				list.setStatus(JsonUtils.getJsonInt((jo.get("success"))));
				list.setMessage(JsonUtils.getJsonString((jo.get("infoMessage"))));
			}

			getPage().setTotal_page(JsonUtils.getJsonInt((jo.get("PageCount"))));
			getPage().setTopic(JsonUtils.getJsonInt( (jo.get("RecordCount"))));

			JsonArray ja = JsonUtils.getJsonArray((jo.get("TraditionalOperaList")));
			// The catch blocks ignore an exception anywhere in this loop, and the list is returned
			// with the items added before it.
			for (int i = 0; i < ja.size(); i++) {
				JsonObject jo_item = JsonUtils.getJsonObject((ja.get(i)));
				list.getTraditionalOperas().add(TraditionalOpera.getFromJson(jo_item));
			}
		} catch (JsonParseException e) {

		} catch (Exception ex) {

		}

		return list;
	}
}
