/*
 * Application subclass holding one process-wide mutable string, read and set through plain
 * accessors.
 */
package com.pelbefen.esabah;

import android.app.Application;

public class GlobalSession extends Application {
	private String keyFaceValue;
	
	public String getKeyFaceValue() {
		return this.keyFaceValue;
	}

	public void setKeyFaceValue(String keyFaceValue) {
		this.keyFaceValue = keyFaceValue;
	}


}
