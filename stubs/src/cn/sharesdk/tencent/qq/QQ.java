// Stand-in for the ShareSDK QQ platform (not served): only its name, which OnekeyShare is told.
package cn.sharesdk.tencent.qq;

public class QQ {

	public static final String NAME = "QQ";
}
