/*
 * Caches ability details and run-control statuses in two Redis hashes: BMG-ABILITY, keyed by
 * ability code, and BMG-ABILITY-RUNCONTROL, keyed by a scenario^tenant^channel code. Ability
 * details are stored as JSON text and parsed back into a Map on read, while statuses are stored as
 * plain strings.
 */
package com.ai.bmg.metadata.redis.repository;

import com.ai.bmg.metadata.redis.RedisTemplateHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

@Repository("AbilityRepository")
public class AbilityRepository {

	private static final Log log = LogFactory.getLog(AbilityRepository.class);
	
	private HashOperations hashOperations;	
	private String keyName = "BMG-ABILITY";
	private String abiRunControlKeyName = "BMG-ABILITY-RUNCONTROL";
	private RedisTemplate redisTemplate;
	
	public AbilityRepository() {
		// Each instance gets its own template and connection factory from the helper.
		this.redisTemplate = RedisTemplateHelper.getRedisTemplate();
		this.hashOperations = redisTemplate.opsForHash();
	}

	public void saveAbilityInfo(String abilityCode, Map abilityInfo) {
		// Serialises the map to JSON text, overwriting any earlier entry for the same code.
		hashOperations.put(keyName, abilityCode, JSON.toJSONString(abilityInfo));
	}
	
	public Map getAbilityInfo(String abilityCode) {
		String result = (String)hashOperations.get(keyName, abilityCode);
		// A missing field returns null rather than an empty map, so callers must check for null.
		if(result != null) {
			return JSONObject.parseObject(result, Map.class);
		}
		return null;
	}
	
	public void deleteAbility(String abilityCode) {
		hashOperations.delete(keyName, abilityCode);
	}
	
	public void saveAbiRunControlInfo(String scenarioCode, String tenantCode, String channelCode, String abiRunControlStatus) {
		// Composite field name: scenario S1, tenant T1 and channel C1 give "S1^T1^C1", and a null
		// part appears as the text "null". The get and delete methods below build the same string
		// so they find this field.
		String abiRunControlCode = new StringBuilder().append(scenarioCode).append("^").append(tenantCode).append("^").append(channelCode).toString();
		hashOperations.put(abiRunControlKeyName, abiRunControlCode, abiRunControlStatus);
	}
	
	public String getAbiRunControlInfo(String scenarioCode, String tenantCode, String channelCode) {
		String abiRunControlCode = new StringBuilder().append(scenarioCode).append("^").append(tenantCode).append("^").append(channelCode).toString();
		return (String)hashOperations.get(abiRunControlKeyName, abiRunControlCode);
	}
	
	public void delAbiRunControlInfo(String scenarioCode, String tenantCode, String channelCode) {
		String abiRunControlCode = new StringBuilder().append(scenarioCode).append("^").append(tenantCode).append("^").append(channelCode).toString();
		hashOperations.delete(abiRunControlKeyName, abiRunControlCode);
	}
	
	public void clean() {
		// Removes the whole ability hash. The run-control hash is left in place and has its own
		// clean method.
		redisTemplate.delete(keyName);
	}
	
	public void cleanAbiRunControl() {
		redisTemplate.delete(abiRunControlKeyName);
	}
}
