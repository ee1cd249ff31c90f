/*
 * Holds password-recovery verification codes in Redis, one string per mail address under
 * "BMG-FORGET-PASSWORD|" plus the address. Issuing a code removes any earlier code for that
 * address and stores the new one with a lifetime in seconds. After that time the lookup returns
 * null, and deleteVerifyCode removes the code on demand.
 */
package com.ai.bmg.metadata.redis.repository;

import com.ai.bmg.metadata.redis.RedisTemplateHelper;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

/**
 * 用户找回密码的访问权限和相应的邮箱码
 */
@Repository("UserVerifyCodeServiceRepository")
public class UserVerifyCodeServiceRepository {
	private static final Logger log = LoggerFactory.getLogger(UserVerifyCodeServiceRepository.class);
	// redis中的key
	private String keyNamePrefix = "BMG-FORGET-PASSWORD|";
	// 获取RedisTemplate
	private RedisTemplate redisTemplate = RedisTemplateHelper.getRedisTemplate() ;
	
	public void setVerifyCode(String mail,String verifyCode,long liveTime){
		String keyName = keyNamePrefix + mail;
		// Any earlier code for this address is removed before the new one is written, so only the
		// latest code stays valid.
		boolean keyExist = redisTemplate.hasKey(keyName);
		if(keyExist){
			redisTemplate.delete(keyName);
		}
		// liveTime is in seconds. For example, 300 keeps the code valid for five minutes.
		redisTemplate.opsForValue().set(keyName, verifyCode, liveTime,TimeUnit.SECONDS);
	}
	
	public String getVerifyCode(String mail){
		String keyName = keyNamePrefix + mail;
		boolean keyExist = redisTemplate.hasKey(keyName);
		if(keyExist){
			redisTemplate.getExpire(keyName,TimeUnit.SECONDS);
		}
		// Returns null when the code has expired or was never issued for this address.
		return (String) redisTemplate.opsForValue().get(keyName);
	}
	
	public void deleteVerifyCode(String mail){
		String keyName = keyNamePrefix + mail;
		boolean keyExist = redisTemplate.hasKey(keyName);
		// Deletion runs only when the key exists, so repeated calls for the same address do
		// nothing.
		if(keyExist){
			redisTemplate.delete(keyName);
		}
	}
	
}
