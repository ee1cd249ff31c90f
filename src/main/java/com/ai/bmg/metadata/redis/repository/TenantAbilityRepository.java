/*
 * Caches tenant ability beans in the Redis hash BMG-TENANT-ABILITY, under a field of scenario,
 * tenant and ability codes joined by "|", stored with the template's JDK serializer.
 */
package com.ai.bmg.metadata.redis.repository;

import com.ai.bmg.common.extension.bean.SimpleTenantAbilityBean;
import com.ai.bmg.metadata.redis.RedisTemplateHelper;

import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

@Repository("TenantAbilityRepository")
public class TenantAbilityRepository {

	private RedisTemplate redisTemplate;
	private HashOperations hashOperations;
	private String keyName = "BMG-TENANT-ABILITY";

	public TenantAbilityRepository() {
		this.redisTemplate = RedisTemplateHelper.getRedisTemplate();
		this.hashOperations = redisTemplate.opsForHash();
	}

	public void save(SimpleTenantAbilityBean bean) {
		// For scenario S1, tenant T1 and ability A1 the field is "S1|T1|A1", and a null code
		// appears as the text "null". find and delete build the same string.
		String hashKeyName = new StringBuilder().append(bean.getScenarioCode()).append("|").append(bean.getTenantCode())
				.append("|").append(bean.getAbilityCode()).toString();
		hashOperations.put(keyName, hashKeyName, bean);
	}

	public SimpleTenantAbilityBean findByTenantCodeAndAbilityCode(String scenarioCode, String tenantCode, String abilityCode) {
		String hashKeyName = new StringBuilder().append(scenarioCode).append("|").append(tenantCode).append("|").append(abilityCode)
				.toString();
		Object obj = hashOperations.get(keyName, hashKeyName);
		if (obj != null) {
			// The cast assumes the field holds a SimpleTenantAbilityBean; other content throws
			// ClassCastException.
			return (SimpleTenantAbilityBean) obj;
		}
		return null;
	}

	public void update(SimpleTenantAbilityBean bean) {
		// Identical to save, since putting an existing field overwrites it.
		save(bean);
	}

	public void delete(String scenarioCode, String tenantCode, String abilityCode) {
		String hashKeyName = new StringBuilder().append(scenarioCode).append("|").append(tenantCode).append("|").append(abilityCode)
				.toString();
		hashOperations.delete(keyName, hashKeyName);
	}

	public void clean() {
		// Removes every tenant ability entry at once by deleting the whole hash.
		redisTemplate.delete(keyName);
	}
}
