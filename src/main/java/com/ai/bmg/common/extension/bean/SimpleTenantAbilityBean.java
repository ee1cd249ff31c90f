/*
 * Serializable holder for a scenario, tenant and ability code triple; the tenant-ability
 * repository looks entries up by all three codes, passed in scenario, tenant, ability order.
 */
package com.ai.bmg.common.extension.bean;

import java.io.Serializable;

public class SimpleTenantAbilityBean implements Serializable {

	private String scenarioCode;
	private String tenantCode;
	private String abilityCode;

	public String getScenarioCode() {
		return scenarioCode;
	}

	public void setScenarioCode(String scenarioCode) {
		this.scenarioCode = scenarioCode;
	}

	public String getTenantCode() {
		return tenantCode;
	}

	public void setTenantCode(String tenantCode) {
		this.tenantCode = tenantCode;
	}

	public String getAbilityCode() {
		return abilityCode;
	}

	public void setAbilityCode(String abilityCode) {
		this.abilityCode = abilityCode;
	}
}
