/*
 * Caches usage log analysis beans in a single Redis hash named USAGE-LOG. Each bean sits under its
 * combined ability and tenant id. save and update both overwrite that field, the lookup casts the
 * stored object back to the bean, and clean drops the whole hash at once.
 */
package com.ai.bmg.metadata.redis.repository;

import com.ai.bmg.common.extension.bean.UsageLogAnalyzeBean;
import com.ai.bmg.metadata.redis.RedisTemplateHelper;

import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

/**
 * @Description:(用户日志分析在Redis中的存储)
 */
@Repository("UsageLogRedisRepository")
public class UsageLogRedisRepository{
	
	
	private HashOperations hashOperations;
	
	//哈希名称
	private String keyName = "USAGE-LOG"; 
	
	// 获取RedisTemplate
	private RedisTemplate redisTemplate = RedisTemplateHelper.getRedisTemplate() ;
	
	
	public UsageLogRedisRepository(){
		// Field initializers run before the constructor body, so redisTemplate is already set when
		// the hash operations are obtained here.
		hashOperations = redisTemplate.opsForHash();
	}

	/*
	 * 存储
	 */
	public void save(UsageLogAnalyzeBean usageLogAnalyze){
		//用能力Id&租户Id的组合作为哈希中的key
		hashOperations.put(keyName, usageLogAnalyze.getAbilityIdAndtenantId(), usageLogAnalyze);
	}
	
	
	public UsageLogAnalyzeBean findByAbilityAndTenantId(String abilityAndtenantId){
		// The stored value comes back through the template's serializer, so it must restore a
		// UsageLogAnalyzeBean for the cast below to succeed.
		Object obj = hashOperations.get(keyName, abilityAndtenantId);
		if(obj != null)
			return (UsageLogAnalyzeBean)obj;
		// Returns null when no entry exists for the given id.
		return null;
	}
	
	
	public void update(UsageLogAnalyzeBean usageLogAnalyze){
		this.save(usageLogAnalyze);
	}
	
	public void delete(String abilityIdAndTenantId){
		hashOperations.delete(keyName, abilityIdAndTenantId);
	}
	
	
	public void clean(){
		// Deleting the hash key removes every cached bean at once, not just one entry.
		redisTemplate.delete(keyName);
	}
	
	
	
	
}
