/*
 * Parses the home-page program list into BroadcastInfo entries. It reads page totals into the
 * static page from getPage() and accepts the array under either of two keys.
 */
package cn.talvavo.dataclass;

import cn.talvavo.base.DataResult;
import cn.talvavo.util.JsonUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

/**首页节目列表
 */
public class BroadcastList extends DataResult{
	
	public ArrayList<BroadcastInfo> broadcastInfos;

	
	/**
	 * Builds the list on first use, so this never returns null.
	 */
	public ArrayList<BroadcastInfo> getBroadcastInfos() {
		if(broadcastInfos == null){
			broadcastInfos = new ArrayList<BroadcastInfo>();
		}
		return broadcastInfos;
	}
	public void setBroadcastInfos(ArrayList<BroadcastInfo> broadcastInfos) {
		this.broadcastInfos = broadcastInfos;
	}
	public static BroadcastList getFromJson(JsonObject object) {
		if (object == null)
			return null;
		BroadcastList result = new BroadcastList();
		try {
			if(object.get("success")!=null){
				result.setStatus(JsonUtils.getJsonInt(object.get("success")));
				result.setMessage(JsonUtils.getJsonString(object.get("infoMessage")));
			}
			getPage().setTotal_page(JsonUtils.getJsonInt(object.get("PageCount")));
			getPage().setTopic(JsonUtils.getJsonInt(object.get("RecordCount")));
			
			// 列表可能以两种键名返回
			JsonArray items = null;
			// "BroadcastList" wins when both keys are present. "broadcastInfos" is read only when
			// the first key is absent.
			if(object.get("BroadcastList")!=null){
				items = JsonUtils.getJsonArray(object.get("BroadcastList"));
			}
			else if(object.get("broadcastInfos")!=null){
				items = JsonUtils.getJsonArray(object.get("broadcastInfos"));
			}
			
			// With neither key present, items is null and size() throws. The catch returns the
			// result with no entries.
			for (int i = 0; i< items.size(); i++) {
				JsonObject item = JsonUtils.getJsonObject(items.get(i));
				// A null element object adds a null entry, since BroadcastInfo.getFromJson returns
				// null for null.
				result.getBroadcastInfos().add(BroadcastInfo.getFromJson(item));
			}
		} catch (JsonParseException e) {
		} catch (Exception e) {
		}
		return result;
	}
	
}
