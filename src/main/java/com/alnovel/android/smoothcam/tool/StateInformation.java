/*
 * Collects device, firmware and location details and writes them to a text file, either as
 * CRLF-separated "key : value" lines or as one JSON object. sendMessigeToFtp is the entry point.
 * It fills the country-name table on first use, then checks the serial, product code, any existing
 * file, the coordinates and the firmware version. Only after those checks does it gather the
 * locale country, app label and a geocoded place name and pick a formatter. Both formatters read
 * the shared static Longitude and Latitude and values from the VersionManager singleton, and turn
 * packed hex versions into dotted form through getBootLoader.
 */
package com.alnovel.android.smoothcam.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.util.Log;

import com.alnovel.android.smoothcam.config.VersionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class StateInformation {
	private static String TAG = "StateInformation";
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Device label for machineModelName, built once at class load from Build.BRAND, a space and
	 * Build.MODEL.
	 */
	private static String photoname = Build.BRAND + " " + Build.MODEL;
	/**
	 * Coordinates in degrees, assigned outside this class; sendMessigeToFtp writes nothing while
	 * both are exactly 0, and both formatters print them with six decimals.
	 */
	public static double Longitude, Latitude;
	//传输的模式，true写入文本格式，false写入JSON格式
	private static boolean transmissionmode;
	/**
	 * Country code to Chinese name table; it stays null until the first sendMessigeToFtp call
	 * fills it, so getCountry depends on that call running first.
	 */
	private static HashMap<String,String> map = null;
	/**
	 * Builds a fresh HashMap; where a code is put twice, as "ID" is, the later put replaces the
	 * earlier value.
	 */
	private static void addCountry(){
		map = new HashMap<>();
		map.put("CN", "中国");
		map.put("AD", "安道尔共和国");
		map.put("SA", "阿拉伯");
		map.put("AI", "安圭拉岛");
		map.put("RU", "俄罗斯");
		map.put("AG", "安提瓜和巴布达");
		map.put("FR", "法国");
		map.put("AR", "阿根廷");
		map.put("DE", "德国");
		map.put("AM", "亚美尼亚");
		map.put("TH", "泰国");
		map.put("TJ", "塔吉克斯坦");
		map.put("TM", "土库曼");
		map.put("TN", "突尼斯");
		map.put("AU", "澳大利亚");
		map.put("TR", "土耳其");
		map.put("AT", "奥地利");
		map.put("RO", "罗马尼亚");
		map.put("BS", "巴哈马");
		map.put("SE", "瑞典");
		map.put("BH", "巴林");
		map.put("NO", "挪威");
		map.put("BD", "孟加拉");
		map.put("BB", "巴巴多斯");
		map.put("HU", "匈牙利");
		map.put("BY", "白俄罗斯");
		map.put("SK", "斯洛伐克");
		map.put("SM", "圣马力诺");
		map.put("SN", "塞内加尔");
		map.put("SO", "索马里");
		map.put("SY", "叙利亚");
		map.put("SZ", "斯威士兰");
		map.put("BE", "比利时");
		map.put("PL", "波兰");
		map.put("BZ", "伯利兹");
		map.put("GR", "希腊");
		map.put("BJ", "贝宁");
		map.put("SR", "塞尔维亚");
		map.put("BM", "百慕大群岛");
		map.put("BO", "玻利维亚");
		map.put("EE", "爱沙尼亚");
		map.put("BW", "博茨瓦纳");
		map.put("LV", "拉脱维亚");
		map.put("BR", "巴西");
		map.put("LT", "立陶宛");
		map.put("BN", "文莱");
		map.put("SI", "斯洛文尼亚");
		map.put("BF", "布基纳法索");
		map.put("HR", "克罗地亚");
		map.put("MM", "缅甸");
		map.put("NL", "荷兰");
		map.put("BG", "保加利亚");
		map.put("DK", "丹麦");
		map.put("BI", "布隆迪");
		map.put("FI", "芬兰");
		map.put("CM", "喀麦隆");
		map.put("IT", "意大利");
		map.put("CA", "加拿大");
		map.put("CF", "中非共和国");
		map.put("MK", "马其顿");
		map.put("CL", "智利");
		map.put("HK", "香港");
		map.put("CO", "哥伦比亚");
		map.put("TW", "台湾");
		map.put("TZ", "坦桑尼亚");
		map.put("CG", "刚果");
		map.put("VN", "越南");
		map.put("YE", "也门");
		map.put("YU", "南斯拉夫联盟");
		map.put("CK", "库克群岛");
		map.put("ID", "印尼");
		map.put("CR", "哥斯达黎加");
		map.put("MY", "马来西亚");
		map.put("CU", "古巴");
		map.put("DJ", "吉布提");
		map.put("DO", "多米尼加共和国");
		map.put("UA", "乌克兰");
		map.put("UG", "乌干达");
		map.put("UY", "乌拉圭");
		map.put("UZ", "乌兹别克");
		map.put("EC", "厄瓜多尔");
		map.put("KR", "韩国");
		map.put("EG", "埃及");
		map.put("SV", "萨尔瓦多");
		map.put("JP", "日本");
		map.put("EE", "爱沙尼亚");
		map.put("UK", "英国");
		map.put("GB", "英国");
		map.put("EN", "英国");
		map.put("ET", "埃塞俄比亚");
		map.put("BD", "孟加拉");
		map.put("FJ", "斐济");
		map.put("US", "美国");
		map.put("GF", "法属圭亚那");
		map.put("GL", "加利西亚");
		map.put("GA", "加蓬");
		map.put("KA", "格鲁吉亚");
		map.put("GM", "冈比亚");
		map.put("IN", "印度");
		map.put("GE", "格鲁吉亚");
		map.put("HE", "希伯来");
		map.put("GH", "加纳");
		map.put("HI", "北印度");
		map.put("GI", "直布罗陀");
		map.put("IS", "冰岛");
		map.put("GD", "格林纳达");
		map.put("GU", "关岛");
		map.put("AO", "安哥拉");
		map.put("GT", "危地马拉");
		map.put("AF", "阿富汗");
		map.put("GN", "几内亚");
		map.put("AL", "阿尔巴尼亚");
		map.put("GY", "圭亚那");
		map.put("DZ", "阿尔及利亚");
		map.put("HT", "海地");
		map.put("HN", "洪都拉斯");
		map.put("ID", "印度尼西亚");
		map.put("IR", "伊朗");
		map.put("IQ", "伊拉克");
		map.put("IE", "爱尔兰");
		map.put("IL", "以色列");
		map.put("JM", "牙买加");
		map.put("JO", "约旦");
		map.put("KH", "柬埔寨");
		map.put("KZ", "哈萨克斯坦");
		map.put("KE", "肯尼亚");
		map.put("KW", "科威特");
		map.put("KG", "吉尔吉斯坦");
		map.put("LA", "老挝");
		map.put("LB", "黎巴嫩");
		map.put("LS", "莱索托");
		map.put("LR", "利比里亚");
		map.put("LY", "利比亚");
		map.put("LI", "列支敦士登");
		map.put("PH", "菲律宾");
		map.put("AE", "阿联酋");
		map.put("AZ", "阿塞拜疆");
		map.put("BL", "巴勒斯坦");
		map.put("CH", "瑞士");
		map.put("CS", "捷克");
		map.put("CY", "塞浦路斯");
		map.put("ES", "西班牙");
		map.put("KP", "北朝鲜");
		map.put("KT", "科特迪瓦共和国");
		map.put("LC", "圣卢西亚");
		map.put("LK", "斯里兰卡");
		map.put("LU", "卢森堡");
		map.put("MA", "摩洛哥");
		map.put("MC", "摩纳哥");
		map.put("MD", "摩尔多瓦");
		map.put("MG", "马达加斯加");
		map.put("ML", "马里");
		map.put("MN", "蒙古");
		map.put("MO", "澳门");
		map.put("MT", "马耳他");
		map.put("MW", "马拉维");
		map.put("MX", "墨西哥");
		map.put("MY", "马来西亚");
		map.put("MZ", "莫桑比克");
		map.put("NA", "纳米比亚");
		map.put("NE", "尼日尔");
		map.put("NG", "尼日利亚");
		map.put("NI", "尼加拉瓜");
		map.put("NP", "尼泊尔");
		map.put("NZ", "新西兰");
		map.put("OM", "阿曼");
		map.put("PA", "巴拿马");
		map.put("PG", "巴布亚新几内亚");
		map.put("PE", "秘鲁");
		map.put("PT", "葡萄牙");
		map.put("PK", "巴基斯坦");
		map.put("PY", "巴拉圭");
		map.put("QA", "卡塔尔");
		map.put("SC", "塞舌尔");
		map.put("SD", "苏丹");
		map.put("SG", "新加坡");
		map.put("SI", "斯诺文尼亚");
		map.put("TD", "乍得");
		map.put("TG", "多哥");
		map.put("VC", "圣文森特岛");
		map.put("VE", "委内瑞拉");
		map.put("ZA", "南非");
		map.put("ZM", "赞比亚");
		map.put("ZR", "扎伊尔");
		map.put("ZW", "津巴布韦");
	}


	/**
	 * Strips one leading zero only when more than one character remains: "05" becomes "5", "0"
	 * stays "0", and "007" becomes "07".
	 */
	private static String deleteZero(String string) {
		if (string.length() > 1 && string.startsWith("0")) {
			string = string.substring(1, string.length());
		}
		return string;
	}

	/**
	 * Reverse-geocodes to the first match's feature name in the default locale. No match makes
	 * get(0) throw, which is caught, so a geocoder error, an empty result or a null name all yield
	 * an empty string.
	 */
	private static String getAddressForLocation(Context ct,double  latitude,double  longitude)
	{
		Geocoder geocoder = new Geocoder(ct, Locale.getDefault());
		String adrressName = "";
		try {
			Address address = geocoder.getFromLocation(latitude, longitude,1).get(0);
			if (address.getFeatureName()!= null){
				adrressName = address.getFeatureName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adrressName;
	}

	/**
	 * Reads the app label through the label resource id in this package's info; any exception in
	 * the lookup or resource read gives null.
	 */
	public static synchronized String getAppName(Context pContext) {
		try {
			PackageInfo pinfo = pContext.getPackageManager().getPackageInfo(
					pContext.getPackageName(), 0);
			return pContext.getResources().getString(pinfo.applicationInfo.labelRes);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String getBootLoader(String bootloader) {
		if (bootloader.length() == 7) {
			bootloader = "0" + bootloader;
		}
		if (bootloader.length() != 8) {
			return "";
		}
		String a = "";
		for (int k = 0; k < 4; k++) {
			int i = Integer.parseInt(bootloader.substring(2 * k, 2 * k + 2), 16);
			if (k==0){
				a =a + i;
			}else{
				a =a +"." + i;
			}
		}
		return a;
	}

	private static String getCountry(String country_code) {
		// Unknown codes, such as "XX", pass through unchanged instead of being replaced.
		return map.get(country_code) != null ? map.get(country_code):country_code;
	}
	
	/**
	 * Joins "key : value" lines with CRLF; the last line, appName, has no terminator.
	 */
	private static String getFTPText(
			String locale_country, int app_version, String address,
			String app_name) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("machineModelName : ").append(photoname).append("\r\n");
		// The text form writes the Chinese name from the table when one exists, whereas the JSON
		// form writes the raw code.
		buffer.append("country : ").append(getCountry(locale_country)!=null ? getCountry(locale_country): locale_country).append("\r\n");
		buffer.append("address : ").append(address).append("\r\n");
		// Longitude comes before latitude, six decimals each; String.format uses the default
		// locale, so the decimal separator may be a comma.
		buffer.append("location : ")
				.append(Longitude > 0 ?
						String.format("%.6f",Longitude)+" "+ String.format("%.6f",Latitude)
						: String.format("%.6f",Longitude)+" "+ String.format("%.6f",Latitude))
				.append("\r\n");
		buffer.append("deviceID : ")
				.append(VersionManager.getInstance().getSerial_number())
				.append("\r\n");
		buffer.append("version_app  : ")
				.append(getBootLoader(Integer.toString(app_version, 16)))
				.append("\r\n");
		buffer.append("bootloader : ")
				.append(getBootLoader(Integer.toString(VersionManager.getInstance().getBootloader(), 16)))
				.append("\r\n");
		buffer.append("deviceCode : ")
				.append(VersionManager.getInstance().getProductCode()+VersionManager.getInstance().getVersionCode())
				.append("\r\n");
		buffer.append("time : ").append(format.format(new Date())).append("\r\n");
		buffer.append("appName : ").append(app_name);
		return buffer.toString();
	}

	/**
	 * Same fields as the text form, as a flat JSON object of string values, with coordinates split
	 * into locationX (longitude) and locationY (latitude). A JSONException is only logged, so the
	 * returned object can hold fewer keys.
	 */
	private static String getJSONString(String locale_country, int app_version, String address, String app_name) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("machineModelName", photoname);
			jsonObject.put("country", locale_country);
			jsonObject.put("address", address);
			jsonObject.put("locationX", String.format("%.6f",Longitude));
			jsonObject.put("locationY", String.format("%.6f",Latitude));
			jsonObject.put("deviceID", VersionManager.getInstance().getSerial_number() + "");
			jsonObject.put("version_app", getBootLoader(Integer.toString(app_version, 16)));
			jsonObject.put("bootloader", getBootLoader(Integer.toString(VersionManager.getInstance().getBootloader(), 16)));
			jsonObject.put("deviceCode", VersionManager.getInstance().getProductCode() + VersionManager.getInstance().getVersionCode());
			jsonObject.put("time", format.format(new Date()));
			jsonObject.put("appName", app_name);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}
	
	/**
	 * Looks up this package's info with flag value 16384; any exception is logged and gives null.
	 */
	private static PackageInfo getPackageInfo(Context context){
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(),16384);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}
	
	private static int getRandomNumber(){
		// Math.random() lies in [0,1), so scaling by 9001, adding 1000 and truncating gives 1000
		// through 10000 inclusive.
		return (int)(Math.random() * 9001 + 1000);
	}
	
	private static int getVersionCode(Context context){
		return getPackageInfo(context).versionCode;
	}
	
	private static String getVision(int code){
		String version = "" + code;
		if (version.length() == 6) {
			version = (version.substring(0, 1)+ "." 
					+ deleteZero(version.substring(1, 3)
							+ "."+ deleteZero(version.substring(3, 4))+ "." + deleteZero(version.substring(4, 6))));
		}else if (version.length() == 7) {
			version = (version.substring(0, 2)
					+ "." + deleteZero(version.substring(2, 4)+ "." + deleteZero(version.substring(4, 5)) + "." 
							+ deleteZero(version.substring(5, 7))));
	  }

		return version;
	}
	/**
	 * 收集设备与位置信息，写入以序列号命名的文本文件
	 */
	public static void sendMessigeToFtp(Context context){
		if (map == null) {
			addCountry();
		}
		// Requires a serial of at least 1000 and a non-null product code before anything is
		// gathered.
		if (VersionManager.getInstance().getSerial_number()==0||VersionManager.getInstance().getSerial_number()<1000||VersionManager.getInstance().getProductCode()==null){
			return ;
		}
		String filePath = "";
		// Stops when FileOpration.TXTFileExist reports true for the bare serial string, although
		// the file written below is named serial-dash-random.
		if (VersionManager.getInstance().getSerial_number()!=0 && FileOpration.TXTFileExist(""+VersionManager.getInstance().getSerial_number())){
			return ;
		}
		// Only both coordinates at exactly 0 stop here; a single zero coordinate still passes.
		if (StateInformation.Longitude==0 && StateInformation.Latitude==0){
			return ;
		}
		String locale_country = context.getResources().getConfiguration().locale.getCountry();
		// Output name is the serial, a dash and a random suffix from 1000 to 10000, e.g.
		// 12345-4821.
		filePath= (VersionManager.getInstance().getSerial_number())+"-"+getRandomNumber();
		// A firmware app version of 0 aborts before any geocoding or file write.
		int app_version = VersionManager.getInstance().getFirmwareapp();
		if (app_version==0){
			return ;
		}
		String app_name = getAppName(context);
		Log.i(TAG, "sendMessigeToFtpvapp: "+app_version);
		// Latitude goes first here, matching Geocoder.getFromLocation's order; the lookup may
		// block on the network.
		String address = getAddressForLocation(context,Latitude, Longitude);

		if (transmissionmode) {
			String text;
			text =  getFTPText(locale_country, app_version, address, app_name);
			FileOpration.creatTXTFile(filePath,text,transmissionmode);
			Log.i(TAG, "sendMessigeToFtp: "+"\n"+text);
		}else {
			String text;
			text =  getJSONString(locale_country, app_version, address, app_name);
			Log.i(TAG, "sendMessigeToFtp: "+"\n"+text);
			FileOpration.creatTXTFile(filePath,text,transmissionmode);
		}
	}
}
