/*
 * Holds the server endpoint addresses as constants and builds the ones that need a parameter.
 * getMedShareUrl appends a medicine id as a query value. The session-based builders append the raw
 * session id after a ";jsessionid=" path parameter. The two session constants expect callers to
 * add the id themselves.
 */
package com.zenvito.ys.http;

/**
 * 地址类
 * */
public class UrlUtils {

	/** 登錄URL */
	public static final String URL_LOGIN = "https://www.server.example:8443/UseMed!LoginMD5";
	/** 检查新版本URL */
	public static final String URL_UPDATE = "http://www.server.example:9444/VerSj!SelVersno?model=Android_zyys";
	/** 我的通知URL */
	public static final String URL_MY_INFORM = "http://www.server.example:9444/Ts!getGbtslist";
	/** 忘記密碼 */
	public static final String URL_FORGET_PASSWORD = "https://www.server.example:8443/Findpw!getFindPassWord";
	/** 註冊URL */
	public static final String URL_REGISTER = "https://www.server.example:8443/zyys!getRegister";
	/** 获取我的信息URL，后面需要加jsessionid */
	public static final String URL_LOAD_MYDATA = "https://www.server.example:8443/zyys!getShowInfo;jsessionid=";
	/** 更新我的信息URL，后面需要加jsessionid */
	public static final String URL_UPLOAD_MYDATA = "https://www.server.example:8443/zyys!getUpdateInfo;jsessionid=";

	/**
	 * 药品分享URL
	 * 
	 * @param mid
	 *            药品MID
	 * */
	public static String getMedShareUrl(String mid) {
		// The mid is concatenated as given, without encoding.
		return "http://203.0.113.10:9444/sms!ShowMedicine?mid=" + mid;
	}

	/**
	 * 获取修改密码URL
	 * 
	 * @param sessionId
	 *            cookie中的JSESSIONID
	 * */
	public static String getUpdatePasswordUrl(String sessionId) {
		// The sessionId is appended verbatim; a null id becomes the text "null" through string
		// concatenation.
		return "https://www.server.example:8443/zyys!getUpdatePWord;jsessionid="
				+ sessionId;
	}

	/**
	 * 获取我的个人资料头像地址
	 * */
	public static String getAvatarImageUrl(String sessionId) {
		return "https://www.server.example:8443/zyys!getShowUserImage;jsessionid="
				+ sessionId;
	}

	/**
	 * 上传头像
	 * */
	public static String getUploadAvatarImageUrl(String sessionId) {
		return "https://www.server.example:8443/zyys!UploadUserImage;jsessionid="
				+ sessionId;
	}
}
