/*
 * 替代品: 外部工具库 gzq.utils 无法从仓库获取, 此处仅按调用者写出所用的方法.
 */
package gzq.utils.release;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtilRK {

	/**
	 * 格式化时间为 yyyy-MM-dd HH:mm:ss
	 * 
	 * @param date
	 *            时间
	 * @return 格式化后的字符串, 时间为空时返回null
	 */
	public static String formatTime(Date date) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
