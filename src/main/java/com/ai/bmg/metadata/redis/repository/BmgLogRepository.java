/*
 * Maintains two alternating Redis keys, BMG-LOG_0 and BMG-LOG_1, chosen by a counter stored under
 * BMG-LOG-CTR, and deletes the one the counter does not point to.
 */
package com.ai.bmg.metadata.redis.repository;

import com.ai.bmg.metadata.redis.RedisTemplateHelper;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

@Repository("BmgLogRepository")
public class BmgLogRepository {

	private static final Log log = LogFactory.getLog(BmgLogRepository.class);
	
	private HashOperations hashOperations;
	private String ctrKey = "BMG-LOG-CTR";
	private String keyName = "BMG-LOG";
	private RedisTemplate redisTemplate;

	public BmgLogRepository() {
		this.redisTemplate = RedisTemplateHelper.getRedisTemplate();
		this.hashOperations = redisTemplate.opsForHash();
	}

	 public void deletePreData() {
	       String ctr = (String)redisTemplate.opsForValue().get(ctrKey);
	       // A missing or empty counter is treated as "0".
	       if(StringUtils.isEmpty(ctr)){
	          ctr = "0";
	       }
	       // A counter of "0" deletes BMG-LOG_1. Any other value, "1" included, deletes BMG-LOG_0.
	       String oldCtr = "0".equals(ctr)?"1":"0";
	       String oldKey = new StringBuilder().append(keyName).append("_").append(oldCtr).toString();
	       redisTemplate.delete(oldKey);
	 }
}
