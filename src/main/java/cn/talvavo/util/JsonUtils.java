/*
 * Turns JSON text into a Gson tree and reads values from it, so callers can chain calls without
 * null checks or parse exceptions.
 */
package cn.talvavo.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Null-safe Gson getters: a missing or mistyped value gives null (element, object, array), 0, ""
 * or false.
 */
public class JsonUtils {

	public static JsonElement getJsonElement(String json) {
		// No text gives null, the same as malformed text does.
		if (json == null || json.equals("")) {
			return null;
		}
		try {
			return JsonParser.parseString(json);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static JsonObject getJsonObject(JsonElement element) {
		return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
	}

	public static JsonArray getJsonArray(JsonElement element) {
		return element != null && element.isJsonArray() ? element.getAsJsonArray() : null;
	}

	public static int getJsonInt(JsonElement element) {
		if (element == null || !element.isJsonPrimitive()) {
			return 0;
		}
		try {
			// A number is truncated, so 3.7 gives 3; a string such as "3.7", or a boolean, fails
			// to parse and gives 0.
			return element.getAsInt();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String getJsonString(JsonElement element) {
		if (element == null || element.isJsonNull()) {
			return "";
		}
		// An object or array comes back as its JSON text.
		return element.isJsonPrimitive() ? element.getAsString() : element.toString();
	}

	public static boolean getJsonBoolean(JsonElement element) {
		// A non-boolean primitive counts as true only when its text is "true", in any case.
		return element != null && element.isJsonPrimitive() && element.getAsBoolean();
	}
}
