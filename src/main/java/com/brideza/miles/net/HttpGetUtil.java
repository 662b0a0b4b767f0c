/*
 * Sends one request to a fixed base address built from an endpoint name plus appended query text.
 * It reads the whole response body as UTF-8 and turns it into Java collections through JSONUtil.
 * The query text goes into a form-encoded POST body for two endpoints; every other endpoint uses
 * GET. A non-200 status or any exception is logged and yields null, and the client's connection
 * manager is shut down after each call.
 */
package com.brideza.miles.net;

import android.util.Log;

import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class HttpGetUtil {
	
	/**接口的基础地址*/
	public static final String BaseUrl = "http://api.broadcast.example/program/";
	
	/**
	 * @param params 第一个为接口名，其余依次拼接在地址后面（UserLogin、UserReg 的放在POST正文里）
	 * @return 返回数组时为List，否则为Map；列表类接口返回Map中与接口名同名的值；出错时返回null
	 */
	@SuppressWarnings("null")
	public static Object httpUrlConnection(String... params) {
		Object responseResult = null;
		// params must hold at least the endpoint name; an empty array throws before any request is
		// made.
		String userURL = BaseUrl + params[0];
		
		// Pieces are joined with no separator, so callers pass them already prefixed with "?" or
		// "&"; ("GetCode", "?UserMobile=123") gives BaseUrl + "GetCode?UserMobile=123".
		for(int i = 1; i < params.length; i++){
			userURL += params[i];
		}
		HttpRequestBase httpRequest = new HttpGet(userURL);
		if (params[0].equals("UserLogin") || params[0].equals("UserReg")) {
			// 密码放在POST正文里，不放在地址里
			HttpPost httpPost = new HttpPost(BaseUrl + params[0]);
			// The body is everything after the first '?': "UserLogin?UserMobile=1&PassWord=x"
			// becomes "UserMobile=1&PassWord=x"; with no '?', indexOf gives -1 and the whole
			// address is sent.
			httpPost.setEntity(new StringEntity(userURL.substring(userURL.indexOf('?') + 1), ContentType.APPLICATION_FORM_URLENCODED.withCharset("UTF-8")));
			httpRequest = httpPost;
		}
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode()==HttpStatus.SC_OK){
				InputStream is = httpResponse.getEntity().getContent();
				byte[] buffer = new byte[1024];
				int length = 0;
				// The buffer grows past its initial 10 KB as needed; the loop reads until read
				// returns -1 at end of stream.
				ByteArrayBuffer bab = new ByteArrayBuffer(1024*10); 
				while((length = is.read(buffer)) != -1){
					bab.append(buffer, 0, length);
				}
				
				String data = new String (bab.toByteArray(), "UTF-8");
				is.close();
				
				// The first character picks the shape: a top-level array becomes a List, anything
				// else a Map; an empty body throws here and ends as null.
				if(data.charAt(0) == '['){
					responseResult = JSONUtil.getListFromJson(data);
				}else{
					// These list endpoints wrap their payload under a key equal to the endpoint
					// name, so only that value is returned, or null if the key is absent.
					if (params[0].equals("BroadcastList") || params[0].equals("JingProgramList") || params[0].equals("MaiDongProgramList") || params[0].equals("MengProgramList") || params[0].equals("RecommendList") || params[0].equals("ReplieList")) {
						responseResult = JSONUtil.getMapFromJson(data).get(params[0]);
					} else {
						responseResult = JSONUtil.getMapFromJson(data);
					}
				}
			}else{
				Log.v("tip==", "error response code");
			}
		} catch (Exception e) {
			Log.e("error==", e.getMessage()+"");
		} finally {
			// Runs after both success and failure, so each call gets a fresh client.
			httpClient.getConnectionManager().shutdown();
		}
		return responseResult;
	}
	/**
	 * @param data 需要进行URLEncode编码的字符串
	 * @return 返回的字符串
	 */
	public static String URLencode(String data){
		// The one-argument encode uses the platform default charset and turns spaces into '+'.
		return URLEncoder.encode(data);
	}
}
