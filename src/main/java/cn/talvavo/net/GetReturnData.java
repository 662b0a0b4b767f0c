/*
 * Wraps each server endpoint in a static method that puts its arguments into a name-to-value map
 * and sends them through HttpUtils, either as a GET URL built by ApiName or as a multi-part POST.
 * Every reply is read with JsonUtils as an envelope: an integer "result" is compared against
 * DataResult.RESULT_FAIL, and a "webString" member carries the payload. Read methods hand
 * webString to the matching data class's factory and fall back to a newly constructed empty
 * instance. Action methods read a nested "success"/"infoMessage" pair into a DataResult. Account
 * methods return webString as JSON text, or else the raw reply.
 */
package cn.talvavo.net;

import cn.talvavo.base.DataResult;
import cn.talvavo.dataclass.AdvertisingList;
import cn.talvavo.dataclass.ApiName;
import cn.talvavo.dataclass.BroadcastList;
import cn.talvavo.dataclass.MaiBoProgramInfo;
import cn.talvavo.dataclass.ProgramCollectionList;
import cn.talvavo.dataclass.ProgramDetail;
import cn.talvavo.dataclass.ProgramList;
import cn.talvavo.dataclass.RepliesList;
import cn.talvavo.dataclass.TraditionalOperaList;
import cn.talvavo.dataclass.UpdateInfo;
import cn.talvavo.util.JsonUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every method is static, so callers use the class name directly. The envelope-parsing block is
 * repeated inside each method rather than shared, so a change to the reply format has to be made
 * in every method separately.
 */
public class GetReturnData {

	/**
	 * TAG and DEBUG are the only fields and both are static, so no per-instance state exists
	 * between calls.
	 */
	private static final String TAG = GetReturnData.class.getName();
	private static boolean DEBUG = false;
	
	/**
	 * Requests a code for UserMobile with a GET. The returned string has two possible shapes, and
	 * callers must handle both. When result differs from RESULT_FAIL, it is the reply's webString
	 * member re-serialized to JSON text. When result equals RESULT_FAIL, or the reply does not
	 * yield a JSON object, it is the response text exactly as HttpUtils returned it.
	 */
	public static String getCode(String UserMobile) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserMobile", UserMobile);

		// The three booleans passed to HttpUtils differ from endpoint to endpoint; this one is the
		// only call that passes true as the third flag. Copy the flags per endpoint rather than
		// assuming a shared default.
		String result = HttpUtils.getJsonString(ApiName.getApiGetUrl(ApiName.name.GetCode, map), true, true, false);
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			// The test is inequality with RESULT_FAIL, so any other result value, not only one
			// specific OK code, makes the payload replace the raw reply.
			if (flag != DataResult.RESULT_FAIL) {
				// Gson writes the webString element back out as JSON text. If webString is itself
				// a JSON string, the output keeps its quotes, so a payload abc is returned as
				// "abc" with the quote characters included.
				result = new Gson().toJson(jsonObject.get("webString"));			
			}
		}
		return result;
	}
	
	/**
	 * Posts mobile and password as a multi-part form to the UserLogin post URL. The return follows
	 * getCode's rule: the serialized webString on success, otherwise the raw reply.
	 */
	public static String login(String UserMobile,String PassWord) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserMobile", UserMobile);
		map.put("PassWord", PassWord);

		// The second argument to getMultiPostResult is true only here. Register, resetPass,
		// updatePass, UpdateUserPhoto and NewAddReplie all pass false.
		String result = HttpUtils.getMultiPostResult(ApiName.getApiPostUrl(ApiName.name.UserLogin), map, true, false);
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				result = new Gson().toJson(jsonObject.get("webString"));			
			}
		}
		return result;
	}
	
	public static String logout(String verify) {
		return "";
	}
	
	/**
	 * Sends four fields to UserReg by multi-part POST. The return follows getCode's rule, so a
	 * rejected registration yields the reply text as HttpUtils returned it rather than a parsed
	 * object.
	 */
	public static String register(String UserMobile,String PassWord,String NickName,String Code) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserMobile", UserMobile);
		map.put("PassWord", PassWord);
		map.put("NickName", NickName);
		map.put("Code", Code);
		String result = HttpUtils.getMultiPostResult(ApiName.getApiPostUrl(ApiName.name.UserReg), map, false, false);
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				result = new Gson().toJson(jsonObject.get("webString"));			
			}
		}
		return result;
	}

	/**
	 * Fetches the recommended program list for RecommendBDate. The method starts from a new
	 * ProgramList, which is returned as is unless the reply parses to an object whose result is
	 * not RESULT_FAIL.
	 */
	public static ProgramList getRecommendList(String RecommendBDate,boolean isRefresh) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("RecommendBDate", RecommendBDate);

        // Stored cookies are cleared before this request. getBroadcastList does the same, while
        // the other fetches leave cookies in place.
        CookieUtils.clearCookie();
        // isRefresh is forwarded as the second HttpUtils flag, which the other GET calls fix to
        // true. The fourth flag is true only in this call.
        String result = HttpUtils.getJsonString(ApiName.getApiGetUrl(ApiName.name.RecommendList, map), isRefresh, false,true);

        ProgramList programList = new ProgramList();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
                // The type code -1 is the value getProgramList maps to RecommendList, so both
                // paths parse recommend data with the same code.
                programList = ProgramList.getFromJson(-1,JsonUtils.getJsonObject(jsonObject.get("webString")));
			}
		}

		return programList;
	}

	/**
	 * Fetches the broadcast list for PType. An empty BroadcastList is returned when the reply
	 * yields no JSON object or is marked RESULT_FAIL; otherwise parsing is left to
	 * BroadcastList.getFromJson.
	 */
	public static BroadcastList getBroadcastList(String PType) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("PType", PType);

        CookieUtils.clearCookie();
        String result = HttpUtils.getJsonString(ApiName.getApiGetUrl(ApiName.name.BroadcastList, map), true, false,false);

        BroadcastList broadcastList = new BroadcastList();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
                broadcastList = BroadcastList.getFromJson(JsonUtils.getJsonObject(jsonObject.get("webString"))) ;
			}
		}
		return broadcastList;
	}

	/**
	 * General form of the per-type fetches below. It picks the endpoint from ProgramType and
	 * passes the same code to ProgramList.getFromJson. For example, getProgramList(1, id) requests
	 * MengProgramList with the same flags and parser code as getMengProgramList(id). For -1 it
	 * sends BPID rather than RecommendBDate and does not clear cookies, unlike getRecommendList.
	 */
	public static ProgramList getProgramList(int ProgramType,String BPID) {
		String apiName = "";
		// program type codes: -1 recommend, 1 Meng, 2 Jing, 3 MaiDong, 4 MaiMai
		switch (ProgramType) {
		case -1:
			apiName = ApiName.name.RecommendList;
			break;
		case 2:
			apiName = ApiName.name.JingProgramList;
			break;
		case 4:
			apiName = ApiName.name.MaiMaiProgramList;
			break;
		case 3:
			apiName = ApiName.name.MaiDongProgramList;
			break;
		case 1:
			apiName = ApiName.name.MengProgramList;
			break;
		// Any code not listed, such as 0 or 5, leaves apiName at its initial value. The request
		// below is still built and sent with it, and the code is still passed to the parser.
		default:
			break;
		}
		
		HashMap<String, String> map = new HashMap<>();
		map.put("BPID", BPID);
		
		String apiUrl = ApiName.getApiGetUrl(apiName, map);
		String result = HttpUtils.getJsonString(apiUrl, true, false, false);
		
		ProgramList programList = new ProgramList();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				programList = ProgramList.getFromJson(ProgramType,JsonUtils.getJsonObject(jsonObject.get("webString")));
			}
		}
		
		return programList;
	}

	/**
	 * Same request as getProgramList(1, BPID). The code 1 given to the parser must stay paired
	 * with the MengProgramList endpoint.
	 */
	public static ProgramList getMengProgramList(String BPID) {
		HashMap<String, String> map = new HashMap<>();
		map.put("BPID", BPID);
		
		
		String result = HttpUtils.getJsonString(ApiName.getApiGetUrl(ApiName.name.MengProgramList, map),true, false, false);
		
		ProgramList programList = new ProgramList();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				programList = ProgramList.getFromJson(1,JsonUtils.getJsonObject(jsonObject.get("webString")));
			}
		}
		
		return programList;
	}
	
	/**
	 * Same request as getProgramList(3, BPID). The parser code 3 must stay paired with
	 * MaiDongProgramList.
	 */
	public static ProgramList getMaiDongProgramList(String BPID) {
		HashMap<String, String> map = new HashMap<>();
		map.put("BPID", BPID);
		
		
		String result = HttpUtils.getJsonString(ApiName.getApiGetUrl(ApiName.name.MaiDongProgramList, map), true, false, false);
		
		ProgramList programList = new ProgramList();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				programList = ProgramList.getFromJson(3,JsonUtils.getJsonObject(jsonObject.get("webString")));
			}
		}
		
		return programList;
	}
	
	/**
	 * Same request as getProgramList(2, BPID). The parser code 2 must stay paired with
	 * JingProgramList.
	 */
	public static ProgramList getJingProgramList(String BPID) {
		HashMap<String, String> map = new HashMap<>();
		map.put("BPID", BPID);
		
		
		String result = HttpUtils.getJsonString(ApiName.getApiGetUrl(ApiName.name.JingProgramList, map), true, false, false);
		
		ProgramList programList = new ProgramList();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				programList = ProgramList.getFromJson(2,JsonUtils.getJsonObject(jsonObject.get("webString")));
			}
		}
		
		return programList;
	}

	/**
	 * Fetches one page of replies. All six arguments travel as strings and are not checked here,
	 * so page 2 of size 20 is passed as "2" and "20". An empty RepliesList is returned on any
	 * failed envelope.
	 */
	public static RepliesList getReplieList(String CurrentPage,String PageSize,String PID,String PType,String DType,String SearchDate) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("CurrentPage", CurrentPage);
		map.put("PageSize", PageSize);
		map.put("PID", PID);
		map.put("PType", PType);
		map.put("DType", DType);
		map.put("SearchDate", SearchDate);

		String result = HttpUtils.getJsonString(ApiName.getApiGetUrl(ApiName.name.ReplieList, map), true,false,false);

		RepliesList repliesList = new RepliesList();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				repliesList = RepliesList.getFromJson(JsonUtils.getJsonObject(jsonObject.get("webString")));
			}
		}

		return repliesList;	
	}

	/**
	 * Action calls such as this one use a two-level check: first the envelope's result, then
	 * webString's own success flag. The DataResult is set to RESULT_OK only when neither value
	 * equals RESULT_FAIL. Its message is infoMessage when the envelope passed and the envelope's
	 * message when it failed. Both status and message stay as a new DataResult has them when the
	 * reply yields no JSON object.
	 */
	public static DataResult AddReplie(String PID,String PType,String Replies,String UID,String ToID) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("PID", PID);
		map.put("PType", PType);
		map.put("Replies", Replies);
		map.put("UID", UID);
		map.put("ToID", ToID);

		String result = HttpUtils.getJsonString(ApiName.getApiGetUrl(ApiName.name.AddReplie, map),true, false, false);

		DataResult dataResult = new DataResult();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				// This step expects webString to hold an object with success and infoMessage
				// fields. Those two values replace the flag and message read from the envelope.
				JsonObject jObject = JsonUtils.getJsonObject(jsonObject.get("webString"));
				flag = JsonUtils.getJsonInt(jObject.get("success"));
				message = JsonUtils.getJsonString(jObject.get("infoMessage"));
				if (flag != DataResult.RESULT_FAIL) {
					dataResult.setStatus(DataResult.RESULT_OK);
				}
			}
			// Runs whether or not either check passed, so a failure message from either level
			// reaches the caller.
			dataResult.setMessage(message);
		}
		return dataResult;		
	}

	/**
	 * Fetches one program by ID. Unlike the list fetches, it parses with
	 * ProgramDetail.getDetailFromJson, and it returns a new empty ProgramDetail on failure.
	 */
	public static ProgramDetail getOtherProgramDetail(String ID) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ID", ID);

		String result = HttpUtils.getJsonString(ApiName.getApiGetUrl(ApiName.name.GetOtherProgramDetail, map),true, false, false);

		ProgramDetail programDetail = new ProgramDetail();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				programDetail = ProgramDetail.getDetailFromJson(JsonUtils.getJsonObject(jsonObject.get("webString")));	
			}
		}

		return programDetail;
	}

	/**
	 * Sends PID, PType and UID by GET and reports the outcome through DataResult, using the same
	 * two-level check described at AddReplie.
	 */
	public static DataResult AddPraise(String PID,String PType,String UID) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("PID", PID);
		map.put("PType", PType);
		map.put("UID", UID);
		
		String result = HttpUtils.getJsonString(ApiName.getApiGetUrl(ApiName.name.AddPraise, map),true, false, false);

		DataResult dataResult = new DataResult();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				JsonObject jObject = JsonUtils.getJsonObject(jsonObject.get("webString"));
				flag = JsonUtils.getJsonInt(jObject.get("success"));
				message = JsonUtils.getJsonString(jObject.get("infoMessage"));
				if (flag != DataResult.RESULT_FAIL) {
					dataResult.setStatus(DataResult.RESULT_OK);
				}
			}
			dataResult.setMessage(message);
		}
		return dataResult;	
	}

	/**
	 * Sends MID, PType, TrueName and UID by GET. The outcome is read with the two-level check
	 * described at AddReplie.
	 */
	public static DataResult ApplyActivity(String MID,String PType,String TrueName,String UID) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("MID", MID);
		map.put("PType", PType);
		map.put("TrueName", TrueName);
		map.put("UID", UID);

		String result = HttpUtils.getJsonString(ApiName.getApiGetUrl(ApiName.name.ApplyActivity, map),true, false, false);

		DataResult dataResult = new DataResult();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				JsonObject jObject = JsonUtils.getJsonObject(jsonObject.get("webString"));
				flag = JsonUtils.getJsonInt(jObject.get("success"));
				message = JsonUtils.getJsonString(jObject.get("infoMessage"));
				if (flag != DataResult.RESULT_FAIL) {
					dataResult.setStatus(DataResult.RESULT_OK);
				}
			}
			dataResult.setMessage(message);
		}
		return dataResult;			
	}

	/**
	 * IsOpera and OperaID are passed through as strings without being checked against each other.
	 * The payload is parsed by MaiBoProgramInfo.getFromJson, or a new empty instance is returned
	 * on failure.
	 */
	public static MaiBoProgramInfo getMaiBoProgramDetail(String BPID, String IsOpera, String OperaID) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("BPID", BPID);
		map.put("IsOpera", IsOpera);
		map.put("OperaID", OperaID);

		String result = HttpUtils.getJsonString(ApiName.getApiGetUrl(ApiName.name.MaiBoProgramDetail, map),	true,false,false);

		MaiBoProgramInfo maiBoProgramInfo = new MaiBoProgramInfo();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				maiBoProgramInfo = MaiBoProgramInfo.getFromJson(JsonUtils.getJsonObject(jsonObject.get("webString")));
			}
		}
		return maiBoProgramInfo;

	}

	/**
	 * Fetches one page of TraditionalOperaList entries and returns a new empty list when the
	 * envelope fails.
	 */
	public static TraditionalOperaList getTraditionalOperaList(String CurrentPage,String PageSize) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("CurrentPage", CurrentPage);
		map.put("PageSize", PageSize);

		String result = HttpUtils.getJsonString(ApiName.getApiGetUrl(ApiName.name.TraditionalOperaList, map),true, false, false);

		TraditionalOperaList traditionalOperaList = new TraditionalOperaList();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				traditionalOperaList = TraditionalOperaList.getFromJson(JsonUtils.getJsonObject(jsonObject.get("webString")));
			}
		}
		return traditionalOperaList;
	}

	/**
	 * Posts the user id, with the path string under key "file", by multi-part POST. The URL is
	 * formed by concatenating ApiName.urlPost with the endpoint name, where the other posts call
	 * getApiPostUrl instead.
	 */
	public static DataResult UpdateUserPhoto(String id, String path) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ID", id);
		map.put("file", path);

		String uri = ApiName.urlPost + ApiName.name.UpdateUserPhoto;
		String result = HttpUtils.getMultiPostResult(uri, map, false, false);

		DataResult dataResult = new DataResult();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				JsonObject jObject = JsonUtils.getJsonObject(jsonObject.get("webString"));
				flag = JsonUtils.getJsonInt(jObject.get("success"));
				message = JsonUtils.getJsonString(jObject.get("infoMessage"));
				// Unlike the other action methods, this inner check requires success to equal
				// RESULT_OK. A success value that is neither RESULT_OK nor RESULT_FAIL therefore
				// leaves the status unset here, while it would count as success in AddReplie and
				// the others.
				if (flag == DataResult.RESULT_OK) {
					dataResult.setStatus(DataResult.RESULT_OK);
				}
			}
			dataResult.setMessage(message);
		}
		return dataResult;
	}

	/**
	 * Fetches one page of advertising entries of type AType. A new empty AdvertisingList is
	 * returned when the envelope fails.
	 */
	public static AdvertisingList getAdvertisingList(String CurrentPage,String PageSize,String AType) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("CurrentPage", CurrentPage);
		map.put("PageSize", PageSize);
		map.put("AType", AType);

		String result = HttpUtils.getJsonString(ApiName.getApiGetUrl(ApiName.name.AdvertisingList, map), true,false,false);
		
		AdvertisingList advertisingList = new AdvertisingList();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				advertisingList = AdvertisingList.getFromJson(JsonUtils.getJsonObject(jsonObject.get("webString")));
			}
		}
		return advertisingList;	
	}

	/**
	 * Sends PID, PType and UID by GET to AddCollection. The outcome is read with the two-level
	 * check of AddReplie.
	 */
	public static DataResult AddCollection(String PID,String PType,String UID) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("PID", PID);
		map.put("PType", PType);
		map.put("UID", UID);

		String result = HttpUtils.getJsonString(ApiName.getApiGetUrl(ApiName.name.AddCollection, map), true,false,false);
		
		DataResult dataResult = new DataResult();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				JsonObject jObject = JsonUtils.getJsonObject(jsonObject.get("webString"));
				flag = JsonUtils.getJsonInt(jObject.get("success"));
				message = JsonUtils.getJsonString(jObject.get("infoMessage"));
				if (flag != DataResult.RESULT_FAIL) {
					dataResult.setStatus(DataResult.RESULT_OK);
				}
			}
			dataResult.setMessage(message);
		}
		return dataResult;			
	}

	/**
	 * Mirror of AddCollection against the CancelCollection endpoint, with the same arguments and
	 * the same two-level result check.
	 */
	public static DataResult CancelCollection(String PID,String PType,String UID) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("PID", PID);
		map.put("PType", PType);
		map.put("UID", UID);

		String result = HttpUtils.getJsonString(ApiName.getApiGetUrl(ApiName.name.CancelCollection, map), true,false,false);

		DataResult dataResult = new DataResult();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				JsonObject jObject = JsonUtils.getJsonObject(jsonObject.get("webString"));
				flag = JsonUtils.getJsonInt(jObject.get("success"));
				message = JsonUtils.getJsonString(jObject.get("infoMessage"));
				if (flag != DataResult.RESULT_FAIL) {
					dataResult.setStatus(DataResult.RESULT_OK);
				}
			}
			dataResult.setMessage(message);
		}
		return dataResult;	
	}

	/**
	 * Fetches one page of the collection for UID. A new empty ProgramCollectionList is returned
	 * when the envelope fails.
	 */
	public static ProgramCollectionList getProgramCollection(String CurrentPage,String PageSize,String UID) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("CurrentPage", CurrentPage);
		map.put("PageSize", PageSize);
		map.put("UID", UID);

		String result = HttpUtils.getJsonString(ApiName.getApiGetUrl(ApiName.name.ProgramCollection, map),	true,false,false);

		ProgramCollectionList programCollectionList = new ProgramCollectionList();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				programCollectionList = ProgramCollectionList.getFromJson(JsonUtils.getJsonObject(jsonObject.get("webString")));
			}
		}
		return programCollectionList;
	}

	/**
	 * Posts mobile, new password and the value under key Code by multi-part POST to ResetPass. The
	 * return follows getCode's rule: serialized webString on success, otherwise the raw reply.
	 */
	public static String resetPass(String UserMobile,String NewPass,String Code) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserMobile", UserMobile);
		map.put("NewPass", NewPass);
		map.put("Code", Code);

		String result = HttpUtils.getMultiPostResult(ApiName.getApiPostUrl(ApiName.name.ResetPass), map, false, false);

		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				result = new Gson().toJson(jsonObject.get("webString"));			
			}
		}
		return result;

	}

	/**
	 * Posts mobile, new and old password by multi-part POST to UpdatePass. The returned text
	 * follows the same two-shape rule as getCode.
	 */
	public static String updatePass(String UserMobile,String NewPass,String OldPass) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserMobile", UserMobile);
		map.put("NewPass", NewPass);
		map.put("OldPass", OldPass);

		String result = HttpUtils.getMultiPostResult(ApiName.getApiPostUrl(ApiName.name.UpdatePass), map, false, false);

		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				result = new Gson().toJson(jsonObject.get("webString"));			
			}
		}
		return result;
	}

	/**
	 * The endpoint takes no parameters, so null is passed as the map to getApiGetUrl. The payload
	 * is parsed by UpdateInfo.getFromJsonObject, and a new empty UpdateInfo is returned on
	 * failure.
	 */
	public static UpdateInfo getVersionInfo() {
		String result = HttpUtils.getJsonString(ApiName.getApiGetUrl(ApiName.name.GetVersionInfo, null), true,false,false);

		UpdateInfo updateInfo = new UpdateInfo();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				updateInfo = UpdateInfo.getFromJsonObject(JsonUtils.getJsonObject(jsonObject.get("webString")));			
			}
		}
		return updateInfo;
	}

	/**
	 * Sends UID and UserContent by GET. Any free text in UserContent goes into the map unchanged,
	 * and the outcome uses the two-level check of AddReplie.
	 */
	public static DataResult AddFeedback(String UID,String UserContent) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("UserContent", UserContent);
		map.put("UID", UID);

		String result = HttpUtils.getJsonString(ApiName.getApiGetUrl(ApiName.name.AddFeedback, map), true,false,false);
		DataResult dataResult = new DataResult();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				JsonObject jObject = JsonUtils.getJsonObject(jsonObject.get("webString"));
				flag = JsonUtils.getJsonInt(jObject.get("success"));
				message = JsonUtils.getJsonString(jObject.get("infoMessage"));
				if (flag != DataResult.RESULT_FAIL) {
					dataResult.setStatus(DataResult.RESULT_OK);
				}
			}
			dataResult.setMessage(message);
		}
		return dataResult;	
	}

	/**
	 * Sends ID and NickName by GET. The outcome is read with the two-level check of AddReplie.
	 */
	public static DataResult updateNickName(String ID, String NickName) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ID", ID);
		map.put("NickName", NickName);

		String result = HttpUtils.getJsonString(ApiName.getApiGetUrl(ApiName.name.UpdateNickName, map), true,false,false);
		DataResult dataResult = new DataResult();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				JsonObject jObject = JsonUtils.getJsonObject(jsonObject.get("webString"));
				flag = JsonUtils.getJsonInt(jObject.get("success"));
				message = JsonUtils.getJsonString(jObject.get("infoMessage"));
				if (flag != DataResult.RESULT_FAIL) {
					dataResult.setStatus(DataResult.RESULT_OK);
				}
			}
			dataResult.setMessage(message);
		}
		return dataResult;
	}

	/**
	 * Multi-part POST that carries the reply text plus optional images or one audio file. Images
	 * are put under keys file1, file2 and so on, in list order. ReplieTime is sent only when audio
	 * is present. Example: with imgList [a, b] and audio path c, the map ends with file1=c and
	 * file2=b.
	 */
	public static DataResult NewAddReplie(String PID,String PType,String Replies,String ReplieType,String UID,String ToID, ArrayList<String> imgList,String AudioFilePath,String ReplieTime) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("PID", PID);
		map.put("PType", PType);
		map.put("Replies", Replies);
		map.put("ReplieType", ReplieType);
		map.put("UID", UID);
		map.put("ToID", ToID);
		// A null or empty imgList adds no file keys.
		if(imgList != null && imgList.size() != 0) {
			for(int i=0;i<imgList.size();i++) {
				map.put("file"+(i+1), imgList.get(i));
			}
		}
		// Checked after the images, so the audio put replaces any image already stored at file1. A
		// null or empty AudioFilePath adds neither file1 nor ReplieTime.
		if(AudioFilePath != null && !AudioFilePath.equals("")) {
			map.put("file1", AudioFilePath);
			map.put("ReplieTime", ReplieTime);
		}

		String result = HttpUtils.getMultiPostResult(ApiName.getApiPostUrl(ApiName.name.NewAddReplie), map, false, false);
		DataResult dataResult = new DataResult();
		JsonObject jsonObject = JsonUtils.getJsonObject(JsonUtils.getJsonElement(result));
		int flag;
		String message;
		if (jsonObject != null) {
			flag = JsonUtils.getJsonInt(jsonObject.get("result"));
			message = JsonUtils.getJsonString(jsonObject.get("message"));
			if (flag != DataResult.RESULT_FAIL) {
				JsonObject jObject = JsonUtils.getJsonObject(jsonObject.get("webString"));
				flag = JsonUtils.getJsonInt(jObject.get("success"));
				message = JsonUtils.getJsonString(jObject.get("infoMessage"));
				// Success handling is the same two-level check described at AddReplie.
				if (flag != DataResult.RESULT_FAIL) {
					dataResult.setStatus(DataResult.RESULT_OK);
				}
			}
			dataResult.setMessage(message);
		}
		return dataResult;
	}
}
