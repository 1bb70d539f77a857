/*
 * Listens to telephony signal-strength updates through a PhoneStateListener subscribed when the
 * object is constructed. Each update is wrapped in a FennelinSignalStrength stored in a public
 * field and passed to up to two listeners: one taking the raw SignalStrength, set later by
 * addSignalStrengthChangeListener, and one taking the wrapped value, fixed by the constructor.
 * release clears the raw listener and stops the telephony updates.
 */
package com.fennelin.ps.lockscreen.service.data.lock;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.fennelin.ps.lockscreen.util.FennelinSignalStrength;

public class LockSignalStrength {

	public interface SignalStrengthChangeListener {
		public void onSignalStrengthsChanged(SignalStrength signalStrength);
	}
	
	public interface FennelinSignalStrengthChangeListener {
		public void onSignalStrengthsChanged(FennelinSignalStrength signalStrength);
	}
	private Context ctx;
	private SignalStrengthChangeListener listener;
	private FennelinSignalStrengthChangeListener fennelinSignalListener;
	
	/**
	 * The wrapped-value listener is stored before register, so the first update can reach it.
	 */
	public LockSignalStrength(Context ctx,FennelinSignalStrengthChangeListener fennelinSignalListener){
	    this.ctx = ctx;
	    this.fennelinSignalListener = fennelinSignalListener;
        register();
	}
	
	public LockSignalStrength(Context ctx) {
		this.ctx = ctx;
		register();
	}
	
	//信号强度变化监听
	private PhoneStateListener phoneStateMonitor = new PhoneStateListener() {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			// Stored before the listeners are called, so a listener reading the public field sees
			// the current value.
			fennelinSignalStrength = new FennelinSignalStrength(signalStrength);
		    if(listener!=null)
				listener.onSignalStrengthsChanged(signalStrength);
		    if(fennelinSignalListener!=null)
		    	fennelinSignalListener.onSignalStrengthsChanged(fennelinSignalStrength);
		}
	};

	/**
	 * Null until the first update arrives.
	 */
	public FennelinSignalStrength fennelinSignalStrength;
	/**
	 * 注册信号强度监听
	 */
	public void register() {
		// Drops any earlier subscription before subscribing again.
		unregister();
		TelephonyManager tel = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		tel.listen(phoneStateMonitor, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	/**
	 * 取消信号强度监听
	 */
	public void unregister() {
		// Failures while unsubscribing are ignored.
		try {
			if (phoneStateMonitor != null) {
				TelephonyManager tel = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
				tel.listen(phoneStateMonitor, PhoneStateListener.LISTEN_NONE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Replaces any earlier listener; nothing is delivered until the next signal change.
	 */
	public void addSignalStrengthChangeListener(SignalStrengthChangeListener signalStrengthChangeListener) {
		listener = signalStrengthChangeListener;
	}

	public SignalStrengthChangeListener getSignalStrengthChangeListener() {
		return listener;
	}
	
	public void removeSingleStrengthChangeListener() {
		listener = null;
	}
	
	public void release() {
		removeSingleStrengthChangeListener();
		unregister();
	}
}
