/*
 * Fetches XML lists from endpoints on one host and turns each into a list of beans, using an
 * XmlPullParser. The URL builders put the request parameters into the query string, and each
 * get…XmlInfo method opens a stream through ConnectionUtil.openConn and walks the parse events. On
 * the start tag of a record element it creates a fresh bean, fills that bean's fields from the
 * text events that follow, and appends it to the list when the record's end tag arrives. The
 * methods share no state, so each call makes its own connection, parser and list.
 */
package com.zenvito.ys.data.parse;

import com.zenvito.ys.data.Directory_Bean;
import com.zenvito.ys.data.DoctorSuggest_Bean;
import com.zenvito.ys.data.MedSimpleInfo_Bean;
import com.zenvito.ys.data.MyInformBean;
import com.zenvito.ys.data.NewsBean;
import com.zenvito.ys.data.Pharmacist_Suggest;
import com.zenvito.ys.data.Version_Bean;
import com.zenvito.ys.http.ConnectionUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 
 * @ClassName: ParseXml
 * @Description: 解析xml的类
 * 
 */
public class ParseXml {
	// 版本号请求路径
	public static final String URL_VERSION = "http://data.example:9444/Verup!getVersion";
	// 资料库变更日志请求路径
	public static final String URL_CHANGE_LOG="http://data.example:9444/DataRz!ListDataRz";
	// 获取最新的新闻
	public static final String URL_MAIN_NEWS="http://data.example:9444/News!getMaxNewsjk";
	
	
	/**
	 * The sort value is form-encoded as UTF-8, so a space becomes '+', while version is appended
	 * unencoded. For example, sort "a b" with version "3" gives "...vtable=a+b&vno=3". UTF-8
	 * support is required of every Java platform, so the catch branch that would leave the URL
	 * null does not run in practice.
	 */
	public static String getDirectoryURL(String sort, String version) {
		String url = null;
		try {
			url = "http://data.example:9444/Verup!getVerupda?vtable="
					+ URLEncoder.encode(sort, "UTF-8") + "&vno=" + version;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 
	 * @Method: getPharmacistSuggestURL
	 * @param pid
	 * @return
	 * 
	 */
	public static String getPharmacistSuggestURL(int pid) {
		// An int needs no encoding because it is written in plain decimal. For example, pid 12
		// gives "...DrugEdulistEx?cid=12".
		return "http://data.example:9444/UseMed!DrugEdulistEx?cid=" + pid;
	}

	/**
	 * 
	 * @Method: getDoctorSuggestURL
	 * @param pid
	 * @return
	 * 
	 */
	public static String getDoctorSuggestURL(int pid) {
		// Built the same way as the pharmacist URL, only against another endpoint. For example,
		// pid 7 gives "...YsjylistEx?cid=7".
		return "http://data.example:9444/UseMed!YsjylistEx?cid=" + pid;
	}

	/**
	 * 
	 * @Method: getMedDescriptionURL
	 * @param cid
	 * @return
	 * 
	 */
	public static String getMedDescriptionURL(int cid) {
		// The medicine parser takes a finished URL rather than an id, so a URL built here can be
		// handed straight to getMedDescripationXmlInfo.
		return "http://data.example:9444/UseMed!FindMedListEx?cid=" + cid;
	}

	/**
	 * Only the keyword is encoded; the page number is appended as a decimal. For example, keyWord
	 * "x y" with page 2 gives "...name=x+y&currentPage=2".
	 */
	public static String getSearchMedURL(String keyWord, int page) {
		String url = null;
		try {
			url = "http://data.example:9444/UseMed!FindMedListMH?name="
					+ URLEncoder.encode(keyWord, "UTF-8") + "&currentPage="
					+ page;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * Java treats charset names without regard to case, so "utf-8" here encodes the same way as
	 * "UTF-8" in the other builders.
	 */
	public static String getSearchPharUrl(String keyWord, int page) {
		String url = null;
		try {
			url = "http://data.example:9444/UseMed!FindDrugeduList?title="
					+ URLEncoder.encode(keyWord, "utf-8") + "&currentPage=" + page;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;

	}

	/**
	 * 
	 * @Method: getVersionXmlInfo
	 * @Description: 获得最新版本号的方法
	 * @return
	 * 
	 */
	public static List<Version_Bean> getVersionXmlInfo() {
		// The list stays null until the START_DOCUMENT event is handled, so it is still null if
		// creating the parser or opening the connection throws.
		List<Version_Bean> list = null;
		Version_Bean version = null;
		try {
			/** 初始化PULL解析器 */
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			/** 打开连接到URL的InputStream */
			InputStream is = ConnectionUtil.openConn(URL_VERSION);
			// The encoding is given explicitly, so the parser decodes the stream as UTF-8 and does
			// not detect the charset itself.
			xmlPullParser.setInput(is, "UTF-8");
			/** 获取事件类型 */
			int eventType = xmlPullParser.getEventType();
			// Holds the most recent start or end tag name; each TEXT event is routed to a field by
			// it, so text goes to the field of the nearest preceding tag.
			// Whitespace-only text, such as the indentation between elements, is no field's value
			// and is skipped.
			String name = null;
			// Each pass handles the current event and then moves on with next() at the end of the
			// loop. END_DOCUMENT therefore ends the loop without ever reaching the switch.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// Right after setInput, getEventType reports START_DOCUMENT, so the list is
					// created on the first pass, before any record can be added to it.
					list = new ArrayList<Version_Bean>();
					break;
				case XmlPullParser.START_TAG:
					name = xmlPullParser.getName();
					// Only the record element creates a bean. Every other start tag just updates
					// name, which then picks the field that the next text fills.
					if ("versionupdate".equals(name)) {
						version = new Version_Bean();
						
					}
					break;
				case XmlPullParser.END_TAG:
					name = xmlPullParser.getName();
					// The finished bean is added when its own record element closes. Resetting the
					// holder to null means the next record always starts from a new object.
					if ("versionupdate".equals(name)) {
						list.add(version);
						version = null;
					}
					break;
				case XmlPullParser.TEXT:
					if (xmlPullParser.isWhitespace()) {
						break;
					}
					String text = xmlPullParser.getText();
					if ("vname".equals(name)) {
						version.setVname(text);
					} else if ("vid".equals(name)) {
						// Integer.parseInt throws NumberFormatException on text that is not a
						// plain integer. Neither catch clause below handles that exception, so it
						// leaves this method and reaches the caller.
						version.setVid(Integer.parseInt(text));
					} else if ("vno".equals(name)) {
						// If the same field tag appears twice inside one record, the later text
						// overwrites the earlier value.
						version.setVno(text);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			// The stream is closed here only after the loop has reached END_DOCUMENT.
			is.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 获取指定目录的xml数据
	public static List<Directory_Bean> getDirectoryXmlInfo(
			String dataName, String version) {
		// Works the same way as getVersionXmlInfo, but it reads the table named by dataName at the
		// given version.
		List<Directory_Bean> list = null;
		Directory_Bean di = null;
		try {
			/** 初始化PULL解析器 */
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			/** 打开连接到URL的InputStream */
			InputStream is = ConnectionUtil
					.openConn(getDirectoryURL(dataName, version));
			xmlPullParser.setInput(is, "UTF-8");
			/** 获取事件类型 */
			int eventType = xmlPullParser.getEventType();
			String name = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<Directory_Bean>();
					break;
				case XmlPullParser.START_TAG:
					name = xmlPullParser.getName();
					// Any of five element names counts as a record, so this one method can parse
					// whichever of those tables the server returns. For example,
					// <medclass><cid>5</cid><name>X</name></medclass> yields one Directory_Bean
					// with cid 5 and name X.
					if ("jyzclass".equals(name) || "drugedu".equals(name)
							|| "findmed".equals(name) || "ysjyml".equals(name)
							|| "medclass".equals(name)) {
						di = new Directory_Bean();
					}
					break;
				case XmlPullParser.END_TAG:
					name = xmlPullParser.getName();
					// The end check lists the same five names as the start check. A name added to
					// one check must also be added to the other, or no record with that name is
					// ever appended.
					if ("jyzclass".equals(name) || "drugedu".equals(name)
							|| "findmed".equals(name) || "ysjyml".equals(name)
							|| "medclass".equals(name)) {
						list.add(di);
						di = null;
					}
					break;
				case XmlPullParser.TEXT:
					if (xmlPullParser.isWhitespace()) {
						break;
					}
					String text = xmlPullParser.getText();
					if ("cid".equals(name)) {
						// cid and pid are parsed as integers, while name and vno are stored as
						// text.
						di.setCid(Integer.parseInt(text));
					} else if ("pid".equals(name)) {
						di.setPid(Integer.parseInt(text));
					} else if ("name".equals(name)) {
						di.setName(text);
					} else if ("vno".equals(name)) {
						di.setVno(text);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			is.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * @Method: getPharmacistXmlInfo
	 * @Description: 获得指定ID的药师列表
	 * @param pid
	 * @return
	 * 
	 */
	public static List<Pharmacist_Suggest> getPharmacistXmlInfo(int pid) {
		// Records are Drugeducation elements; setTitle receives the title element text.
		List<Pharmacist_Suggest> list = null;
		Pharmacist_Suggest p = null;
		try {
			/** 初始化PULL解析器 */
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			/** 打开连接到URL的InputStream */
			InputStream is = ConnectionUtil
					.openConn(getPharmacistSuggestURL(pid));
			xmlPullParser.setInput(is, "UTF-8");
			/** 获取事件类型 */
			int eventType = xmlPullParser.getEventType();
			String name = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<Pharmacist_Suggest>();
					break;
				case XmlPullParser.START_TAG:
					name = xmlPullParser.getName();
					// Tag matching is case sensitive. This overload expects "Drugeducation" with a
					// capital D, unlike the keyword search below.
					if ("Drugeducation".equals(name)) {
						p = new Pharmacist_Suggest();
						
					}
					break;
				case XmlPullParser.END_TAG:
					name = xmlPullParser.getName();
					if ("Drugeducation".equals(name)) {
						list.add(p);
						p = null;
					}
					break;
				case XmlPullParser.TEXT:
					if (xmlPullParser.isWhitespace()) {
						break;
					}
					String text = xmlPullParser.getText();
					// The fields are routed exactly as in the keyword search, and only deid is
					// parsed as a number.
					if ("deid".equals(name)) {
						p.setDeid(Integer.parseInt(text));
					} else if ("title".equals(name)) {
						p.setTitle(text);
					} else if ("size".equals(name)) {
						p.setSize(text);
					} else if ("contentUrl".equals(name)) {
						p.setContentUrl(text);
					}
					
					break;
				}
				eventType = xmlPullParser.next();
			}
			is.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * This is the keyword search overload. It reads one page of results from getSearchPharUrl and
	 * maps them into the same bean as the id-based lookup.
	 */
	public static List<Pharmacist_Suggest> getPharmacistXmlInfo(
			String keyWord, int page) {
		List<Pharmacist_Suggest> list = null;
		Pharmacist_Suggest p = null;
		try {
			/** 初始化PULL解析器 */
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			/** 打开连接到URL的InputStream */
			InputStream is = ConnectionUtil.openConn(getSearchPharUrl(keyWord,
					page));
			xmlPullParser.setInput(is, "UTF-8");
			/** 获取事件类型 */
			int eventType = xmlPullParser.getEventType();
			String name = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<Pharmacist_Suggest>();
					break;
				case XmlPullParser.START_TAG:
					name = xmlPullParser.getName();
					// Here the record element is the lowercase "drugeducation", so a response that
					// uses the capitalised tag would yield an empty list.
					if ("drugeducation".equals(name)) {
						p = new Pharmacist_Suggest();
					}
					break;
				case XmlPullParser.END_TAG:
					name = xmlPullParser.getName();
					if ("drugeducation".equals(name)) {
						list.add(p);
						p = null;
					}
					break;
				case XmlPullParser.TEXT:
					if (xmlPullParser.isWhitespace()) {
						break;
					}
					String text = xmlPullParser.getText();
					if ("deid".equals(name)) {
						p.setDeid(Integer.parseInt(text));
					} else if ("title".equals(name)) {
						p.setTitle(text);
					} else if ("size".equals(name)) {
						p.setSize(text);
					} else if ("contentUrl".equals(name)) {
						p.setContentUrl(text);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			is.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * @Method: getDoctorXmlInfo
	 * @Description: 获得指定ID的医生建议列表
	 * @param id
	 * @return
	 * 
	 */
	public static List<DoctorSuggest_Bean> getDoctorXmlInfo(int id) {
		// The records are TYsjy elements, taken from the URL that getDoctorSuggestURL builds for
		// the given id.
		List<DoctorSuggest_Bean> list = null;
		DoctorSuggest_Bean doctorSuggest_Bean = null;
		try {
			/** 初始化PULL解析器 */
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			/** 打开连接到URL的InputStream */
			InputStream is = ConnectionUtil.openConn(getDoctorSuggestURL(id));
			xmlPullParser.setInput(is, "UTF-8");
			/** 获取事件类型 */
			int eventType = xmlPullParser.getEventType();
			String name = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<DoctorSuggest_Bean>();
					break;
				case XmlPullParser.START_TAG:
					name = xmlPullParser.getName();
					if ("TYsjy".equals(name)) {
						doctorSuggest_Bean = new DoctorSuggest_Bean();
					}
					break;
				case XmlPullParser.END_TAG:
					name = xmlPullParser.getName();
					if ("TYsjy".equals(name)) {
						list.add(doctorSuggest_Bean);
						doctorSuggest_Bean = null;
					}
					break;
				case XmlPullParser.TEXT:
					if (xmlPullParser.isWhitespace()) {
						break;
					}
					String text = xmlPullParser.getText();
					// The names are shifted across: the text of yid is stored with setCid, and the
					// text of cid is stored with setPid. For example, <yid>9</yid><cid>3</cid>
					// gives cid 9 and pid 3.
					if ("yid".equals(name)) {
						doctorSuggest_Bean.setCid(Integer.parseInt(text));
					} else if ("cid".equals(name)) {
						doctorSuggest_Bean.setPid(Integer.parseInt(text));
					} else if ("title".equals(name)) {
						doctorSuggest_Bean.setTitle(text);
					} else if ("size".equals(name)) {
						doctorSuggest_Bean.setSize(text);
					} else if ("zuoze".equals(name)) {
						doctorSuggest_Bean.setAuthor(text);
					} else if ("time".equals(name)) {
						doctorSuggest_Bean.setTime(text);
					} else if ("contentUrl".equals(name)) {
						doctorSuggest_Bean.setContentUrl(text);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			is.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * @Method: getMedDescripationXmlInfo
	 * @Description: 获得药品说明的xml数据
	 * @param url
	 * @return
	 * 
	 */
	public static List<MedSimpleInfo_Bean> getMedDescripationXmlInfo(String url) {
		// The URL is opened exactly as given. Records are Medicine elements, and only MId is
		// parsed as a number.
		List<MedSimpleInfo_Bean> list = null;
		MedSimpleInfo_Bean med = null;
		try {
			/** 初始化PULL解析器 */
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			/** 打开连接到URL的InputStream */
			InputStream is = ConnectionUtil.openConn(url);
			xmlPullParser.setInput(is, "UTF-8");
			/** 获取事件类型 */
			int eventType = xmlPullParser.getEventType();
			String name = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<MedSimpleInfo_Bean>();
					break;
				case XmlPullParser.START_TAG:
					name = xmlPullParser.getName();
					if ("Medicine".equals(name)) {
						med = new MedSimpleInfo_Bean();
					}
					break;
				case XmlPullParser.END_TAG:
					name = xmlPullParser.getName();
					if ("Medicine".equals(name)) {
						list.add(med);
						med = null;
					}
					break;
				case XmlPullParser.TEXT:
					if (xmlPullParser.isWhitespace()) {
						break;
					}
					String text = xmlPullParser.getText();
					if ("MId".equals(name)) {
						med.setMid(Integer.parseInt(text));
					} else if ("MName".equals(name)) {
						med.setmName(text);
					} else if ("MPznum".equals(name)) {
						med.setmStandardnum(text);
					} else if ("MPname".equals(name)) {
						med.setmNickName(text);
					} else if ("MProducer".equals(name)) {
						med.setmProducer(text);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			is.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * @Method: getNewsXmlInfo
	 * @Description: 获得新闻的数据
	 * @param url
	 * @return
	 * 
	 */
	public static List<NewsBean> getNewsXmlInfo(String url) {
		List<NewsBean> list = null;
		NewsBean news = null;
		try {
			/** 初始化PULL解析器 */
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			/** 打开连接到URL的InputStream */
			InputStream is = ConnectionUtil.openConn(url);
			xmlPullParser.setInput(is, "UTF-8");
			/** 获取事件类型 */
			int eventType = xmlPullParser.getEventType();
			String name = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<NewsBean>();
					break;
				case XmlPullParser.START_TAG:
					name = xmlPullParser.getName();
					if ("TNews".equals(name)) {
						news = new NewsBean();
					}
					break;
				case XmlPullParser.END_TAG:
					name = xmlPullParser.getName();
					if ("TNews".equals(name)) {
						list.add(news);
						news = null;
					}
					break;
				case XmlPullParser.TEXT:
					if (xmlPullParser.isWhitespace()) {
						break;
					}
					String text = xmlPullParser.getText();
					if ("nid".equals(name)) {
						news.setNid(Integer.parseInt(text));
					} else if ("type".equals(name)) {
						news.setType(text);
					} else if ("subject".equals(name)) {
						news.setSubject(text);
					} else if ("updatedate".equals(name)) {
						news.setUpdateDate(text);
					} else if ("xwzy".equals(name)) {
						// The xwzy element is stored as the news content, while contenturl is kept
						// separately as a link.
						news.setContent(text);
					} else if ("imageurl".equals(name)) {
						// String.replace changes every occurrence of "a_", not just the first. For
						// example, "pica_1.jpg" becomes "pic_1.jpg", and "a_ba_c" becomes "_b_c".
						news.setImageUrl(text.replace("a_", "_"));
					} else if ("contenturl".equals(name)) {
						news.setContentUrl(text);
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			is.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * @Method: getInformXmlInfo
	 * @Description: 获得推送通知的xml数据
	 * @return
	 * 
	 */
	public static List<MyInformBean> getInformXmlInfo() {
		List<MyInformBean> list = null;
		MyInformBean myInformBean = null;
		try {
			/** 初始化PULL解析器 */
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			/** 打开连接到URL的InputStream */
			InputStream is = ConnectionUtil
					.openConn("http://data.example:9444/Ts!getGbtslist");
			xmlPullParser.setInput(is, "UTF-8");
			/** 获取事件类型 */
			int eventType = xmlPullParser.getEventType();
			String name = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<MyInformBean>();
					break;
				case XmlPullParser.START_TAG:
					name = xmlPullParser.getName();
					if ("TTuisong".equals(name)) {
						myInformBean = new MyInformBean();
					}
					break;
				case XmlPullParser.END_TAG:
					name = xmlPullParser.getName();
					if ("TTuisong".equals(name)) {
						list.add(myInformBean);
						myInformBean = null;
					}
					break;
				case XmlPullParser.TEXT:
					if (xmlPullParser.isWhitespace()) {
						break;
					}
					String text = xmlPullParser.getText();
					if ("tid".equals(name)) {
						// Only tid is parsed as a number. All the other notification fields are
						// stored as the raw text, including readflag.
						myInformBean.setTid(Integer.parseInt(text));
					} else if ("msglx".equals(name)) {
						myInformBean.setType(text);
					} else if ("datetime".equals(name)) {
						myInformBean.setDatetime(text);
					}else if("msgcontent".equals(name)){
						myInformBean.setContent(text);
					}else if("msgtitle".equals(name)){
						myInformBean.setTitle(text);
					}else if("msgurl".equals(name)){
						myInformBean.setUrl(text);
					}else if("filename".equals(name)){
						myInformBean.setFileName(text);
					}else if("fslx".equals(name)){
						myInformBean.setFileType(text);
					}else if("readflag".equals(name)){
						myInformBean.setReadFlag(text);
					}
					
					
					break;
				}
				eventType = xmlPullParser.next();
			}
			is.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * @Method: getChangeLogXmlInfo
	 * @Description: 获得变更日志的xml数据
	 * @return
	 * 
	 */
	public static List<String[]> getChangeLogXmlInfo(){
		// Each entry is a two-slot array rather than a bean: slot 0 holds the time text and slot 1
		// holds the content text.
		List<String[]> list = null;
		String[] strs = null;
		try {
			/** 初始化PULL解析器 */
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			/** 打开连接到URL的InputStream */
			InputStream is = ConnectionUtil
					.openConn(URL_CHANGE_LOG);
			xmlPullParser.setInput(is, "UTF-8");
			/** 获取事件类型 */
			int eventType = xmlPullParser.getEventType();
			String name = null;
			/**
			 * strs[0]表示升级时间 strs[1]表示升级所做的工作
			 */
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<String[]>();
					break;
				case XmlPullParser.START_TAG:
					name = xmlPullParser.getName();
					if ("TSjrz".equals(name)) {
						// The array starts with both slots null, so a TSjrz record missing either
						// the time or the content child is added with that slot still null.
						strs = new String[2];
					}
					break;
				case XmlPullParser.END_TAG:
					name = xmlPullParser.getName();
					if ("TSjrz".equals(name)) {
						list.add(strs);
						strs = null;
					}
					break;
				case XmlPullParser.TEXT:
					if (xmlPullParser.isWhitespace()) {
						break;
					}
					String text = xmlPullParser.getText();
					// Only the time and content elements are read. Text under any other tag inside
					// a TSjrz record is ignored.
					if ("time".equals(name)) {
						strs[0]=text;
					} else if ("content".equals(name)) {
						strs[1]=text;
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
			is.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}
	
}
