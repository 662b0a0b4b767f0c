/*
 * Holds the server URL prefixes, local cache paths and endpoint codes, plus helpers that assemble
 * request URLs. An endpoint code from the nested name class goes to getApiGetUrl, which joins it
 * to urlGet and adds encoded query parameters, or to getApiPostUrl, which joins it to urlPost.
 * requestImageUrl wraps an image path in a resize request on the same host. The derived prefixes
 * are computed from url only once, at class load, so reassigning url later does not change urlGet
 * or the other derived prefixes.
 */
package cn.talvavo.dataclass;

import android.os.Environment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

public class ApiName {
	/**
	 * 100*1024 = 102400, stored as a long.
	 */
	public static final long FILE_IMAGE_MAXSIZE = 100*1024;
	/**
	 * The external storage root is read once, when the class initialises. Both cache paths end in
	 * a slash, so a file name can be appended directly.
	 */
	public static final String CACHE_SAVE_IMG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/talvavo/cache/temp/Portrait/" ;
	public static final String CACHE_SAVE_VOICE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/talvavo/cache/temp/Voice/" ;
	
    public static int pageSize = 20;
    public static String url = "http://api.radio-app.example/";
    public static String urlGet = url + "program/";
    public static String urlPost = url + "other/";
    public static String urlImageSource = url + "source/programpic/";
    public static String urlUserPhoneSource = url + "source/userphoto/";
    public static String urlAudioSource = url + "source/AudioSource/";
    public static String urlAdvertisingSource = url + "source/advertising/";
    public static String urlRepliePicSource = url + "source/RepliePic/";
    public static String urlReplieAudioSource = url + "source/ReplieAudio/";
   
	public static int curWeekColor = 1;
	//广告栏图片加载之前的默认图片
	public static String defaultMediaLoadingUrl = "";
	public static String defaultStartLoadingUrl = "";
	public static String updateUrl() {
		return "";
	}
	
 	public static String attPostAPIUrl() {
		return "attpostapi.php";
	}
	/**
	 * Builds urlGet + code + "?" and appends "&key=value" for each entry in HashMap order, so
	 * {PID=5} gives "...ReplieList?&PID=5". Every value is URL-encoded as UTF-8. A null map yields
	 * the URL ending in "?".
	 */
	public static String getApiGetUrl(String szApiCode,HashMap<String, String> strParams) {
		String srUrl = urlGet + szApiCode + "?";
		if (strParams != null) {
			Iterator<String> it = strParams.keySet().iterator();
			while(it.hasNext()){
				// String.valueOf turns a null map value into the text "null" before it is encoded.
				String key = it.next();
				// Every value is URL-encoded, so & # + and spaces in it stay part of it.
				String value =  String.valueOf(strParams.get(key));
				try {
					value = URLEncoder.encode(value, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					
					// Java platforms must support UTF-8, so this branch is not expected to run. If
					// it did, the raw value would be appended unencoded.
					e.printStackTrace();
				};
				srUrl = srUrl + "&" + key + "="+value;
			}
		}
		return srUrl;
	}
	public static String getApiPostUrl(String szApiCode) {
		return urlPost + szApiCode;
	}
	
	/**图片请求地址，gif 图片原样返回
	 */
	public static String requestImageUrl(int width ,int height , String path, int scale){
		// path must not be null. A path is rewritten only if it has a slash and its last segment
		// has an extension other than .gif (any case). Scale 2 returns it unchanged, and any value
		// besides 0, 1 or 2 acts as 0. Example: "a/b.jpg", 100, 50, 1 gives
		// ApiName.url + "imageandroidapi.php?width=100&height=50&scale=1&path=a/b.jpg".
		String resultPath = path;
		if(resultPath.contains("/")) {
			// A path ending in "/" gives an empty file name with no dot, so it is returned
			// unchanged.
			String fileName = path.substring(path.lastIndexOf('/')+1);
			if(fileName.contains(".")) {
				// The extension is taken from the last dot only, so "a/b.tar.gif" counts as a gif
				// and is left alone. The path is appended to the query without URL encoding,
				// unlike the values in getApiGetUrl.
				String extension = fileName.substring(fileName.lastIndexOf('.'));
				if(!extension.equalsIgnoreCase(".gif")){
					switch (scale) {
					case 0:
						resultPath =ApiName.url+ "imageandroidapi.php?width=" +width + "&height="+height+"&scale=0&path="+path ;
						break;
					case 1:
						resultPath =ApiName.url+ "imageandroidapi.php?width=" +width + "&height="+height+"&scale=1&path="+path ;
						break;
					case 2:
						resultPath = path;
						break;
					default:
						resultPath =ApiName.url+ "imageandroidapi.php?width=" +width + "&height="+height+"&scale=0&path="+path ;
						break;
					}
				}
			}	
		}
		return resultPath;
	}
	
	/**
	 * These strings are passed as szApiCode. The value is what goes on the wire, and for
	 * NewAddReplie it differs from the field name.
	 */
	public static class name {
		public static String GetCode = "GetCode";
		public static String UserLogin = "UserLogin";
		public static String UserReg = "UserReg";
		public static String BroadcastList = "BroadcastList";
		public static String AddReplie = "AddReplie";
		public static String GetOtherProgramDetail = "GetOtherProgramDetail";
		public static String JingProgramList = "JingProgramList";
		public static String MaiDongProgramList = "MaiDongProgramList";
		public static String MengProgramList = "MengProgramList";
		public static String MaiMaiProgramList = "MaiMaiProgramList";
		public static String RecommendList = "RecommendList";
		public static String ReplieList = "ReplieList";
		public static String AddPraise = "AddPraise";
		public static String PraiseList = "PraiseList";
		public static String ApplyActivity = "ApplyActivity";
		public static String MaiBoProgramDetail = "MaiBoProgramDetail";
		public static String TraditionalOperaList = "TraditionalOperaList";
		public static String UpdateUserPhoto = "UpdateUserPhoto";
		public static String AdvertisingList = "AdvertisingList";
		public static String AddCollection = "AddCollection";
		public static String CancelCollection = "CancelCollection";
		public static String ProgramCollection = "ProgramCollection";
		public static String ResetPass = "ResetPass";
		public static String UpdatePass = "UpdatePass";
		public static String AddFeedback = "AddFeedback";
		public static String GetVersionInfo = "GetVersionInfo";
		public static String UpdateNickName = "UpdateNickName";
		public static String NewAddReplie = "GunNiMeiDePingLun";
	}
	public static boolean isKeyHomeClick;
	
	

    
}
