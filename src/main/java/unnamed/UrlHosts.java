/*
 * Helpers for comparing URLs, hosts and domain rules. getHost takes the host out of network URLs
 * and returns an empty string for other text. getHostOrSelf passes non-network strings through
 * unchanged, so rules can be bare host names. matchesHost and sameHost build on these two. Each
 * Any variant stops at the first match, and returns false for a null or empty array. Failures are
 * logged and reported as false, null or an empty string.
 */
package unnamed;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.URLUtil;

import apkmanager.stringen.v1.StringDecoder;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class UrlHosts {

	/**
	 * Empty input gives null. A non-network string, such as a bare host name, is returned as is.
	 * Anything else goes to getHost.
	 */
	public static String getHostOrSelf(String host) {
		if (TextUtils.isEmpty(host)) {
			LogUtil.error(
					StringDecoder.decodeString("").intern(),
					StringDecoder.decodeString("").intern());
			return null;
		}
		if (!URLUtil.isNetworkUrl(host)) {
			return host;
		} else {
			return getHost(host);
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String getHost(String urlString) {
		// Empty input is returned as it came, so null stays null and an empty string stays empty.
		if (TextUtils.isEmpty(urlString)) {
			LogUtil.error(
					StringDecoder.decodeString("").intern(),
					StringDecoder.decodeString("").intern());
			return urlString;
		}
		try {
			if (!URLUtil.isNetworkUrl(urlString)) {
				LogUtil.warn(
						StringDecoder.decodeString("").intern(),
						StringDecoder.decodeString("").intern());
				return "";
			}
			// A regex replacement with decoded pattern and replacement rewrites the URL before
			// java.net.URL parses it.
			urlString = urlString.replaceAll(
					StringDecoder.decodeString("").intern(),
					StringDecoder.decodeString("").intern());
			return new URL(urlString).getHost();
		} catch (MalformedURLException e) {
			LogUtil.warn(
					StringDecoder.decodeString("").intern(),
					StringDecoder.decodeString("").intern() + e.getMessage());
			return "";
		}
	}

	/**
	 * 判断host是否匹配domains中的任一域
	 */
	public static boolean matchesAnyDomain(String host, String[] domains) {
		if (domains == null || domains.length == 0) {
			LogUtil.warn(
					StringDecoder.decodeString("").intern(),
					StringDecoder.decodeString("").intern());
			return false;
		}
		boolean matches = false;
		for (String domain : domains) {
			// The host is passed to matchesDomain as its url argument.
			if (matchesDomain(host, domain)) {
				matches = true;
				break;
			}
		}
		return matches;
	}

	/**
	 * URL是否匹配域
	 * 
	 * @return 任一参数为空字串时为 false
	 */
	public static boolean matchesDomain(String url, String domain) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(domain)) {
			return false;
		}
		// A url containing either of two decoded substrings is rejected before any comparison.
		if (url.contains(StringDecoder
				.decodeString("").intern()) || url.contains(StringDecoder
						.decodeString("").intern())) {
			Log.e(StringDecoder.decodeString("").intern(),
					StringDecoder.decodeString("").intern());
			return false;
		}
		// A url matches when it equals the domain, or starts with the domain followed by one of
		// two decoded suffixes.
		if (!domain.equals(url) && 
				!url.startsWith(domain + StringDecoder
						.decodeString("").intern()) && 
				!url.startsWith(domain + StringDecoder
						.decodeString("").intern())) {

			// 只有url比domain恰好多一级路径时，才按前缀比较
			if (domain
					.endsWith(StringDecoder.decodeString("").intern())) {
				// The fallback applies only when the domain ends with a decoded suffix. The url
				// needs exactly one more path segment than the domain: for example, 2 domain
				// segments and 3 url segments goes on to the prefix check, while 4 url segments
				// gives false.
				List<String> domainPath = Uri.parse(domain).getPathSegments();
				List<String> hostPath = Uri.parse(url).getPathSegments();
				if (hostPath.size() - domainPath.size() != 1) {
					return false;
				}
				return url.startsWith(domain);
			} else {
				return false;
			}
		} else {
			return true;
		}
	}

	public static boolean matchesAnyHost(String host, String[] hosts) {
		if (hosts == null || hosts.length == 0) {
			LogUtil.warn(
					StringDecoder.decodeString("").intern(),
					StringDecoder.decodeString("").intern());
			return false;
		}
		boolean matches = false;
		for (String host2 : hosts) {
			if (matchesHost(host, host2)) {
				matches = true;
				break;
			}
		}
		return matches;
	}

	/**
	 * 判断host是否以rule的host结尾（其前缀须符合规则），如果是相等，也算。
	 */
	public static boolean matchesHost(String host, String rule) {
		// The host goes through getHost, so a bare host name without a network scheme becomes
		// empty and is rejected. The rule goes through getHostOrSelf, so bare names are allowed
		// there.
		host = getHost(host);
		if (TextUtils.isEmpty(host) || TextUtils.isEmpty(rule)) {
			LogUtil.warn(
					StringDecoder.decodeString("").intern(),
					StringDecoder.decodeString("").intern());
			return false;
		}
		rule = getHostOrSelf(rule);
		if (TextUtils.isEmpty(rule)) {
			Log.e(StringDecoder.decodeString("").intern(),
					StringDecoder.decodeString("").intern());
			return false;
		}

		boolean match = rule.equals(host);
		if (match) {
			return true;
		}
		// On a suffix match, keyPrefix is the part of the host before the rule. For example, a
		// host of 15 characters and a rule of 8 give the first 7 characters. That part must end
		// with a decoded suffix and match a decoded regex.
		match = host.endsWith(rule);
		if (match) {
			try {
				// host中rule之前的部分
				String keyPrefix = host.substring(0,
						host.length() - rule.length());
				if (!keyPrefix.endsWith(StringDecoder
						.decodeString("").intern())) {
					return false;
				}
				return keyPrefix.matches(StringDecoder
						.decodeString("").intern());
			} catch (IndexOutOfBoundsException e) {
				LogUtil.warn(
						StringDecoder.decodeString("").intern(),
						StringDecoder.decodeString("").intern() + e.getMessage());
				return false;
			} catch (Exception e) {
				LogUtil.warn(
						StringDecoder.decodeString("").intern(),
						StringDecoder.decodeString("").intern() + e.getMessage());
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * The comparison is one-sided: url1 must be a network URL to produce a host, while url2 may
	 * also be a bare host string.
	 */
	public static boolean sameHost(String url1, String url2) {
		if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2)) {
			Log.e(StringDecoder.decodeString("").intern(),
					StringDecoder.decodeString("").intern());
			return false;
		}

		return TextUtils.equals(getHost(url1), getHostOrSelf(url2));
	}

	public static boolean sameHostAsAny(String url1, String[] urls) {
		if (urls == null || urls.length == 0) {
			LogUtil.warn(
					StringDecoder.decodeString("").intern(),
					StringDecoder.decodeString("").intern());
			return false;
		}
		boolean matches = false;
		// Each entry is compared through sameHost with url1 as the first argument.
		for (String url2 : urls) {
			if (sameHost(url1, url2)) {
				matches = true;
				break;
			}
		}
		return matches;
	}
}
