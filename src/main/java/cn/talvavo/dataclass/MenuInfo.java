/*
 * Parses a menu response into four broadcast lists read from the keys "maiBoList", "maiDongList",
 * "maiMengList" and "maiMaiList", each passed to BroadcastList.getFromJson in that order. No
 * status is read, and the getters have no empty default, so an unset list reads as null.
 */
package cn.talvavo.dataclass;

import cn.talvavo.util.JsonUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class MenuInfo {
	BroadcastList maiBoList;
	BroadcastList maiDongList;
	BroadcastList maiMengList;
	BroadcastList maiMaiList;
	
	public BroadcastList getMaiBoList() {
		return maiBoList;
	}

	public void setMaiBoList(BroadcastList maiBoList) {
		this.maiBoList = maiBoList;
	}

	public BroadcastList getMaiDongList() {
		return maiDongList;
	}

	public void setMaiDongList(BroadcastList maiDongList) {
		this.maiDongList = maiDongList;
	}
	
	public BroadcastList getMaiMengList() {
		return maiMengList;
	}

	public void setMaiMengList(BroadcastList maiMengList) {
		this.maiMengList = maiMengList;
	}
	
	public BroadcastList getMaiMaiList() {
		return maiMaiList;
	}

	public void setMaiMaiList(BroadcastList maiMaiList) {
		this.maiMaiList = maiMaiList;
	}

	public static MenuInfo getFromJson(JsonObject jsonObject){
		MenuInfo menuInfo = null;
		JsonObject jObject;
		if (jsonObject == null) {
			menuInfo = null;
		} else {
			menuInfo = new MenuInfo();
			// An exception in one step is swallowed and skips every later list; for example a
			// failure on "maiDongList" leaves the MaiDong, MaiMeng and MaiMai lists null while
			// MaiBo stays set.
			try {
				jObject = JsonUtils.getJsonObject(jsonObject.get("maiBoList"));
				menuInfo.setMaiBoList(BroadcastList.getFromJson(jObject));
				
				jObject = JsonUtils.getJsonObject(jsonObject.get("maiDongList"));
				menuInfo.setMaiDongList(BroadcastList.getFromJson(jObject));
				
				jObject = JsonUtils.getJsonObject(jsonObject.get("maiMengList"));
				menuInfo.setMaiMengList(BroadcastList.getFromJson(jObject));
				
				jObject = JsonUtils.getJsonObject(jsonObject.get("maiMaiList"));
				menuInfo.setMaiMaiList(BroadcastList.getFromJson(jObject));
			} catch (JsonParseException e) {
			} catch (Exception e) {
			}
		}
		return menuInfo;
	}
}
