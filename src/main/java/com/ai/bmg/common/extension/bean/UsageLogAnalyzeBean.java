/*
 * Serializable holder for one combined string, such as A1&T1 in the tests, that the usage-log
 * repository uses as its lookup id.
 */
package com.ai.bmg.common.extension.bean;

import java.io.Serializable;

public class UsageLogAnalyzeBean implements Serializable {

	private String abilityIdAndtenantId;

	public String getAbilityIdAndtenantId() {
		return abilityIdAndtenantId;
	}

	public void setAbilityIdAndtenantId(String abilityIdAndtenantId) {
		this.abilityIdAndtenantId = abilityIdAndtenantId;
	}
}
