/*
 * Returns a new random UUID string on each getUID call.
 */
package com.fennelin.users.analysis;

import java.util.UUID;

public class UID {
	
	public synchronized static String getUID() {
		return UUID.randomUUID().toString();
	}
}
