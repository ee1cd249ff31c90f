/*
 * Caches per-tenant app signing details as JSON text in the Redis hash BMG-APP-SIGN, keyed by
 * tenant code, and parses them back into a Map on read.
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

@Repository("AppSignRepository")
public class AppSignRepository {

	private static final Log log = LogFactory.getLog(AppSignRepository.class);
	
	private HashOperations hashOperations;	
	private String keyName = "BMG-APP-SIGN";
	private RedisTemplate redisTemplate;
	
	public AppSignRepository(RedisTemplate redisTemplate) {
		// The template comes from the helper, which builds a new connection factory for it.
		this.redisTemplate = RedisTemplateHelper.getRedisTemplate();
		this.hashOperations = this.redisTemplate.opsForHash();
	}

	public void saveAppSignInfo(String tenantCode, Map appSignInfo) {
		// Replaces any earlier entry for this tenant.
		hashOperations.put(keyName, tenantCode, JSON.toJSONString(appSignInfo));
	}
	
	@SuppressWarnings("unchecked")
	public Map getAppSignInfo(String tenantCode) {
		String result = (String)hashOperations.get(keyName, tenantCode);
		// Returns null when the tenant has no entry.
		if(result != null) {
			return JSONObject.parseObject(result, Map.class);
		}
		return null;
	}
	
	public void deleteAppSign(String tenantCode) {
		hashOperations.delete(keyName, tenantCode);
	}
	
	public void clean() {
		// Deletes the entire hash, removing every tenant's entry at once.
		redisTemplate.delete(keyName);
	}
}
