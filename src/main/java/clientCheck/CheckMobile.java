package clientCheck;

/**
 * 根据User-Agent判断客户端设备
 */
public class CheckMobile {

	// 手机、平板的User-Agent关键字
	private static final String[] MOBILE_WORDS = { "android", "iphone", "ipad", "ipod", "windows phone", "mobile" };

	/**
	 * @param userAgent 小写的User-Agent
	 * @return "mobile" 或 "pc"
	 */
	public static String check(String userAgent) {
		for (String word : MOBILE_WORDS) {
			if (userAgent.contains(word)) {
				return "mobile";
			}
		}
		return "pc";
	}
}
