/*
 * Caches extension implementation beans in the Redis hash BMG-BIZIDENTIFYCODE-EXTENSION, under a
 * field made of the business identity code and extension code joined by "|". Beans are stored with
 * the template's JDK value serializer and cast back on read. cleanBizIdentifier removes every
 * field of one identity by prefix match.
 */
package com.ai.bmg.metadata.redis.repository;

import com.ai.bmg.common.extension.bean.SimpleExtensionImplementBean;
import com.ai.bmg.metadata.redis.RedisTemplateHelper;

import java.util.Set;

import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class BizIdentifyCodeExtensionRepository {

	private HashOperations hashOperations;	
	private String keyName = "BMG-BIZIDENTIFYCODE-EXTENSION";
	private RedisTemplate redisTemplate;
	
	public BizIdentifyCodeExtensionRepository() {
		this.redisTemplate = RedisTemplateHelper.getRedisTemplate();
		this.hashOperations = redisTemplate.opsForHash();
	}

	public void save(SimpleExtensionImplementBean extensionImplement) {
		// For identity B1 and extension E1 the field is "B1|E1". Lookups and deletes rebuild the
		// same string from their two arguments.
		String hashKeyName = new StringBuilder().append(extensionImplement.getBusinessIdentityCode()).append("|").append(extensionImplement.getExtensionCode()).toString();
		hashOperations.put(keyName, hashKeyName, extensionImplement);
	}
	
	public SimpleExtensionImplementBean findByBizIdentifyCodeExtensionCode(String bizIdentifyCode, String extensionCode) {
		String hashKeyName = new StringBuilder().append(bizIdentifyCode).append("|").append(extensionCode).toString();
		Object obj = hashOperations.get(keyName, hashKeyName);
		if (obj != null) {
			// The stored object must deserialize to SimpleExtensionImplementBean, otherwise the
			// cast throws ClassCastException.
			return (SimpleExtensionImplementBean) obj;
		}
		return null;
	}
	
	public void update(SimpleExtensionImplementBean extensionImplement) {
		// Same as save, because a hash put overwrites an existing field.
		save(extensionImplement);
	}
	
	public void delete(String bizIdentifyCode, String extensionCode) {
		String hashKeyName = new StringBuilder().append(bizIdentifyCode).append("|").append(extensionCode).toString();
		hashOperations.delete(keyName, hashKeyName);
	}
	
	public void clean() {
		redisTemplate.delete(keyName);
	}
	
	public void cleanBizIdentifier(String bizIdentifyCode) {
		// Fetches all field names first, then deletes matches one at a time. An empty or absent
		// hash gives an empty set, and nothing is deleted.
		Set<String> keys = hashOperations.keys(keyName);
		for (String hashKeyName : keys) {
			// The trailing "|" keeps the prefix exact: for B1 it removes "B1|E1" but not "B10|E1".
			if(hashKeyName.startsWith(new StringBuilder().append(bizIdentifyCode).append("|").toString())) {
				hashOperations.delete(keyName, hashKeyName);
			}
		}
	}
}
