/*
 * Holds the user's account and login settings, filled from a JSON object by getFromJsonObject and
 * exposed through plain getters and setters. Every string field starts as an empty string and the
 * flags as false, and a caller sees these values for anything parsing did not reach. The log type
 * is never read from JSON, so users built by getFromJsonObject always have log_type 0.
 */
package cn.talvavo.dataclass;

import cn.talvavo.base.DataResult;
import cn.talvavo.util.JsonUtils;

import com.google.gson.JsonObject;

public class UserInfo extends DataResult {
	private String uid = "";
	private String usermobile = "";// 手机号
	private String userpass = "";// 用户密码
	private String userphoto = "";// 用户头像
	private String createdate = "";// 创建时间
	private String zstatus = "";//用户状态
	private String sessionkey = "";//安全码
	
	private String username = "";//用户名
	private String password = "";//密码
	private boolean remeberPwd = false;				//记住密码
	private boolean autologin = false;				//自动登录
	private String nickname = "";					//用户昵称
	private boolean isLogin = false;				//用户是否登录
	private int log_type = 0;						//0普通登录，1注册登录,2新浪登录,3腾讯登录
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public boolean isLogin() {
		return isLogin;
	}
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	
	/**
	 * Names the log_type values listed beside that field. The values are compile-time constants,
	 * which is what allows this non-static inner class to declare them as static.
	 */
	public class UserLoginTypeConstants {
		public static final int UserLoginType_COMMENT = 0;
		public static final int UserLoginType_REGISTE = 1;
		public static final int UserLoginType_SINA = 2;
		public static final int UserLoginType_TENCENT = 3;
	}
	public int getLog_type() {
		return log_type;
	}
	public void setLog_type(int log_type) {
		this.log_type = log_type;
	}
	public String getUserName() {
		return username;
	}
	public void setUserName(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public boolean getRemeberPwd() {
		return remeberPwd;
	}
	public void setRemeberPwd(boolean remeberPwd) {
		this.remeberPwd = remeberPwd;
	}
	
	public boolean getAutologin() {
		return autologin;
	}
	public void setAutologin(boolean autologin) {
		this.autologin = autologin;
	}
	
	
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUserMobile() {
		return usermobile;
	}
	public void setUserMobile(String usermobile) {
		this.usermobile = usermobile;
	}
	public String getUserPass() {
		return userpass;
	}
	public void setUserPass(String userpass) {
		this.userpass = userpass;
	}
	public String getUserPhoto() {
		return userphoto;
	}
	public void setUserPhoto(String userphoto) {
		this.userphoto = userphoto;
	}
	public String getCreateDate() {
		return createdate;
	}
	public void setCreateDate(String createdate) {
		this.createdate = createdate;
	}
	public String getZStatus() {
		return zstatus;
	}
	public void setZStatus(String zstatus) {
		this.zstatus = zstatus;
	}
	public String getSessionKey() {
		return sessionkey;
	}
	public void setSessionKey(String sessionkey) {
		this.sessionkey = sessionkey;
	}
	
	/**
	 * 根据JsonObject获取对应对象
	 */
	public static UserInfo getFromJsonObject(JsonObject jo){
		// jo is not checked for null. A null argument makes jo.get throw inside the try, the catch
		// ignores it, and a UserInfo with all default values is returned.
		UserInfo user = new UserInfo();
		try{
			
			// Prefers the "id" key and falls back to "uid" only when "id" is absent, so responses
			// using either name fill the same field.
			if(jo.get("id") != null){
				user.setUid(JsonUtils.getJsonString(jo.get("id")));
			}else{
				user.setUid(JsonUtils.getJsonString(jo.get("uid")));
			}
			
			user.setUserMobile(JsonUtils.getJsonString(jo.get("usermobile")));
			user.setUserPass(JsonUtils.getJsonString(jo.get("userpass")));
			user.setNickname(JsonUtils.getJsonString(jo.get("nickname")));
			user.setUserPhoto(JsonUtils.getJsonString(jo.get("userphoto")));
			user.setCreateDate(JsonUtils.getJsonString(jo.get("createdate")));
			user.setZStatus(JsonUtils.getJsonString(jo.get("zstatus")));
			user.setSessionKey(JsonUtils.getJsonString(jo.get("sessionkey")));
			user.setUserName(JsonUtils.getJsonString(jo.get("username")));
			user.setPassword(JsonUtils.getJsonString(jo.get("password")));
			// The three flags are read with getJsonBoolean. isLogin comes straight from the JSON
			// and is not worked out from the session key or any other field.
			user.setRemeberPwd(JsonUtils.getJsonBoolean(jo.get("remeberPwd")));
			user.setAutologin(JsonUtils.getJsonBoolean(jo.get("autologin")));
			user.setLogin(JsonUtils.getJsonBoolean(jo.get("isLogin")));
		}catch(Exception e){
			
		}
		// Because the catch ignores any exception, parsing stops at the failing step and the
		// fields after it keep their empty or false defaults.
		return user;
	}
}
