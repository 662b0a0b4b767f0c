// Stand-in for the ShareSDK WeChat moments platform (not served): only its name, which OnekeyShare is told.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
