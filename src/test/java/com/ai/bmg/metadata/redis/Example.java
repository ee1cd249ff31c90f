/*
 * Runs three repositories through the calls a caller would make: ability info stored as a
 * one-entry map, a tenant's ability list for a scenario, and a verification code with a 300-second
 * lifetime. Each block reads back or queries what it wrote, prints the result, and then removes
 * its own entry.
 */
package com.ai.bmg.metadata.redis;

import com.ai.bmg.metadata.redis.repository.AbilityRepository;
import com.ai.bmg.metadata.redis.repository.TenantScenarioRepository;
import com.ai.bmg.metadata.redis.repository.UserVerifyCodeServiceRepository;

import java.util.Arrays;
import java.util.Collections;

/**
 * 示例：像调用方一样 new 几个 repository，存、取、打印、清理
 */
public class Example {

	public static void main(String[] args) {
		AbilityRepository abilityRepository = new AbilityRepository();
		abilityRepository.saveAbilityInfo("EXAMPLE-ABILITY", Collections.singletonMap("name", "查询余额"));
		System.out.println("ability info: " + abilityRepository.getAbilityInfo("EXAMPLE-ABILITY"));
		abilityRepository.deleteAbility("EXAMPLE-ABILITY");

		TenantScenarioRepository tenantScenarioRepository = new TenantScenarioRepository();
		tenantScenarioRepository.saveTenantScenarioInfo("EXAMPLE-TENANT", "S1", Arrays.asList("A1", "A2"));
		// A2 is in the saved list and A3 is not, so these two lines print true and then false,
		// matching what the tenant-scenario test asserts.
		System.out.println("tenant ordered A2: " + tenantScenarioRepository.has("EXAMPLE-TENANT", "S1", "A2"));
		System.out.println("tenant ordered A3: " + tenantScenarioRepository.has("EXAMPLE-TENANT", "S1", "A3"));
		tenantScenarioRepository.removeTenantScenarioInfo("EXAMPLE-TENANT", "S1");

		UserVerifyCodeServiceRepository verifyCodeRepository = new UserVerifyCodeServiceRepository();
		verifyCodeRepository.setVerifyCode("user@example.com", "123456", 300);
		System.out.println("verify code: " + verifyCodeRepository.getVerifyCode("user@example.com"));
		verifyCodeRepository.deleteVerifyCode("user@example.com");
	}
}
