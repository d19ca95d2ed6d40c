/*
 * Implementers receive two callbacks: optinResult with a boolean, and argument-free showingEula.
 */
package com.calnevel.assxqx4;

public interface EulaListener {
	void optinResult(boolean optin);

    void showingEula();
}
