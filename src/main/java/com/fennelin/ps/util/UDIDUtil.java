/*
 * Builds device identifiers once, caches them in static fields and saves them in the
 * "lock_common_prefs" preferences, so later launches reuse the same values. The first identifier
 * tries ANDROID_ID, then IMEI, then Bluetooth MAC, and falls back to an MD5 of a random UUID. The
 * second tries IMSI, then IMEI, then Bluetooth MAC, then the same random fallback. getOpenUDID and
 * getOpenUDID2 load or generate their value, then return the uppercase MD5 hex of "com.fennelin."
 * joined with it. getCorpUDID and getCorpUDID2 only read the static fields, so they hash the text
 * "null" unless syncContext or a loader ran first.
 */
package com.fennelin.ps.util;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.fennelin.LockScreenContext;
import com.fennelin.users.analysis.common.CommonUtil;
import com.fennelin.users.analysis.common.OpenUDID;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class UDIDUtil {

    private static final String LOG_TAG = OpenUDID.class.getName();


    /**
     * Preferences file that holds both identifiers, their time, the detailed identifier and the
     * cached IMSI.
     */
    private static final String COMMON_PREFS = "lock_common_prefs";
    // Constants Definition
    private static final boolean _UseBlueToothFailback = true;
    private static final boolean _UseImeiFailback = true;
    /**
     * Cached first identifier; null means it has not been loaded or generated in this process yet.
     */
    private static String _openUdid = null;
    private static String _openUdid2 = null;
    private static String detailOpenUdid = null;
    /**
     * Milliseconds when the first identifier was generated, saved under "time"; a stored 0 counts
     * as missing.
     */
    private static long _time = 0;

    /**
     * Loads both identifiers into the static fields, generating and committing any that are
     * missing. Each block is skipped once its field is set, so repeated calls only touch memory.
     * An exception is logged and leaves that field null, so the next call tries again.
     */
    public static void syncContext(Context mContext) {
        if (null == _openUdid) {
            try {
                SharedPreferences mPreferences = mContext.getSharedPreferences(COMMON_PREFS, 0);
                String _keyInPref = mPreferences.getString("openudid", null);
                long _keyTime = mPreferences.getLong("time", 0);
                // Both keys must be present; an identifier stored with time 0 is regenerated and
                // overwritten.
                if (_keyInPref == null || _keyTime == 0) {
                    generateOpenUDIDInContext(mContext);
                    SharedPreferences.Editor e = mPreferences.edit();
                    e.putString("openudid", _openUdid);
                    e.putLong("time", _time);
                    // commit writes synchronously, so the value is on disk before this method
                    // returns.
                    e.commit();
                } else {
                    _openUdid = _keyInPref;
                    _time = _keyTime;
                }
            } catch (Exception e) {
                CommonUtil.printDLog(LOG_TAG, e.getMessage() == null ? "syncContext error" : e.getMessage());
            }
        }
        if (null == _openUdid2) {
            try {
                SharedPreferences mPreferences = mContext.getSharedPreferences(COMMON_PREFS, 0);
                String _keyInPref = mPreferences.getString("openudid2", null);
                if (_keyInPref == null) {
                    generateOpenUDID2InContext(mContext);
                    SharedPreferences.Editor e = mPreferences.edit();
                    e.putString("openudid2", _openUdid2);
                    e.commit();
                } else {
                    _openUdid2 = _keyInPref;

                }
            } catch (Exception e) {
                CommonUtil.printDLog(LOG_TAG, e.getMessage() == null ? "syncContext error" : e.getMessage());
            }
        }
    }

    /**
     * Built once, saved under "detailOpenUdid" and then returned unchanged, even if hardware
     * values change later. Missing sources leave empty segments, for example
     * ",,BTMAC:..,random:<32 hex>" when Wi-Fi, ANDROID_ID and IMEI all fail. Returns null if an
     * exception occurs before the field is assigned.
     */
    public static String getDetailUDID(Context mContext) {
        if (null == detailOpenUdid) {
            try {
                SharedPreferences mPreferences = mContext.getSharedPreferences(COMMON_PREFS, 0);
                String _keyInPref = mPreferences.getString("detailOpenUdid", null);
                if (_keyInPref == null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(generateWifiId(mContext));
                    String _androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                    // ANDROID_ID is added only if it is longer than 14 characters and differs from
                    // one excluded constant; otherwise no segment, not even a comma, is written.
                    if (_androidId != null && _androidId.length() > 14 && !_androidId.equals("9774d56d682e549c"))
                        sb.append(",ANDROID:" + _androidId);
                    sb.append("," + getImeiId(mContext));
                    sb.append("," + getBlueToothId());
                    sb.append(",random:" + getRandomNumber());
                    detailOpenUdid = sb.toString();
                    SharedPreferences.Editor e = mPreferences.edit();
                    e.putString("detailOpenUdid", detailOpenUdid);
                    e.commit();
                } else {
                    detailOpenUdid = _keyInPref;

                }
            } catch (Exception e) {
                CommonUtil.printDLog(LOG_TAG, e.getMessage() == null ? "syncContext error" : e.getMessage());
            }
        }
        return detailOpenUdid;
    }

    /**
     * Syncs the identifiers, then reports the detailed identifier, the build-fingerprint hash and
     * the MD5 of "<UDID param>.<systemId>"; a missing UDID param hashes as "null.<hash>".
     */
    public static String getDebugMsg(Context mContext) {
        syncContext(mContext);
        StringBuilder sb = new StringBuilder();
        String systemId = getSystemId();
        String udid = LockScreenContext.getParam("UDID");
        sb.append("detailUdid:" + getDetailUDID(mContext)).append(",SystemId:" + systemId).append(",newUdid:" + getNewUDID(udid, systemId));
        return sb.toString();
    }


    /**
     * Uses the same load-or-generate step as syncContext. Example: a stored "ANDROID:abc..."
     * returns the MD5 of "com.fennelin.ANDROID:abc..." as 32 uppercase hex characters.
     */
    public static String getOpenUDID(Context mContext) {
        if (null == _openUdid) {
            try {
                SharedPreferences mPreferences = mContext.getSharedPreferences(COMMON_PREFS, 0);
                String _keyInPref = mPreferences.getString("openudid", null);
                long _keyTime = mPreferences.getLong("time", 0);
                if (_keyInPref == null || _keyTime == 0) {
                    generateOpenUDIDInContext(mContext);
                    SharedPreferences.Editor e = mPreferences.edit();
                    e.putString("openudid", _openUdid);
                    e.putLong("time", _time);
                    e.commit();
                } else {
                    _openUdid = _keyInPref;
                    _time = _keyTime;

                }
            } catch (Exception e) {
                CommonUtil.printDLog(LOG_TAG, e.getMessage() == null ? "syncContext error" : e.getMessage());
            }
        }
        return getCorpUDID("com.fennelin") == null ? "" : getCorpUDID("com.fennelin");
    }

    public static String getOpenUDID2(Context mContext) {
        if (null == _openUdid2) {
            try {
                SharedPreferences mPreferences = mContext.getSharedPreferences(COMMON_PREFS, 0);
                String _keyInPref = mPreferences.getString("openudid2", null);
                if (_keyInPref == null) {
                    generateOpenUDID2InContext(mContext);
                    SharedPreferences.Editor e = mPreferences.edit();
                    e.putString("openudid2", _openUdid2);
                    e.commit();
                } else {
                    _openUdid2 = _keyInPref;

                }
            } catch (Exception e) {
                CommonUtil.printDLog(LOG_TAG, e.getMessage() == null ? "syncContext error" : e.getMessage());
            }
        }
        return getCorpUDID2("com.fennelin") == null ? "" : getCorpUDID2("com.fennelin");
    }

    /**
     * Returns the raw cached value without loading, so it is null until syncContext or getOpenUDID
     * has run.
     */
    public static String getOpenUDIDInContext() {
        return _openUdid;
    }

    public static String getOpenUDID2InContext() {
        return _openUdid2;
    }

    public static String getCorpUDID(String corpIdentifier) {
        return Md5(String.format("%s.%s", corpIdentifier, getOpenUDIDInContext()));
    }

    /**
     * Joins both inputs with a dot before hashing; a null argument becomes the text "null".
     */
    public static String getNewUDID(String id1, String id2) {
        return Md5(String.format("%s.%s", id1, id2));
    }

    public static String getCorpUDID2(String corpIdentifier) {
        return Md5(String.format("%s.%s", corpIdentifier, getOpenUDID2InContext()));
    }

    public static long getTime() {
        return _time;
    }

    /**
     * Fills _openUdid and _time through the fallback chain. Each step writes the fields directly,
     * and a later step runs only while _openUdid is still null.
     */
    private static void generateOpenUDIDInContext(Context mContext) {
        CommonUtil.printDLog(LOG_TAG + "-generateOpenUDIDInContext", "Generating openUDID");
        generateWifiId(mContext);
        if (_openUdid == null) {
            String _androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The same ANDROID_ID filter as in getDetailUDID; a rejected value moves on to the
            // IMEI step.
            if (_androidId != null && _androidId.length() > 14 && !_androidId.equals("9774d56d682e549c")) {
                _openUdid = "ANDROID:" + _androidId;
                _time = System.currentTimeMillis();
            } else {
                _openUdid = null;
                if (_UseImeiFailback) {
                    generateImeiId(mContext);
                }
                if (_openUdid == null) {
                    _openUdid = null;
                    if (_UseBlueToothFailback) {
                        generateBlueToothId();
                    }

                    // The random step runs only if both IMEI and Bluetooth left the field null, so
                    // the chain ends with a non-null value unless an exception escapes.
                    if (_openUdid == null)
                        generateRandomNumber();
                    CommonUtil.printDLog(LOG_TAG + "-generateOpenUDIDInContext", "_openUdid");
                    CommonUtil.printDLog(LOG_TAG + "-generateOpenUDIDInContext", "done");
                }
            }
        }
    }

    /**
     * Caches the subscriber id under "imsi" once it is known. A null result is not stored, so the
     * next call asks TelephonyManager again. Returns "" when no value is available.
     */
    public static String getIMSI(Context context) {
        TelephonyManager telephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        SharedPreferences shareData = context.getSharedPreferences(COMMON_PREFS,
                Context.MODE_PRIVATE);
        String temp_imsi = shareData.getString("imsi", null);
        if (temp_imsi == null) {
            temp_imsi = telephoneManager.getSubscriberId();
            if (temp_imsi != null) {
                SharedPreferences.Editor editor = shareData.edit();
                editor.putString("imsi", temp_imsi);
                editor.commit();
            }
        }
        return temp_imsi == null ? "" : temp_imsi;
    }

    public static String getIMEI(Context context) {
        TelephonyManager telephoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Turns a null device id into "" so callers can test for the empty string.
        return telephoneManager.getDeviceId() == null ? "" : telephoneManager.getDeviceId();
    }


    /**
     * Tries IMSI first, then the raw IMEI with no prefix, unlike the first identifier; an empty
     * string counts as failure. An exception from either step skips ahead to the Bluetooth step.
     */
    private static void generateOpenUDID2InContext(Context mContext) {
        CommonUtil.printDLog(LOG_TAG + "-generateOpenUDID2InContext", "Generating openUDID2");
        try {
            _openUdid2 = getIMSI(mContext);
            if (!"".equals(_openUdid2))
                return;
            _openUdid2 = getIMEI(mContext);
            if (!"".equals(_openUdid2))
                return;
        } catch (Exception ex) {
            CommonUtil.printELog(LOG_TAG + "-generateOpenUDID2InContext", "", ex);
        }
        // Cleared so that a failed IMEI attempt does not leave "" as the result.
        _openUdid2 = null;
        if (_UseBlueToothFailback) {
            // getBlueToothId returns "" instead of null on failure, so the check below tests for
            // both.
            _openUdid2 = getBlueToothId();
        } else
            return;

        if (_openUdid2 == null || "".equals(_openUdid2)) {
            // Everything failed, we generate a random number
            _openUdid2 = getRandomNumber();
        }
        CommonUtil.printDLog(LOG_TAG + "-generateOpenUDID2InContext", "_openUdid2");
        CommonUtil.printDLog(LOG_TAG + "-generateOpenUDID2InContext", "done");
    }

    /**
     * Sets _openUdid only for a non-null IMEI that does not start with "000". An IMEI shorter than
     * 3 characters makes substring throw; the exception is logged and the field stays unchanged.
     */
    private static void generateImeiId(Context mContext) {
        try {
            TelephonyManager phoneManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String szImei = phoneManager.getDeviceId();
            if (szImei != null && !szImei.substring(0, 3).equals("000")) {
                _openUdid = "IMEI:" + szImei;
                _time = System.currentTimeMillis();
            }
        } catch (Exception ex) {

            CommonUtil.printELog(LOG_TAG + "-generateImeiId", "", ex);
        }
    }

    /**
     * Applies the same IMEI checks as generateImeiId but returns "IMEI:<id>" or "" and leaves the
     * static fields untouched.
     */
    private static String getImeiId(Context mContext) {
        try {
            TelephonyManager phoneManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String szImei = phoneManager.getDeviceId();
            if (szImei != null && !szImei.substring(0, 3).equals("000")) {
                return "IMEI:" + szImei;
            }
        } catch (Exception ex) {
            CommonUtil.printELog(LOG_TAG + "-generateImeiId", "", ex);
        }
        return "";
    }

    /**
     * BluetoothAdapter.getDefaultAdapter returns null on devices without Bluetooth; the resulting
     * exception is caught and _openUdid stays null.
     */
    private static void generateBlueToothId() {
        String m_szBTMAC;
        try {
            BluetoothAdapter m_BluetoothAdapter;
            m_BluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            m_szBTMAC = m_BluetoothAdapter.getAddress();
            if (m_szBTMAC != null) {
                _openUdid = "BTMAC:" + m_szBTMAC;
                _time = System.currentTimeMillis();
            }
        } catch (Exception ex) {

            CommonUtil.printELog(LOG_TAG + "-generateBlueToothId", "", ex);
        }
    }

    /**
     * Returns "BTMAC:<address>", or "" when there is no adapter, no address or an exception.
     */
    private static String getBlueToothId() {
        String m_szBTMAC = "";
        try {
            BluetoothAdapter m_BluetoothAdapter;
            m_BluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            m_szBTMAC = m_BluetoothAdapter.getAddress();
            if (m_szBTMAC != null) {
                return "BTMAC:" + m_szBTMAC;
            }
        } catch (Exception ex) {

            CommonUtil.printELog(LOG_TAG + "-generateBlueToothId", "", ex);
        }
        return "";
    }

    /**
     * Returns "WIFIMAC:<mac>", or "" when Wi-Fi information is missing or an exception occurs.
     */
    private static String generateWifiId(Context mContext) {

        try {
            String macAddr;
            WifiManager wifiMan = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            CommonUtil.printDLog(LOG_TAG + "-generateWifiId", String.format("%s", wifiInf.getMacAddress()));
            macAddr = wifiInf.getMacAddress();
            if (macAddr != null) {
                return "WIFIMAC:" + macAddr;
            }
        } catch (Exception ex) {

            CommonUtil.printELog(LOG_TAG + "-generateWifiId", "", ex);
        }
        return "";
    }

    /**
     * Turns the 16-byte digest into 32 uppercase hex characters, padding each byte to two digits.
     */
    public static String Md5(String input) {

        MessageDigest m = null;

        try {
            m = MessageDigest
                    .getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            CommonUtil.printELog(LOG_TAG + "-Md5", "", e);
        }

        m.update(input.getBytes(), 0, input.length());

        byte[] p_md5Data = m.digest();

        String mOutput = new String();
        for (int i = 0; i < p_md5Data.length; i++) {
            // Masks the signed byte to 0..255: byte -1 becomes 255, which gives "ff"; byte 0x0A is
            // at most 0xF, so "0" is added first, giving "0a", later "0A".
            int b = (0xFF & p_md5Data[i]);
            if (b <= 0xF)
                mOutput += "0";

            mOutput += Integer.toHexString(b);
        }

        return mOutput.toUpperCase();

    }

    /**
     * The last fallback for the first identifier; it also stamps _time so syncContext will save
     * the pair.
     */
    private static void generateRandomNumber() {
        _openUdid = Md5(UUID.randomUUID().toString());
        _time = System.currentTimeMillis();
    }

    private static String getRandomNumber() {
        return Md5(UUID.randomUUID().toString());
    }

    /**
     * Formats a fingerprint from Build fields and hashes it. Per-device hardware identifiers are
     * not part of it, so the result depends only on the build and model values.
     */
    @SuppressLint("DefaultLocale")
    private static String getSystemId() {
        String fp = String.format("%s/%s/%s/%s:%s/%s/%s:%s/%s/%d-%s-%s-%s-%s", Build.BRAND, Build.PRODUCT, Build.DEVICE,
                Build.BOARD, Build.VERSION.RELEASE, Build.ID, Build.VERSION.INCREMENTAL, Build.TYPE, Build.TAGS,
                Build.TIME, Build.DISPLAY, Build.HOST, Build.MANUFACTURER, Build.MODEL);
        CommonUtil.printDLog(LOG_TAG + "-generateSystemId", fp);
        return fp == null ? "" : Md5(fp);
    }
}
