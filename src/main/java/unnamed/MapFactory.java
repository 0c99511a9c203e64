package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建 Map&lt;String,Object&gt; 参数的工厂类
 */
public class MapFactory {
	
	/**
	 * 创建一个java map参数，这个map有两个参
	 * @param messageId 消息ID
	 * @param message 具体传递的内容
	 * @return 一个key为String，value为Object类型的map数据结构
	 */
	public static Map<String,Object> createParamMap(int messageId,String message){
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put(StringDecoder.decodeString("").intern(), messageId);
		paramMap.put(StringDecoder.decodeString("").intern(), message);
		return paramMap;
	}
}
