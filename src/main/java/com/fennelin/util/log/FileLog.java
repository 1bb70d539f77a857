/*
 * Declares a logging contract: a debug call taking a tag, and a configure step.
 */
package com.fennelin.util.log;

public interface FileLog {

	void debug(String tag);
	
	void configure();

}
