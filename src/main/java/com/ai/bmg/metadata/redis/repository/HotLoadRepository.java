package com.ai.bmg.metadata.redis.repository;

import com.ai.bmg.metadata.redis.RedisTemplateHelper;

import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

/**
 * Uses a fixed hash for hot-load class codes and a set of node names. It also keeps one hash per
 * node, whose Redis key is the node name itself.
 */
@Repository("HotLoadRepository")
public class HotLoadRepository {

	private static final Log log = LogFactory.getLog(HotLoadRepository.class);
	
	private HashOperations hashOperations;	
	private String keyName = "BMG-HOT-LOAD";
	private String clientSetKeyName = "ABILITY_OPERATE_SERVER_SET";
	private String clientKeyName = "ABILITY_OPERATE_SERVER";
	private RedisTemplate redisTemplate;

	public HotLoadRepository() {
		this.redisTemplate = RedisTemplateHelper.getRedisTemplate();
		this.hashOperations = redisTemplate.opsForHash();
	}

	public void saveHotLoadClassCode(String key, String value) {
		hashOperations.put(keyName, key, value);
	}
	
	public void saveBatchHotLoadClassCode(Map map) {
		// Writes all entries in one command; existing fields with the same name are overwritten.
		hashOperations.putAll(keyName, map);
	}
	
	public Map getAllHotLoadClassCode() {
		// Returns the whole hash, or an empty map when it does not exist.
		return hashOperations.entries(keyName);
	}
	
	public String getHotLoadClassCode(String key) {
		return (String)hashOperations.get(keyName, key);
	}
	
	public void deleteHotLoadClassCode(String key) {
		hashOperations.delete(keyName, key);
	}
	
	/**
	 * 
	 * @Title: addAbilityOpServerHotLoadInfo
	 * @Description: 保存节点的热加载信息
	 * @param node
	 * @param inKey
	 * @param value
	 * @return void
	 * @throws
	 */
	public void addAbilityOpServerHotLoadInfo(String node,String inKey,String value) {
		// The node name is used directly as a top-level Redis key, so it must not clash with other
		// keys such as BMG-HOT-LOAD.
		hashOperations.put(node, inKey, value);
	}
	
	/**
	 * 
	 * @Title: addAbilityOpServerHotLoadInfoMap
	 * @Description: 批量保存节点的热加载信息
	 * @param node
	 * @param map
	 * @return void
	 * @throws
	 */
	public void addAbilityOpServerHotLoadInfoMap(String node,Map<String,String> map) {
		hashOperations.putAll(node, map);
	}
	
	/**
	 * 
	 * @Title: getAbilityOpServerHotLoadInfo
	 * @Description: 获取节点的热加载信息
	 * @param node
	 * @param inKey
	 * @return
	 * @return String
	 * @throws
	 */
	public String getAbilityOpServerHotLoadInfo(String node,String inKey) {
		return (String)hashOperations.get(node, inKey);
	}
	
	/**
	 * 删除节点的所有信息
	 * @Title: deleteAllAbilityOpServerHotLoadInfo
	 * @param node
	 * @return void
	 * @throws
	 */
	public void deleteAllAbilityOpServerHotLoadInfo(String node) {
		// Removes the node's hash but leaves the node in the node set.
		redisTemplate.delete(node);
	}
	
	/**
	 * 
	 * @Title: addAbilityOpServerNode
	 * @Description: 插入Client节点信息
	 * @param node
	 * @return void
	 * @throws
	 */
	public void addAbilityOpServerNode(String node) {
		// The set keeps one entry per node, however often the same node is added.
		redisTemplate.opsForSet().add(clientSetKeyName, node);
	}
	
	/**
	 * 
	 * @Title: getAllAbilityOpServerList
	 * @Description: 获取所有节点
	 * @return
	 * @return Set
	 * @throws
	 */
	public Set<String> getAllAbilityOpServerList() {
		return redisTemplate.opsForSet().members(clientSetKeyName);
	}
	
	/**
	 * 
	 * @Title: getAbilityOpServerLoadKey
	 * @Description: 获取节点的热加载键
	 * @param node
	 * @return
	 * @return Set
	 * @throws
	 */
	public Set<String> getAbilityOpServerLoadKey(String node) {
		// Field names of the node's hash, or an empty set when the node has none.
		return hashOperations.keys(node);
	}
	
	/**
	 * 
	 * @Title: getAbilityOpServerStatus
	 * @Description: 获取客户端状态信息
	 * @param outKey
	 * @param processName
	 * @return
	 * @return String
	 * @throws
	 */
	public String getAbilityOpServerStatus(String outKey,String processName) {
		// outKey names a hash and processName a field in it. Returns null when either is missing.
		return (String)hashOperations.get(outKey, processName);
	}
}
