package cn.talvavo.net;

/**
 * The session cookie HttpUtils sends and keeps when asked to.
 */
public class CookieUtils {
	private static String cookie;

	public static synchronized String getCookie() {
		return cookie;
	}

	public static synchronized void setCookie(String value) {
		cookie = value;
	}

	public static synchronized void clearCookie() {
		cookie = null;
	}
}
