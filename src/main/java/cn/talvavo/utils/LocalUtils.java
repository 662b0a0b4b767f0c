package cn.talvavo.utils;

import cn.talvavo.dataclass.LocalData;
import cn.talvavo.dataclass.UserInfo;
import cn.talvavo.net.GetReturnData;
import cn.talvavo.net.HttpUtils;
import cn.talvavo.util.CommonUtils;
import cn.talvavo.util.JsonUtils;
import cn.talvavo.util.PreferencesUtils;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class LocalUtils {

	/**
	 * Downloads the image at imgUrl into the file at path (its folders are made). Runs on the
	 * calling thread; a failed download leaves no file.
	 */
	public static void ImgGetSave(String imgUrl, String path) {
		File file = new File(path);
		try {
			HttpURLConnection conn = HttpUtils.openConnection(imgUrl, false);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return;
				}
				file.getParentFile().mkdirs();
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					HttpUtils.copy(in, out);
				} catch (IOException e) {
					file.delete();
					throw e;
				} finally {
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs in again with the LastLogin that LogActivity keeps when both "remember password" and
	 * "auto login" were chosen, and makes that user LocalData's user. Runs the request on the
	 * calling thread.
	 */
	public static void autoLogin() {
		String lastLogin = PreferencesUtils.getStringPreferences(CommonUtils.SETTING_NAME, "LastLogin", "");
		JsonObject jsonLast = JsonUtils.getJsonObject(JsonUtils.getJsonElement(lastLogin));
		if (jsonLast == null) {
			return;
		}
		UserInfo last = UserInfo.getFromJsonObject(jsonLast);
		if (!last.getRemeberPwd() || !last.getAutologin()) {
			return;
		}
		String result = GetReturnData.login(last.getUserName(), last.getPassword());
		JsonObject jsonLogin = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		if (jsonLogin == null || JsonUtils.getJsonInt(jsonLogin.get("success")) == 0) {
			return;
		}
		JsonObject jsonUser = JsonUtils.getJsonObject(jsonLogin.get("UserInfo"));
		if (jsonUser == null) {
			return;
		}
		UserInfo userInfo = UserInfo.getFromJsonObject(jsonUser);
		userInfo.setUserName(last.getUserName());
		userInfo.setPassword(last.getPassword());
		userInfo.setRemeberPwd(true);
		userInfo.setAutologin(true);
		userInfo.setLogin(true);
		LocalData.getInstance().setUserInfo(userInfo);
	}
}
