/*
 * Hands a result object back to the code that waits for it.
 */
package com.ixvofen.nudge;

public interface Callback {
	void onReady(Object returnObj);
}
