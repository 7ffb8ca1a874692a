package com.zenvito.ys.function;

/**
 * 精信药师功能模块使用到的常量值
 * 
 * 
 */
public class JXParameter {
	/** 用药指南用药描述用到的数据编号 */
	public final static String CONTENT_NEWS_ID = "news_id";
	/** 热点资讯和动态消息用来标记的文件名称 */
	public final static String NEWS_NAME = "news";
	/** 获取用药指南等信息的xml解析路径地址的参数 */
	public final static String MARK_START = "start";
	/** 获取信息条目的个数的参数 */
	public final static String MARK_LOAD_TIME = "loadTime";
	/** 获取消息提示是否有内容更新选项的文件标记的常量 */
	public final static String MARK_INFORM = "informRed";
	/** 获取用户信息的文件标记的常量 */
	public final static String MARK_LOGIN = "loginInfo";
	/** 获取用户名和密码的文件标记的常量 */
	public final static String MARK_NAME_PASSWORD = "loginName";
	/** 点滴建议网页标题的文字的常量值 */
	public final static String WEB_TITLE = "title";
	/** 点滴建议网页适用于微信分享显示的图片地址的常量值 */
	public final static String WEB_IMAGE_URL = "imageUrl";
	/** 点滴建议网页内容在点滴数据库的URL地址 */
	public final static String WEB_CONTENT_URL = "contentUrl";
	/** 点滴建议网页适用于微博和邮件分享显示的主题的常量值 */
	public final static String WEB_SUBJECT = "subject";
	/** 点滴建议网页适用于微博和邮件分享显示的内容的常量值 */
	public final static String WEB_CONTENT = "content";
	/** 新浪微博接口得到的App Key */
	public final static String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
	/** 新浪微博接口得到的回调页Url */
	public final static String WEIBO_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	/** 新浪微博接口信息 */
  public final static String WEIBO_SCOPE = 
			"email,direct_messages_read,direct_messages_write,"
      + "friendships_groups_read,friendships_groups_write," + "statuses_to_me_read,"
      + "follow_app_official_microblog," + "invitation_write";
	/** 腾讯微信AppID */
	public final static String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	/** 搜索药品是从用药指南中搜索的，所以编号为1 */
	public static final int TYPE_SEARCH_MAIN = 1;
	/** 搜索药品是从医保中搜索的，所以编号为2 */
	public static final int TYPE_SEARCH_MED = 2;
	/** 搜索药品是从药师建议中搜索的，所以编号为3 */
	public static final int TYPE_SEARCH_PHAR = 3;
	/** 比较网页内容的id时加载的为从医生用药测算中获取的网址 */
	public static final int URL_TYPE_DOCTOR_SUGGEST = 0;
	/** 比较网页内容的id时加载的为从药师建议中获取的网址 */
	public static final int URL_TYPE_PHARMACIST_SUGGEST = 1;
	/** 比较网页内容的id时加载的为从热点资讯和动态消息中获取的网址 */
	public static final int URL_TYPE_NEWS = 2;
}
