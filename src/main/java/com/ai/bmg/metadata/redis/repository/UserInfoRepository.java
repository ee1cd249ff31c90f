/*
 * Keeps the user object for each login session in Redis under the key "BMG-USER-LOGIN|" plus the
 * session id. setUser gives the key a lifetime in seconds. getUser and deleteUser rebuild the same
 * key from the session id, so they find the entry only while it has not expired.
 */
package com.ai.bmg.metadata.redis.repository;

import com.ai.bmg.metadata.redis.RedisTemplateHelper;
import com.asiainfo.uspa.common.service.interfaces.UserInfoInterface;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

/**
 * 用户登录信息
 */
@Repository
public class UserInfoRepository {
	private static final Logger log = LoggerFactory.getLogger(UserInfoRepository.class);
	// redis中的key
	private String keyNamePrefix = "BMG-USER-LOGIN|";
	// 获取RedisTemplate
	private RedisTemplate redisTemplate = RedisTemplateHelper.getRedisTemplate() ;
	
	public void setUser(UserInfoInterface user,long liveTime){
		String keyName = keyNamePrefix + user.getSessionId();
		// liveTime is in seconds, so 1800 makes the session expire after 30 minutes. Setting the
		// key again replaces the stored user and restarts that lifetime.
		redisTemplate.opsForValue().set(keyName, user, liveTime,TimeUnit.SECONDS);
	}
	
	public UserInfoInterface getUser(String sessionId){
		String keyName = keyNamePrefix + sessionId;
		boolean keyExist = redisTemplate.hasKey(keyName);
		if(keyExist){
			redisTemplate.getExpire(keyName,TimeUnit.SECONDS);
		}
		// Returns null once the key has expired or if it was never set.
		return (UserInfoInterface) redisTemplate.opsForValue().get(keyName);
	}
	
	public void deleteUser(String sessionId){
		String keyName = keyNamePrefix + sessionId;
		boolean keyExist = redisTemplate.hasKey(keyName);
		// If the key is already gone, for example because it expired, nothing is deleted.
		if(keyExist){
			redisTemplate.delete(keyName);
		}
	}
}
