/*
 * Caches extension point beans in the Redis hash BMG-EXTENSION, keyed by extension code, and
 * per-domain class name lists in BMG-DOMAIN_CLASS_LIST, keyed by domain code. Both kinds of value
 * go through the template's JDK serializer and are cast back on read, returning null when a field
 * is absent.
 */
package com.ai.bmg.metadata.redis.repository;

import com.ai.bmg.common.extension.bean.SimpleExtensionPointBean;
import com.ai.bmg.metadata.redis.RedisTemplateHelper;

import java.util.List;
import java.util.Set;

import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

@Repository("ExtensionRedisRepository")
public class ExtensionRepository {

	private HashOperations hashOperations;
	private String keyName = "BMG-EXTENSION";
	private String domainClassListKeyName = "BMG-DOMAIN_CLASS_LIST";
	private RedisTemplate redisTemplate;

	public ExtensionRepository() {
		this.redisTemplate = RedisTemplateHelper.getRedisTemplate();
		this.hashOperations = redisTemplate.opsForHash();
	}

	public void save(SimpleExtensionPointBean extension) {
		// Uses the bean's own extension code as the field, so saving a bean with an existing code
		// replaces it.
		hashOperations.put(keyName, extension.getExtensionCode(), extension);
	}

	public SimpleExtensionPointBean findByExtensionCode(String extensionCode) {
		Object obj = hashOperations.get(keyName, extensionCode);
		if (obj != null) {
			return (SimpleExtensionPointBean) obj;
		}
		return null;
	}
	
	public Set<String> findAllExtesionKey(){
		// Returns only the field names, that is the extension codes, not the beans.
		return hashOperations.keys(keyName);
	}

	public void update(SimpleExtensionPointBean extension) {
		save(extension);
	}

	public void delete(String extensionCode) {
		hashOperations.delete(keyName, extensionCode);
	}

	public void clean() {
		redisTemplate.delete(keyName);
	}
	
	public void saveDomainClassList(String domainCode, List<String> domainClassList) {
		 // Delete and put are two separate commands, so a concurrent reader can briefly see no
		 // list for this domain.
		 hashOperations.delete(domainClassListKeyName, domainCode);
		 hashOperations.put(domainClassListKeyName, domainCode, domainClassList);
	}
	
	public List<String> findDomainClassList(String domainCode) {
		Object obj = hashOperations.get(domainClassListKeyName, domainCode);
		if (obj != null) {
			// Unchecked cast: the stored object must be a List, and its elements are not
			// type-checked until used.
			return (List<String>)obj;
		}
		return null;
	}
	
	public void cleanDomainClassList(){
		redisTemplate.delete(domainClassListKeyName);
	}
	
	public void updateDomainClassList(String domainCode, List<String> domainClassList) {
        // Same as save, because the old list is always removed first.
        saveDomainClassList(domainCode,domainClassList);
	}
}
