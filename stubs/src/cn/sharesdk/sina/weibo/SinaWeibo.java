// Stand-in for the ShareSDK Sina Weibo platform (not served): only its name, which OnekeyShare is told.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
