/*
 * Holds one comment record from a server JSON response and builds it in getFromJson, which copies
 * each JSON key into the matching field through its setter. When the object carries a "success"
 * key, that status and the "infoMessage" text also go into the inherited result fields. Parsing
 * errors are swallowed, so a failure part-way returns an object with the fields set up to that
 * point and their defaults after it.
 */
package cn.talvavo.dataclass;

import cn.talvavo.base.DataResult;
import cn.talvavo.util.JsonUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class ReplieInfo extends DataResult {

	String CreateDate;// 评论创建时间
	String NickName; // 昵称
	String Replies;// 评论内容
	String ID;// 评论编号
	String PID; // 节目id
	int PType; // 类型
	String UID; // 用户id
	String UName; // 用户昵称
	String ToID; // 被评论对象id
	String UserPhoto; // 用户头像
	String zllnum;
	public int getIsReplies() {
		return IsReplies;
	}

	public void setIsReplies(int isReplies) {
		IsReplies = isReplies;
	}

	public int getReplieType() {
		return ReplieType;
	}

	public void setReplieType(int replieType) {
		ReplieType = replieType;
	}

	String BPID;// 子id
	String ProgramName;// 节目名称
	/**
	 * These int fields start at 0 and keep that value if getFromJson stops before reaching their
	 * keys.
	 */
	int IsReplies = 0;		//是否回复
	int ReplieType = 0;		//回复类型
	int IsNeedPlay = 0;		//是否需要播放
	String UserMobile;
	
	int ReplieTime = 0;		//回复声音时间
	
	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getReplies() {
		return Replies;
	}

	public void setReplies(String replies) {
		Replies = replies;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public int getPType() {
		return PType;
	}

	public void setPType(int pType) {
		PType = pType;
	}

	public String getPID() {
		return PID;
	}

	public void setPID(String pID) {
		PID = pID;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}

	public String getUName() {
		return UName;
	}

	public void setUName(String uName) {
		UName = uName;
	}

	public String getToID() {
		return ToID;
	}

	public void setToID(String toID) {
		ToID = toID;
	}

	public String getUserPhoto() {
		return UserPhoto;
	}

	public void setUserPhoto(String userPhoto) {
		UserPhoto = userPhoto;
	}

	public String getZllnum() {
		return zllnum;
	}

	public void setZllnum(String zllnum) {
		this.zllnum = zllnum;
	}

	public String getBPID() {
		return BPID;
	}

	public void setBPID(String bPID) {
		BPID = bPID;
	}

	public String getProgramName() {
		return ProgramName;
	}

	public void setProgramName(String programName) {
		ProgramName = programName;
	}
	public int getIsNeedPlay() {
		return IsNeedPlay;
	}

	public void setIsNeedPlay(int isNeedPlay) {
		IsNeedPlay = isNeedPlay;
	}

	public String getUserMobile() {
		return UserMobile;
	}

	public void setUserMobile(String userMobile) {
		UserMobile = userMobile;
	}

	public int getReplieTime() {
		return ReplieTime;
	}

	public void setReplieTime(int replieTime) {
		ReplieTime = replieTime;
	}

	/**
	 * Returns null only for a null argument; otherwise it returns a new object even when reading
	 * fails.
	 */
	public static ReplieInfo getFromJson(JsonObject jo) {
		if (jo == null) {
			return null;
		}

		ReplieInfo replieInfo = new ReplieInfo();
		try {
			// The status and message are copied only when "success" is present, so an object
			// without that key leaves the inherited result fields unset.
			if (jo.get("success") != null) {
				replieInfo.setStatus(JsonUtils.getJsonInt((jo.get("success"))));
				replieInfo.setMessage(JsonUtils.getJsonString((jo.get("infoMessage"))));
			}

			replieInfo.setCreateDate(JsonUtils.getJsonString((jo.get("CreateDate"))));
			replieInfo.setNickName(JsonUtils.getJsonString((jo.get("NickName"))));
			replieInfo.setReplies(JsonUtils.getJsonString((jo.get("Replies"))));
			replieInfo.setID(JsonUtils.getJsonString((jo.get("ID"))));
			// The JSON key is lower-case "pType", unlike the field name and most other keys; Gson
			// key lookup is case-sensitive, so the server must send this exact spelling.
			replieInfo.setPType(JsonUtils.getJsonInt((jo.get("pType"))));
			replieInfo.setPID(JsonUtils.getJsonString((jo.get("PID"))));
			replieInfo.setUID(JsonUtils.getJsonString((jo.get("UID"))));
			replieInfo.setUName(JsonUtils.getJsonString((jo.get("UName"))));
			replieInfo.setToID(JsonUtils.getJsonString((jo.get("ToID"))));
			replieInfo.setUserPhoto(JsonUtils.getJsonString((jo.get("UserPhoto"))));
			replieInfo.setZllnum(JsonUtils.getJsonString((jo.get("zllnum")))); 
			replieInfo.setBPID(JsonUtils.getJsonString((jo.get("BPID"))));
			replieInfo.setProgramName(JsonUtils.getJsonString((jo.get("ProgramName"))));
			replieInfo.setIsReplies(JsonUtils.getJsonInt((jo.get("IsReplies"))));
			replieInfo.setReplieType(JsonUtils.getJsonInt((jo.get("ReplieType"))));
			replieInfo.setIsNeedPlay(JsonUtils.getJsonInt((jo.get("IsNeedPlay"))));
			replieInfo.setUserMobile(JsonUtils.getJsonString((jo.get("UserMobile"))));
			replieInfo.setReplieTime(JsonUtils.getJsonInt((jo.get("ReplieTime"))));
		} catch (JsonParseException e) {

		} catch (Exception ex) {

		}

		// Both catch blocks ignore the exception, so a value that makes a JsonUtils call throw
		// ends parsing there and the partly filled object is returned.
		return replieInfo;
	}
}
