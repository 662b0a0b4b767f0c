package cn.talvavo.dataclass;

/**
 * Data of the running app: the user, a logged-out UserInfo until someone logs in.
 */
public class LocalData {
	private static LocalData instance = new LocalData();

	private UserInfo userInfo = new UserInfo();

	public static LocalData getInstance() {
		return instance;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
