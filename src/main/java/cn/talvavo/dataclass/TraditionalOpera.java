/*
 * Holds one opera entry and builds it from a JSON object in getFromJson. That method copies the
 * optional success status and message into the inherited result fields, and the CreateDate, ID,
 * OperaName and sortIndex keys into its own fields.
 */
package cn.talvavo.dataclass;

import cn.talvavo.base.DataResult;
import cn.talvavo.util.JsonUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class TraditionalOpera extends DataResult {
	String ID;
	int SortIndex;
	String OperaName;
	String CreateDate;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public int getSortIndex() {
		return SortIndex;
	}

	public void setSortIndex(int sortIndex) {
		SortIndex = sortIndex;
	}

	public String getOperaName() {
		return OperaName;
	}

	public void setOperaName(String operaName) {
		OperaName = operaName;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	/**
	 * Returns null for a null argument; otherwise it returns a new object, partly filled if a
	 * conversion throws, since both catch blocks ignore the exception.
	 */
	public static TraditionalOpera getFromJson(JsonObject jo) {
		if (jo == null) {
			return null;
		}

		TraditionalOpera traditionalOpera = new TraditionalOpera();
		try {
			if (jo.get("success") != null) {
				traditionalOpera.setStatus(JsonUtils.getJsonInt((jo.get("success"))));
				traditionalOpera.setMessage(JsonUtils.getJsonString((jo.get("infoMessage"))));
			}

			traditionalOpera.setCreateDate(JsonUtils.getJsonString((jo.get("CreateDate"))));
			traditionalOpera.setID(JsonUtils.getJsonString((jo.get("ID"))));
			traditionalOpera.setOperaName(JsonUtils.getJsonString((jo.get("OperaName"))));
			// The key is lower-case "sortIndex", so the server must send that exact spelling.
			traditionalOpera.setSortIndex(JsonUtils.getJsonInt((jo.get("sortIndex"))));

		} catch (JsonParseException e) {

		} catch (Exception ex) {

		}

		return traditionalOpera;
	}
}
