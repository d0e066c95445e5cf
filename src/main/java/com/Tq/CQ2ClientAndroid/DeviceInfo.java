/*
 * Reads device identifiers and network state from Android system services, with each method
 * catching exceptions and falling back to a default such as "", an unknown type or "0". The
 * context and device id are held in static fields. As a result, every instance uses the last
 * context given to any constructor and the id set through SetDeviceID. getDeviceID prefers that
 * stored id and falls back to the Wi-Fi MAC. getDeviceNetMode sorts the connection into a short
 * text code with help from isFastMobileNetwork.
 */
package com.Tq.CQ2ClientAndroid;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceInfo {

	private static Context sContext = null;
	private static String m_strDeviceID = "";

	/**
	 * Overwrites the shared static context for every instance.
	 */
	public DeviceInfo(Context context) {
		sContext = context;
	}

	public String getMac() {
		String strMac = "";
		WifiManager wm = null;
		try {
			wm = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wm.getConnectionInfo();

			// Passes through whatever the Wi-Fi info returns, null included. getLocalMacAddress,
			// by contrast, substitutes placeholder text.
			strMac = wifiInfo.getMacAddress();
		} catch (Exception ex) {
			strMac = "";
		}
		return strMac;
	}

	public void SetDeviceID(String strDeviceID) {
		DeviceInfo.m_strDeviceID = strDeviceID;
	}

	public String getDeviceImei() {
		return "";
	}

	public String getDeviceID() {
		// A non-empty stored id wins; an empty or null one falls back to getMac.
		if (m_strDeviceID != null && m_strDeviceID.length() > 0)
			return m_strDeviceID;
		else
			return getMac();
	}

	public String getDeviceImsi() {
		return "";
	}

	public String getNetworkName() {
		String provider = "";
		try {
			final TelephonyManager telephonyManager = (TelephonyManager) sContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager == null) {
				return provider;
			}
			provider = telephonyManager.getNetworkOperatorName();
		} catch (Exception ex) {
			provider = "";
		}
		return provider;
	}

	public int getNetworkType() {
		int type = TelephonyManager.NETWORK_TYPE_UNKNOWN;
		try {
			final TelephonyManager telephonyManager = (TelephonyManager) sContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager == null) {
				return type;
			}
			type = telephonyManager.getNetworkType();	
		} catch (Exception ex) {
			type = TelephonyManager.NETWORK_TYPE_UNKNOWN;
		}
		return type;
	}

	public int getPhoneType() {
		int type = TelephonyManager.PHONE_TYPE_NONE;

		try {
			final TelephonyManager telephonyManager = (TelephonyManager) sContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager == null) {
				return type;
			}
			type = telephonyManager.getPhoneType();
		} catch (Exception ex) {
			type = TelephonyManager.PHONE_TYPE_NONE;
		}
		return type;
	}

	public String getDeviceNetMode() {
		// "0" is returned when there is no manager, no active network, or a connection that is
		// neither Wi-Fi nor mobile.
		String devType = "0";
		try {
			final ConnectivityManager conMan = (ConnectivityManager) sContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conMan == null) {
				return devType;
			}

			final NetworkInfo info = conMan.getActiveNetworkInfo();
			if (info == null)
				return devType;

			final int iType = info.getType();
			if (ConnectivityManager.TYPE_WIFI == iType) {
				return "10";
			}

			else if (iType == ConnectivityManager.TYPE_MOBILE) {
				final TelephonyManager telephonyManager = (TelephonyManager) sContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (telephonyManager == null) {
					return devType;
				}
				final String iNetworkOperatorCode = telephonyManager
						.getSubscriberId();
				final boolean isthird = isFastMobileNetwork(sContext);
				// A mobile code is a tens digit plus a units digit. The tens digit is 6 for fast
				// networks and 5 for slow ones. The units digit is 3, 1 or 2 for the matched
				// subscriber-id prefix group, and 0 when no prefix matches or the id is null. For
				// example, a "46001" prefix on LTE gives "61", and an unmatched id on GPRS gives
				// "50".
				if (iNetworkOperatorCode != null) {
					if (iNetworkOperatorCode.startsWith("46000")
							|| iNetworkOperatorCode.startsWith("46002")
							|| iNetworkOperatorCode.startsWith("46007")) {
						if (isthird)
							return "63";
						else
							return "53";
					} else if (iNetworkOperatorCode.startsWith("46001")) {
						if (isthird)
							return "61";
						else
							return "51";
					} else if (iNetworkOperatorCode.startsWith("46003")) {
						if (isthird)
							return "62";
						else
							return "52";
					}
				}
				if (isthird) {
					return "60";
				} else {
					devType = "50";
				}
			}
		} catch (Exception ex) {
			devType = "0";
		}
		return devType;
	}

	private boolean isFastMobileNetwork(final Context mContext) {

		final TelephonyManager telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager == null) {
			return false;
		}
		// Only the listed 3G and 4G types count as fast; every other type, including types not
		// listed, returns false.
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return true;

		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false;

		default:
			return false;
		}

	}

	/**
	 * 获取 设备的 IP 地址
	 *
	 * @return
	 */
	public String getDeviceIP() {
		String strHostIp = "";
		try {

			WifiManager wifiManager = (WifiManager) sContext
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager == null) {
				return "";
			}
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo == null) {
				return "";
			}
			final int ipAddress = wifiInfo.getIpAddress();
			// A zero Wi-Fi address means there is no Wi-Fi IP, so the network interfaces are
			// scanned instead.
			if (ipAddress == 0) {
				strHostIp = getLocalIpAddressV4();
			} else {
				strHostIp = intToIp(ipAddress);
			}
		} catch (Exception ex) {
			strHostIp = "";
		}
		return strHostIp;
	}

	private String getLocalIpAddressV4() {
		Enumeration<NetworkInterface> enNetI;
		try {
			enNetI = NetworkInterface.getNetworkInterfaces();
			while (enNetI.hasMoreElements()) {
				NetworkInterface netI = enNetI.nextElement();
				Enumeration<InetAddress> enumIp = netI.getInetAddresses();
				while (enumIp.hasMoreElements()) {
					InetAddress inetAddress = enumIp.nextElement();
					if (!inetAddress.isLoopbackAddress()
							&& (inetAddress instanceof Inet4Address)) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}

		} catch (SocketException ex) {

		}
		return "127.0.0.1";
	}

	/**
	 * int ip地址转换为localhost ip（xxx.xxx.xxx.xxx）地址
	 * 
	 * @param ipInt
	 * @return
	 */
	private String intToIp(int ipInt) {
		StringBuilder sb = new StringBuilder();
		sb.append(ipInt & 0xFF).append(".");
		sb.append((ipInt >> 8) & 0xFF).append(".");
		sb.append((ipInt >> 16) & 0xFF).append(".");
		sb.append((ipInt >> 24) & 0xFF);
		return sb.toString();
	}

	public String getLocalMacAddress() {
		String strMac = "";
		try {
			WifiManager mw = (WifiManager) sContext.getSystemService(Context.WIFI_SERVICE);
			if (mw == null) {
				return strMac;
			}
			WifiInfo wifiInfo = mw.getConnectionInfo();
			if (wifiInfo == null) {
				return strMac;
			}

			strMac = wifiInfo.getMacAddress();
			// A null MAC becomes readable placeholder text rather than "".
			if (strMac == null) {
				strMac = "Device dont have mac address";
			}
		} catch (Exception ex) {
			strMac = "";
		}
		return strMac;
	}

	public String getOsBuildModel() {
		return Build.MODEL;
	}
}
