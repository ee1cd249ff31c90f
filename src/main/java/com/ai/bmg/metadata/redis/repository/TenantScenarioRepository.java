/*
 * Stores the ability codes a tenant has subscribed to for each scenario in one Redis hash named
 * BMG-TENANT-SCENARIO. Each field combines the tenant and scenario codes, and its value is the
 * ability code list serialized as a JSON array. Saving replaces the list, removing drops it, and
 * has() parses the stored array and scans it for the requested ability code. The hash operations
 * object is built once in the constructor from the shared template.
 */
package com.ai.bmg.metadata.redis.repository;

import com.ai.bmg.metadata.redis.RedisTemplateHelper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Repository;

/**
 * @Description:租户订购的scenario和ability 
 */

@Repository("TenantScenarioRepository")
public class TenantScenarioRepository {

    private RedisTemplate redisTemplate = RedisTemplateHelper.getRedisTemplate();
    private HashOperations hashOperations ;
    private String keyName = "BMG-TENANT-SCENARIO" ;

    //租户scenario和ability信息用哈希存储
    public TenantScenarioRepository(){
        hashOperations = redisTemplate.opsForHash();
    }

    //key设置为 ("租户编码#场景编码")
    private String mixKey(final String tenantCode,final String scenarioCode){
    	// For tenant "T1" and scenario "S2", the hash field is "T1#S2".
    	return tenantCode + "#" + scenarioCode;
    }

    public void saveTenantScenarioInfo(final String tenantCode,final String scenarioCode,final List<String> abilityCodeList){
    	String inKey = this.mixKey(tenantCode, scenarioCode);
    	// Writes the whole list as a JSON string such as ["A1","A2"], replacing any list already
    	// stored for this tenant and scenario.
    	hashOperations.put(keyName, inKey, JSON.toJSONString(abilityCodeList));
    }
    
    public void removeTenantScenarioInfo(final String tenantCode,final String scenarioCode){
    	String inKey = this.mixKey(tenantCode, scenarioCode);
    	hashOperations.delete(keyName, inKey);
    }

    //根据租户ID，场景编码，能力编码，查询是否存在
    public Boolean has(final String tenantCode,final String scenarioCode,final String abilityCode){
    	String inKey = this.mixKey(tenantCode, scenarioCode);
    	// If there is no field for the pair, the method returns false without reading a value.
    	Boolean hasKey = hashOperations.hasKey(keyName, inKey);
    	if(!hasKey)
    		return false;
    	String result = (String) hashOperations.get(keyName, inKey);
    	// An empty stored string is treated as having no abilities.
    	if(StringUtils.isEmpty(result))
    		return false;
    	
    	List<String> abilityCodeList = JSONObject.parseArray(result,String.class);
    	for(String _abilityCode : abilityCodeList){
    		// Matching uses exact, case-sensitive equals. For example, with a stored ["A1","A2"],
    		// "A2" returns true and "a2" returns false.
    		if(_abilityCode.equals(abilityCode))
    			return true;
    	}
    	return false;
    }

}
