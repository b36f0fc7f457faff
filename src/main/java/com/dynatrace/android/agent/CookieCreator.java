package com.dynatrace.android.agent;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dynatrace.android.agent.conf.AgentMode;
import com.dynatrace.android.agent.util.Utility;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps four cookie values in static fields and writes them into the WebView CookieManager for
 * each registered domain.
 */
public final class CookieCreator
{
	// Cookie names
	public static final String COOKIE_NAME_JSA = "dtAdk";
	public static final String COOKIE_NAME_WSA = "dtAdkTag";
	public static final String COOKIE_NAME_JSA_PC = "dtPC";

	public static final String COOKIE_NAME_JSA_DTC = "dtCookie";
	public static final String COOKIE_DELIMTER = "; ";
	/**
	 * resetCookiesAndDomains replaces this set with a new one. Adding a duplicate domain leaves
	 * the set unchanged and returns false.
	 */
	public static Set<String> domains = new HashSet<String>();

	private static final String LOGTAG = Global.LOG_PREFIX
			+ "CookieCreator";

	private static String dtAdkTag;
	private static String dtAdk;
	private static String dtPc;
	private static String dtCookie;

	private CookieCreator()
	{
		// hide constructor
	}

	protected static boolean addDomainForCookies(String domain)
	{
		return domains.add(domain);
	}

	public static void allowFileCookies()
	{
		CookieManager.setAcceptFileSchemeCookies(true);

	}

	public static void deleteCookies(Context context)
	{
		// Each field is cleared before makeCookie, so the cookie is overwritten with an empty
		// value. Only cookies that currently hold a value are rewritten.
		if (null != dtAdkTag)
		{
			dtAdkTag = null;
			setCookie(context, makeCookie(COOKIE_NAME_WSA, dtAdkTag));
		}

		if (null != dtAdk)
		{
			dtAdk = null;
			setCookie(context, makeCookie(COOKIE_NAME_JSA, dtAdk));
		}

		if (null != dtPc)
		{
			dtPc = null;
			setCookie(context, makeCookie(COOKIE_NAME_JSA_PC, dtPc));

		}

		if (null != dtCookie)
		{
			dtCookie = null;
			setCookie(context, makeCookie(COOKIE_NAME_JSA_DTC, dtCookie),
					Arrays.asList("file://")); // JS Agent only
		}

	}

	/**
	 * Returns the cookie manager with cookies accepted, or null if it could
	 * not be obtained.
	 * 
	 * @return instance of CookieManager
	 */
	private static CookieManager getCookieMgr(Context context)
	{
		CookieManager cookieMgr = null;

		try
		{
			// create instance of CookieManager
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			{
				// Before Lollipop, CookieSyncManager must exist before cookies are used. If the
				// context is null and no instance was created earlier, getInstance throws, and
				// this method returns null.
				if (null != context)
					CookieSyncManager.createInstance(context);
				CookieSyncManager.getInstance();
			}
			// This turns on cookie acceptance for all of the app's WebViews.
			if (!CookieManager.getInstance().acceptCookie())
				CookieManager.getInstance().setAcceptCookie(true);
			cookieMgr = CookieManager.getInstance();
		}
		catch (Exception e)
		{
			com.dynatrace.android.agent.util.Utility.zlogE(LOGTAG,
					e.toString());
		}
		return cookieMgr;
	}

	public static String getDtAdk()
	{
		return dtAdk;
	}

	public static String getDtAdkTag()
	{
		return dtAdkTag;
	}

	public static String getDtCookie()
	{
		return dtCookie;
	}

	public static String getDtPc()
	{
		return dtPc;
	}

	/**
	 * Build the cookie to be sent to the client
	 * 
	 * @param cookieName
	 * @param agentCookie
	 * @return String of Cookie key and value pair
	 */
	private static String makeCookie(String cookieName, String agentCookie)
	{
		String cookie = cookieName + "=";
		// For example, ("dtPC", "abc") gives "dtPC=abc", and a null value gives "dtPC=".
		if (null != agentCookie) // agentCookie may have been nullified in
									// reset part of lifecycle
			cookie += agentCookie;
		return cookie;
	}

	public static void resetCookiesAndDomains()
	{
		dtAdkTag = null;
		dtAdk = null;
		dtPc = null;
		dtCookie = null;
		domains = new HashSet<String>();
	}

	public static void restoreCookies(Context context)
	{
		// The restore methods write the values even when they are null, which results in empty
		// cookies.
		if (AdkSettings.getInstance().getPrivacyConfiguration()
				.shouldCollectEvent(EventType.WEB_REQUEST))
		{
			restoreDtAdk(context); // dtAdk
			restoreDtAdkTag(context); // dtAdkTag
			restoreDtCookie(context); // dtCookie
			restoreDtPc(context); // dtPC
		}
	}

	private static void restoreDtAdk(Context context)
	{
		setCookie(context, makeCookie(COOKIE_NAME_JSA, dtAdk));
		if (Global.DEBUG)
			Utility.zlogI(
					LOGTAG,
					String.format(
							"Restoring dtADK cookie: " + dtAdk));
	}

	private static void restoreDtAdkTag(Context context)
	{
		setCookie(context, makeCookie(COOKIE_NAME_WSA, dtAdkTag));
		if (Global.DEBUG)
			Utility.zlogI(
					LOGTAG,
					String.format(
							"Restoring dtADKTag cookie: " + dtAdkTag));
	}

	private static void restoreDtCookie(Context context)
	{
		setCookie(context, makeCookie(COOKIE_NAME_JSA_DTC, dtCookie),
				Arrays.asList("file://")); // JS Agent only
		if (Global.DEBUG)
			Utility.zlogI(
					LOGTAG,
					String.format(
							"Restoring dtCookie cookie: " + dtCookie));
	}

	private static void restoreDtPc(Context context)
	{
		setCookie(context, makeCookie(COOKIE_NAME_JSA_PC, dtPc));
		if (Global.DEBUG)
			Utility.zlogI(
					LOGTAG,
					String.format(
							"Restoring dtPc cookie: " + dtPc));
	}

	/**
	 * Build and set the dtAdk cookie
	 * 
	 * @param id
	 * @param sequenceNo
	 * @param agentKey
	 */
	static String setADKCookieForJsAgent(Context context, long id,
			long sequenceNo, String agentKey)
	{
		if (AdkSettings.getInstance().getPrivacyConfiguration()
				.shouldCollectEvent(EventType.WEB_REQUEST))
		{
			// For example, id 5, sequence 2 and key "k" give "5_2_k_m".
			String agentCookieKey = String.format("%d_%d_%s_m", id,
					sequenceNo, agentKey);
			return setADKCookieForJsAgent(context, agentCookieKey);
		}
		else
		{
			// When web requests are not collected, nothing is stored or written, and only the
			// empty cookie string is returned.
			return makeCookie(COOKIE_NAME_JSA, "");
		}
	}

	/**
	 * only used by JS Agent
	 * 
	 * @param context
	 * @param key
	 *            a string of the format %d_%d_%s_m
	 */
	private static String setADKCookieForJsAgent(Context context, String key)
	{
		String cookieName = COOKIE_NAME_JSA;
		dtAdk = key;

		String cookie = makeCookie(cookieName, dtAdk);
		setCookie(context, cookie);
		return cookie;
	}

	/**
	 * Sets the dtAdkTag cookie. If no value is given, the last field of the
	 * current value is reset to 0.
	 * 
	 * @param adkTagCookie
	 *            the new dtAdkTag value, or null
	 */
	static void setADKTagCookieForWsAgent(Context context, String adkTagCookie)
	{
		if (AdkSettings.getInstance().getPrivacyConfiguration()
				.shouldCollectEvent(EventType.WEB_REQUEST))
		{
			if (null != adkTagCookie)
			{
				dtAdkTag = adkTagCookie;
			}
			else if (dtAdkTag != null)
			{
				// A null argument resets the last underscore field, for example "a_b_7" becomes
				// "a_b_0". An underscore at index 0 or no underscore leaves the value as it is.
				int i = dtAdkTag.lastIndexOf("_");
				if (i > 0)
				{
					dtAdkTag = dtAdkTag.substring(0, i) + "_0";
				}
			}

			setCookie(context, makeCookie(COOKIE_NAME_WSA, dtAdkTag));
		}
	}

	private static void setCookie(Context context, String cookie)
	{
		setCookie(context, cookie, domains);
	}

	private static void setCookie(Context context, String cookie,
			Collection<String> domains)
	{
		CookieManager cookieMgr = getCookieMgr(context);
		// When no domains are registered, nothing is written, but the store is still flushed or
		// synced.
		if (null != cookieMgr && null != cookie)
		{
			for (String domain : domains)
			{
				if (Global.DEBUG)
					Utility.zlogI(
							LOGTAG,
							String.format(
									"acceptCookie:%s cookie:%s domain: %s",
									cookieMgr.acceptCookie(), cookie, domain));

				cookieMgr.setCookie(domain, cookie);
			}
			// This persists the cookies just set.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
				CookieManager.getInstance().flush();
			else
				CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * Set the cookie dtCookie only used by JS Agent
	 * 
	 * @param id
	 * @param sequenceNo
	 */
	private static void setDTCookieForJsAgent(Context context, long id,
			long sequenceNo)
	{
		// For example, id 12 and sequence 3 give "12_3". In any mode other than APP_MON, the value
		// is prefixed with the server id and "$".
		dtCookie = String.format("%d_%d", id, sequenceNo);
		if (AdkSettings.getInstance().getConfiguration().mode != AgentMode.APP_MON)
			dtCookie = AdkSettings.getInstance().serverId + "$" + dtCookie;

		// set only for file:// instead of the predefined domains
		setCookie(context, makeCookie(COOKIE_NAME_JSA_DTC, dtCookie),
				Arrays.asList("file://")); // JS Agent only
	}

	/**
	 * 
	 * @param dtpc
	 *            the dtPC cookie value from the JS agent
	 */
	public static void setDtPcCookieFromJsAgent(Context context, String dtpc)
	{
		if (AdkSettings.getInstance().getPrivacyConfiguration()
				.shouldCollectEvent(EventType.WEB_REQUEST))
		{
			dtPc = dtpc;
			String dtPcCookie = makeCookie(COOKIE_NAME_JSA_PC, dtPc);
			setCookie(context, dtPcCookie);
		}
	}

	/**
	 * 
	 * @param serverId
	 * @param battery
	 * @param agentKey
	 */
	static void setHybridCookiesForJsAgent(Context context, long serverId,
			long battery, String agentKey)
	{
		setADKCookieForJsAgent(context, serverId, battery, agentKey);
		// Unlike the other two calls, this one is not gated by the privacy configuration.
		setDTCookieForJsAgent(context, serverId, battery);
		// The tag uses AdkSettings' serverId, not the serverId argument. It ends in "_0", so a
		// later reset with a null argument leaves it unchanged.
		setADKTagCookieForWsAgent(
				context,
				String.format("MT_%s_%d_0_0_%s_0_0_0", "3",
						AdkSettings.getInstance().serverId, agentKey));
	}
}
