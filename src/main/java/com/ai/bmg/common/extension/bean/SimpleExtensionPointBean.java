/*
 * Serializable holder for a single extension code, which is the value the extension-point
 * repository looks entries up by.
 */
package com.ai.bmg.common.extension.bean;

import java.io.Serializable;

public class SimpleExtensionPointBean implements Serializable {

	private String extensionCode;

	public String getExtensionCode() {
		return extensionCode;
	}

	public void setExtensionCode(String extensionCode) {
		this.extensionCode = extensionCode;
	}
}
