/*
 * Caches domain service and ESB service details as JSON text in two separate Redis hashes,
 * BMG-DOMAINSERVICE and BMG-DOMAINSERVICE-ESB, each keyed by its service code. Writes serialise a
 * Map to JSON, and reads parse it back into a Map or return null when the code is absent. Each
 * hash has its own delete and clean methods, so clearing one leaves the other intact.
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

@Repository("DomainServiceRepositoy")
public class DomainServiceRepositoy {

	private static final Log log = LogFactory.getLog(DomainServiceRepositoy.class);
	
	private HashOperations hashOperations;	
	private String keyName = "BMG-DOMAINSERVICE";
	private String esbKeyName = "BMG-DOMAINSERVICE-ESB";
	private RedisTemplate redisTemplate;
	
	public DomainServiceRepositoy() {
		this.redisTemplate = RedisTemplateHelper.getRedisTemplate();
		this.hashOperations = redisTemplate.opsForHash();
	}

	public void saveDomainServiceInfo(String domainServiceCode, Map domainServiceInfo) {
		// Overwrites any earlier entry with the same domain service code.
		hashOperations.put(keyName, domainServiceCode, JSON.toJSONString(domainServiceInfo));
	}
	
	public Map getDomainServiceInfo(String domainServiceCode) {
		String result = (String)hashOperations.get(keyName, domainServiceCode);
		// An absent field gives null, so callers must handle a null Map.
		if(result != null) {
			return JSONObject.parseObject(result, Map.class);
		}
		return null;
	}
	
	public void delDomainServiceInfo(String domainServiceCode) {
		hashOperations.delete(keyName, domainServiceCode);
	}
	
	/**
	 * 
	* @Title: saveEsbServiceInfo
	* @Description: 将esb服务信息保存至缓存中
	* @param esbCode
	* @param esbServiceInfo
	* @return void
	* @throws
	 */
	public void saveEsbServiceInfo(String esbCode, Map esbServiceInfo) {
		// Uses the ESB hash, so an ESB code and a domain service code with the same text do not
		// collide.
		hashOperations.put(esbKeyName, esbCode, JSON.toJSONString(esbServiceInfo));
	}
	
	/**
	 * 
	* @Title: getEsbServiceInfo
	* @Description: 从缓存中提取esb服务信息
	* @param esbCode
	* @return
	* @return Map
	* @throws
	 */
	public Map getEsbServiceInfo(String esbCode) {
		String result = (String)hashOperations.get(esbKeyName, esbCode);
		if(result != null) {
			return JSONObject.parseObject(result, Map.class);
		}
		return null;
	}
	
	/**
	 * 
	* @Title: delEsbServiceInfo
	* @Description: 从缓存中删除esb服务信息
	* @param esbCode
	* @return void
	* @throws
	 */
	public void delEsbServiceInfo(String esbCode) {
		hashOperations.delete(esbKeyName, esbCode);
	}
		
	public void clean() {
		// Drops only the domain service hash. ESB entries stay until cleanEsb is called.
		redisTemplate.delete(keyName);
	}
	
	/*
	 * 清除缓存中所有的Esb服务信息
	 */
	public void cleanEsb() {
		// Deletes the whole ESB hash in one command.
		redisTemplate.delete(esbKeyName);
	}
}
