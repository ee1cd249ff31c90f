/*
 * Stores tokens as top-level Redis string keys whose value is the tenant code and which expire
 * after a given number of seconds.
 */
package com.ai.bmg.metadata.redis.repository;

import com.ai.bmg.metadata.redis.RedisTemplateHelper;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

@Repository("AppTokenRepository")
public class AppTokenRepository {

	private static final Log log = LogFactory.getLog(AppTokenRepository.class);
	
	private HashOperations hashOperations;	
	private String keyName = "BMG-BCOF-TOKEN";
	private RedisTemplate redisTemplate;

	public AppTokenRepository() {
		this.redisTemplate = RedisTemplateHelper.getRedisTemplate();
		this.hashOperations = redisTemplate.opsForHash();
	}

	public void saveAppTokenInfo(String token, String tenantCode,long liveTime) {
		// The token itself is the Redis key, so it shares the key space with all other keys on the
		// server. liveTime is read as seconds.
		redisTemplate.opsForValue().set(token, tenantCode, liveTime, TimeUnit.SECONDS);
	}

	public String getAppToken(String token) {
		// Objects.toString with a null default returns null for a missing or expired token,
		// instead of the text "null".
		return Objects.toString(redisTemplate.opsForValue().get(token), null);
	}

}
