package com.fennelin.ps.lockscreen.util;

import android.telephony.SignalStrength;

/**
 * 手机信号强度，换算成0~4的信号格数
 */
public class FennelinSignalStrength {
	public static final int SIGNAL_STRENGTH_NONE_OR_UNKNOWN = 0;
	public static final int SIGNAL_STRENGTH_POOR = 1;
	public static final int SIGNAL_STRENGTH_MODERATE = 2;
	public static final int SIGNAL_STRENGTH_GOOD = 3;
	public static final int SIGNAL_STRENGTH_GREAT = 4;

	private final SignalStrength signalStrength;

	public FennelinSignalStrength(SignalStrength signalStrength) {
		this.signalStrength = signalStrength;
	}

	public SignalStrength getSignalStrength() {
		return signalStrength;
	}

	/**
	 * 信号格数 0~4
	 */
	public int getLevel() {
		if (signalStrength == null) {
			return SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
		}
		if (signalStrength.isGsm()) {
			return getGsmLevel(signalStrength.getGsmSignalStrength());
		}
		int cdmaLevel = getCdmaLevel(signalStrength.getCdmaDbm(), signalStrength.getCdmaEcio());
		int evdoLevel = getEvdoLevel(signalStrength.getEvdoDbm(), signalStrength.getEvdoSnr());
		if (evdoLevel == SIGNAL_STRENGTH_NONE_OR_UNKNOWN) {
			return cdmaLevel;
		}
		if (cdmaLevel == SIGNAL_STRENGTH_NONE_OR_UNKNOWN) {
			return evdoLevel;
		}
		return cdmaLevel < evdoLevel ? cdmaLevel : evdoLevel;
	}

	/** GSM: asu 0~31, 99为未知 */
	private static int getGsmLevel(int asu) {
		if (asu <= 2 || asu == 99) {
			return SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
		} else if (asu >= 12) {
			return SIGNAL_STRENGTH_GREAT;
		} else if (asu >= 8) {
			return SIGNAL_STRENGTH_GOOD;
		} else if (asu >= 5) {
			return SIGNAL_STRENGTH_MODERATE;
		}
		return SIGNAL_STRENGTH_POOR;
	}

	private static int getCdmaLevel(int dbm, int ecio) {
		int levelDbm;
		if (dbm >= -75) {
			levelDbm = SIGNAL_STRENGTH_GREAT;
		} else if (dbm >= -85) {
			levelDbm = SIGNAL_STRENGTH_GOOD;
		} else if (dbm >= -95) {
			levelDbm = SIGNAL_STRENGTH_MODERATE;
		} else if (dbm >= -100) {
			levelDbm = SIGNAL_STRENGTH_POOR;
		} else {
			levelDbm = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
		}

		int levelEcio;
		if (ecio >= -90) {
			levelEcio = SIGNAL_STRENGTH_GREAT;
		} else if (ecio >= -110) {
			levelEcio = SIGNAL_STRENGTH_GOOD;
		} else if (ecio >= -130) {
			levelEcio = SIGNAL_STRENGTH_MODERATE;
		} else if (ecio >= -150) {
			levelEcio = SIGNAL_STRENGTH_POOR;
		} else {
			levelEcio = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
		}
		return levelDbm < levelEcio ? levelDbm : levelEcio;
	}

	private static int getEvdoLevel(int dbm, int snr) {
		int levelDbm;
		if (dbm >= -65) {
			levelDbm = SIGNAL_STRENGTH_GREAT;
		} else if (dbm >= -75) {
			levelDbm = SIGNAL_STRENGTH_GOOD;
		} else if (dbm >= -90) {
			levelDbm = SIGNAL_STRENGTH_MODERATE;
		} else if (dbm >= -105) {
			levelDbm = SIGNAL_STRENGTH_POOR;
		} else {
			levelDbm = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
		}

		int levelSnr;
		if (snr >= 7) {
			levelSnr = SIGNAL_STRENGTH_GREAT;
		} else if (snr >= 5) {
			levelSnr = SIGNAL_STRENGTH_GOOD;
		} else if (snr >= 3) {
			levelSnr = SIGNAL_STRENGTH_MODERATE;
		} else if (snr >= 1) {
			levelSnr = SIGNAL_STRENGTH_POOR;
		} else {
			levelSnr = SIGNAL_STRENGTH_NONE_OR_UNKNOWN;
		}
		return levelDbm < levelSnr ? levelDbm : levelSnr;
	}
}
