package cn.talvavo.net;

import cn.talvavo.util.CacheUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * HTTP requests of the app. Answers are read as UTF-8; a failed request gives null.
 */
public class HttpUtils {
	private static final int CONNECT_TIMEOUT = 20 * 1000;
	private static final int READ_TIMEOUT = 60 * 1000;
	private static final String CHARSET = "UTF-8";

	/**
	 * GET url.
	 * @param isRefresh false: the answer kept in the file cache for this url is returned when there is one
	 * @param isCookie send the session cookie and keep the one the server sets
	 * @param isCache write the answer to the file cache for this url
	 */
	public static String getJsonString(String url, boolean isRefresh, boolean isCookie, boolean isCache) {
		File cacheFile = CacheUtils.getCacheFile(url);
		if (!isRefresh && cacheFile.isFile()) {
			try {
				return readStream(new FileInputStream(cacheFile));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url, isCookie);
			return readAnswer(conn, isCookie, isCache ? cacheFile : null);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * POST the map as multipart/form-data: a value whose key starts with "file" is the path of a
	 * file sent as a file part, the others are text fields.
	 */
	public static String getMultiPostResult(String url, Map<String, String> map, boolean isCookie, boolean isCache) {
		String boundary = "----talvavo" + System.currentTimeMillis();
		HttpURLConnection conn = null;
		try {
			conn = openConnection(url, isCookie);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				out.write(("--" + boundary + "\r\n").getBytes(CHARSET));
				if (key.startsWith("file")) {
					File file = new File(entry.getValue());
					String type = URLConnection.guessContentTypeFromName(file.getName());
					out.write(("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName() + "\"\r\n"
							+ "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes(CHARSET));
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
				} else {
					out.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n").getBytes(CHARSET));
					out.write((entry.getValue() == null ? "" : entry.getValue()).getBytes(CHARSET));
				}
				out.write("\r\n".getBytes(CHARSET));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
			out.flush();
			out.close();
			return readAnswer(conn, isCookie, isCache ? CacheUtils.getCacheFile(url) : null);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static HttpURLConnection openConnection(String url, boolean isCookie) throws IOException {
		// Query values come URL-encoded (ApiName.getApiGetUrl); a path the server names (an image's)
		// may still hold spaces or other than ASCII: those bytes are escaped for the request line.
		byte[] bytes = url.getBytes(CHARSET);
		StringBuilder ascii = new StringBuilder();
		for (byte b : bytes) {
			int c = b & 0xFF;
			if (c > ' ' && c < 0x7F) {
				ascii.append((char) c);
			} else {
				ascii.append(String.format("%%%02X", c));
			}
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(ascii.toString()).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setUseCaches(false);
		conn.setRequestProperty("Accept-Charset", CHARSET);
		String cookie = CookieUtils.getCookie();
		if (isCookie && cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		return conn;
	}

	/**
	 * The body of a 200 answer (else null); keeps its cookie when isCookie, writes it to cacheFile
	 * when that is not null.
	 */
	private static String readAnswer(HttpURLConnection conn, boolean isCookie, File cacheFile) throws IOException {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		if (isCookie) {
			StringBuilder cookie = new StringBuilder();
			for (int i = 1; conn.getHeaderFieldKey(i) != null; i++) {
				if (conn.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie")) {
					String value = conn.getHeaderField(i);
					int end = value.indexOf(';');
					cookie.append(cookie.length() == 0 ? "" : "; ").append(end < 0 ? value : value.substring(0, end));
				}
			}
			if (cookie.length() != 0) {
				CookieUtils.setCookie(cookie.toString());
			}
		}
		String result = readStream(conn.getInputStream());
		if (cacheFile != null) {
			cacheFile.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(cacheFile);
			try {
				out.write(result.getBytes(CHARSET));
			} finally {
				out.close();
			}
		}
		return result;
	}

	private static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		return out.toString(CHARSET);
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}
}
