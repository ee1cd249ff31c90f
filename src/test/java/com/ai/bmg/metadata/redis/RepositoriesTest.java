/*
 * Puts each Redis-backed repository through a save, read, delete and clean round trip, using short
 * fixed codes and checking that removing one entry leaves its neighbour intact. Most tests build
 * the repository with its no-argument constructor. The shared template from RedisTemplateHelper
 * reads TTLs, plants or inspects raw keys, and removes keys that no repository call is used for.
 * Some tests assert exact sets or sizes, so they need those key families to be empty when the test
 * starts.
 */
package com.ai.bmg.metadata.redis;

import static org.junit.Assert.*;

import com.ai.bmg.common.extension.bean.SimpleExtensionImplementBean;
import com.ai.bmg.common.extension.bean.SimpleExtensionPointBean;
import com.ai.bmg.common.extension.bean.SimpleTenantAbilityBean;
import com.ai.bmg.common.extension.bean.UsageLogAnalyzeBean;
import com.ai.bmg.metadata.redis.repository.*;
import com.asiainfo.uspa.common.service.interfaces.UserInfoInterface;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * 每个 job 一个测试，对真实 Redis（application.properties）运行
 */
public class RepositoriesTest {

	/**
	 * One template shared by every test, used for TTL reads, for planting raw keys and for
	 * deleting keys directly.
	 */
	private static RedisTemplate redisTemplate = RedisTemplateHelper.getRedisTemplate();

	/**
	 * Builds a one-entry map under name, so a test can tell two stored entries apart by reading
	 * get("name") back.
	 */
	private static Map info(String value) {
		return Collections.singletonMap("name", value);
	}

	/**
	 * Remaining lifetime of a raw Redis key in whole seconds; callers accept up to ten seconds
	 * below the lifetime they set, because time passes between the write and this read.
	 */
	private static long expire(String key) {
		return redisTemplate.getExpire(key, TimeUnit.SECONDS);
	}

	@Test
	public void abilityInfo() {
		AbilityRepository repository = new AbilityRepository();
		// Two entries are saved so that deleting A1 can be shown to leave A2 untouched, and clean
		// can then be shown to remove the survivor.
		repository.saveAbilityInfo("A1", info("one"));
		repository.saveAbilityInfo("A2", info("two"));
		assertEquals("one", repository.getAbilityInfo("A1").get("name"));
		assertEquals("two", repository.getAbilityInfo("A2").get("name"));
		repository.deleteAbility("A1");
		assertNull(repository.getAbilityInfo("A1"));
		assertEquals("two", repository.getAbilityInfo("A2").get("name"));
		repository.clean();
		assertNull(repository.getAbilityInfo("A2"));
	}

	@Test
	public void abilityRunControl() {
		AbilityRepository repository = new AbilityRepository();
		// Run-control flags are keyed by scenario, tenant and code together; C1 and C2 share S and
		// T, so the delete must act on the code level only.
		repository.saveAbiRunControlInfo("S", "T", "C1", "1");
		repository.saveAbiRunControlInfo("S", "T", "C2", "0");
		assertEquals("1", repository.getAbiRunControlInfo("S", "T", "C1"));
		assertEquals("0", repository.getAbiRunControlInfo("S", "T", "C2"));
		repository.delAbiRunControlInfo("S", "T", "C1");
		assertNull(repository.getAbiRunControlInfo("S", "T", "C1"));
		assertEquals("0", repository.getAbiRunControlInfo("S", "T", "C2"));
		repository.cleanAbiRunControl();
		assertNull(repository.getAbiRunControlInfo("S", "T", "C2"));
	}

	@Test
	public void appSign() {
		// Unlike the other repositories here, this one is handed the shared template through its
		// constructor.
		AppSignRepository repository = new AppSignRepository(redisTemplate);
		repository.saveAppSignInfo("T1", info("one"));
		repository.saveAppSignInfo("T2", info("two"));
		assertEquals("one", repository.getAppSignInfo("T1").get("name"));
		assertEquals("two", repository.getAppSignInfo("T2").get("name"));
		repository.deleteAppSign("T1");
		assertNull(repository.getAppSignInfo("T1"));
		assertEquals("two", repository.getAppSignInfo("T2").get("name"));
		repository.clean();
		assertNull(repository.getAppSignInfo("T2"));
	}

	@Test
	public void appTokenExpiresAfterItsLifetime() {
		AppTokenRepository repository = new AppTokenRepository();
		// Each token gets a 100-second lifetime; the TTL read below expects the token string
		// itself to be the Redis key.
		repository.saveAppTokenInfo("TEST-TOKEN-1", "T1", 100);
		repository.saveAppTokenInfo("TEST-TOKEN-2", "T2", 100);
		assertEquals("T1", repository.getAppToken("TEST-TOKEN-1"));
		assertEquals("T2", repository.getAppToken("TEST-TOKEN-2"));
		assertNull(repository.getAppToken("TEST-TOKEN-NONE"));
		long ttl = expire("TEST-TOKEN-1");
		// The test checks the TTL window instead of waiting 100 seconds for the key to vanish.
		assertTrue(ttl > 90 && ttl <= 100);
		// No repository delete is used here, so the two token keys are removed through the
		// template.
		redisTemplate.delete(Arrays.asList("TEST-TOKEN-1", "TEST-TOKEN-2"));
	}

	private static SimpleExtensionImplementBean implement(String biz, String extension) {
		SimpleExtensionImplementBean bean = new SimpleExtensionImplementBean();
		bean.setBusinessIdentityCode(biz);
		bean.setExtensionCode(extension);
		return bean;
	}

	@Test
	public void bizIdentifyCodeExtensions() {
		BizIdentifyCodeExtensionRepository repository = new BizIdentifyCodeExtensionRepository();
		repository.save(implement("B1", "E1"));
		repository.save(implement("B1", "E2"));
		// An update on a pair that is not yet stored still creates it, as the read of B10 and E1
		// below shows.
		repository.update(implement("B10", "E1"));
		assertEquals("E1", repository.findByBizIdentifyCodeExtensionCode("B1", "E1").getExtensionCode());
		assertEquals("B10", repository.findByBizIdentifyCodeExtensionCode("B10", "E1").getBusinessIdentityCode());
		// Deleting one pair leaves the other extension of the same business code in place.
		repository.delete("B1", "E1");
		assertNull(repository.findByBizIdentifyCodeExtensionCode("B1", "E1"));
		assertNotNull(repository.findByBizIdentifyCodeExtensionCode("B1", "E2"));
		// B1 的条目被清除，B10 的保留
		repository.cleanBizIdentifier("B1");
		assertNull(repository.findByBizIdentifyCodeExtensionCode("B1", "E2"));
		// B10 begins with B1, so its survival shows that cleanBizIdentifier matches the whole
		// business code rather than a prefix.
		assertNotNull(repository.findByBizIdentifyCodeExtensionCode("B10", "E1"));
		repository.clean();
		assertNull(repository.findByBizIdentifyCodeExtensionCode("B10", "E1"));
	}

	@Test
	public void bmgLogDeletesPreviousGeneration() {
		BmgLogRepository repository = new BmgLogRepository();
		// The two log generations and their counter are written directly, so the test controls
		// which slot is current.
		redisTemplate.opsForValue().set("BMG-LOG_0", "old");
		redisTemplate.opsForValue().set("BMG-LOG_1", "new");
		redisTemplate.opsForValue().set("BMG-LOG-CTR", "1");
		// With the counter at 1, slot 0 is the previous generation: BMG-LOG_0 is removed and
		// BMG-LOG_1 is kept.
		repository.deletePreData();
		assertFalse(redisTemplate.hasKey("BMG-LOG_0"));
		assertTrue(redisTemplate.hasKey("BMG-LOG_1"));
		// 无计数器时按 0 处理，删除 BMG-LOG_1
		redisTemplate.delete("BMG-LOG-CTR");
		repository.deletePreData();
		assertFalse(redisTemplate.hasKey("BMG-LOG_1"));
	}

	@Test
	public void domainServiceInfo() {
		DomainServiceRepositoy repository = new DomainServiceRepositoy();
		repository.saveDomainServiceInfo("D1", info("one"));
		repository.saveDomainServiceInfo("D2", info("two"));
		assertEquals("one", repository.getDomainServiceInfo("D1").get("name"));
		assertEquals("two", repository.getDomainServiceInfo("D2").get("name"));
		repository.delDomainServiceInfo("D1");
		assertNull(repository.getDomainServiceInfo("D1"));
		assertEquals("two", repository.getDomainServiceInfo("D2").get("name"));
		repository.clean();
		assertNull(repository.getDomainServiceInfo("D2"));
	}

	@Test
	public void esbServiceInfo() {
		// This is the same repository as above, but ESB entries form a separate family with their
		// own get, delete and cleanEsb calls.
		DomainServiceRepositoy repository = new DomainServiceRepositoy();
		repository.saveEsbServiceInfo("E1", info("one"));
		repository.saveEsbServiceInfo("E2", info("two"));
		assertEquals("one", repository.getEsbServiceInfo("E1").get("name"));
		assertEquals("two", repository.getEsbServiceInfo("E2").get("name"));
		repository.delEsbServiceInfo("E1");
		assertNull(repository.getEsbServiceInfo("E1"));
		assertEquals("two", repository.getEsbServiceInfo("E2").get("name"));
		repository.cleanEsb();
		assertNull(repository.getEsbServiceInfo("E2"));
	}

	private static SimpleExtensionPointBean point(String extension) {
		SimpleExtensionPointBean bean = new SimpleExtensionPointBean();
		bean.setExtensionCode(extension);
		return bean;
	}

	@Test
	public void extensionPoints() {
		ExtensionRepository repository = new ExtensionRepository();
		// Both save and update store a new extension point, so E1 and E2 are both readable
		// afterwards.
		repository.save(point("E1"));
		repository.update(point("E2"));
		assertEquals("E1", repository.findByExtensionCode("E1").getExtensionCode());
		assertEquals("E2", repository.findByExtensionCode("E2").getExtensionCode());
		// This is an exact set comparison, so it passes only if no other extension keys exist when
		// the test runs.
		assertEquals(new HashSet<>(Arrays.asList("E1", "E2")), repository.findAllExtesionKey());
		repository.delete("E1");
		assertNull(repository.findByExtensionCode("E1"));
		assertEquals(Collections.singleton("E2"), repository.findAllExtesionKey());
		repository.clean();
		assertNull(repository.findByExtensionCode("E2"));
	}

	@Test
	public void domainClassLists() {
		ExtensionRepository repository = new ExtensionRepository();
		// Class lists keep their order, because the checks compare Lists rather than sets.
		repository.saveDomainClassList("D1", Arrays.asList("a.A", "a.B"));
		repository.saveDomainClassList("D2", Arrays.asList("b.C"));
		assertEquals(Arrays.asList("a.A", "a.B"), repository.findDomainClassList("D1"));
		// The update replaces D1's whole list instead of appending to it, and leaves D2 as it was.
		repository.updateDomainClassList("D1", Arrays.asList("a.X"));
		assertEquals(Arrays.asList("a.X"), repository.findDomainClassList("D1"));
		assertEquals(Arrays.asList("b.C"), repository.findDomainClassList("D2"));
		repository.cleanDomainClassList();
		assertNull(repository.findDomainClassList("D2"));
	}

	@Test
	public void hotLoadClassCodes() {
		HotLoadRepository repository = new HotLoadRepository();
		repository.saveHotLoadClassCode("K1", "V1");
		Map<String, String> batch = new HashMap<>();
		batch.put("K2", "V2");
		batch.put("K3", "V3");
		repository.saveBatchHotLoadClassCode(batch);
		// The exact count of 3 requires the hot-load store to start empty; the single save and the
		// batch save land in the same store.
		assertEquals(3, repository.getAllHotLoadClassCode().size());
		assertEquals("V1", repository.getHotLoadClassCode("K1"));
		assertEquals("V3", repository.getHotLoadClassCode("K3"));
		repository.deleteHotLoadClassCode("K1");
		assertNull(repository.getHotLoadClassCode("K1"));
		// After K1 is removed, the remaining codes must equal the batch map exactly.
		assertEquals(batch, repository.getAllHotLoadClassCode());
		redisTemplate.delete("BMG-HOT-LOAD");
	}

	@Test
	public void abilityOpServerNodes() {
		HotLoadRepository repository = new HotLoadRepository();
		repository.addAbilityOpServerNode("TEST-NODE-1");
		repository.addAbilityOpServerNode("TEST-NODE-2");
		// The check uses containsAll rather than equals, because the shared server set may already
		// list other nodes.
		assertTrue(repository.getAllAbilityOpServerList().containsAll(Arrays.asList("TEST-NODE-1", "TEST-NODE-2")));
		repository.addAbilityOpServerHotLoadInfo("TEST-NODE-1", "K1", "V1");
		Map<String, String> info = new HashMap<>();
		info.put("K2", "V2");
		info.put("status", "UP");
		// A whole map is added to node 2 in one call; its status field is read back later through
		// getAbilityOpServerStatus.
		repository.addAbilityOpServerHotLoadInfoMap("TEST-NODE-2", info);
		assertEquals("V1", repository.getAbilityOpServerHotLoadInfo("TEST-NODE-1", "K1"));
		// A node's load keys are its field names, here K2 and status.
		assertEquals(info.keySet(), repository.getAbilityOpServerLoadKey("TEST-NODE-2"));
		assertEquals("UP", repository.getAbilityOpServerStatus("TEST-NODE-2", "status"));
		repository.deleteAllAbilityOpServerHotLoadInfo("TEST-NODE-1");
		assertNull(repository.getAbilityOpServerHotLoadInfo("TEST-NODE-1", "K1"));
		assertEquals("V2", repository.getAbilityOpServerHotLoadInfo("TEST-NODE-2", "K2"));
		repository.deleteAllAbilityOpServerHotLoadInfo("TEST-NODE-2");
		// Node registrations are removed from ABILITY_OPERATE_SERVER_SET through the template,
		// because no repository removal call is used.
		redisTemplate.opsForSet().remove("ABILITY_OPERATE_SERVER_SET", "TEST-NODE-1", "TEST-NODE-2");
	}

	private static SimpleTenantAbilityBean tenantAbility(String tenant, String ability) {
		SimpleTenantAbilityBean bean = new SimpleTenantAbilityBean();
		// The scenario is fixed at S, so every lookup in tenantAbilities passes S first.
		bean.setScenarioCode("S");
		bean.setTenantCode(tenant);
		bean.setAbilityCode(ability);
		return bean;
	}

	@Test
	public void tenantAbilities() {
		TenantAbilityRepository repository = new TenantAbilityRepository();
		// Both save and update store an entry for T1; the update with A2 adds a second ability
		// instead of changing A1, as both reads below show.
		repository.save(tenantAbility("T1", "A1"));
		repository.update(tenantAbility("T1", "A2"));
		assertEquals("A1", repository.findByTenantCodeAndAbilityCode("S", "T1", "A1").getAbilityCode());
		assertEquals("T1", repository.findByTenantCodeAndAbilityCode("S", "T1", "A2").getTenantCode());
		repository.delete("S", "T1", "A1");
		assertNull(repository.findByTenantCodeAndAbilityCode("S", "T1", "A1"));
		assertNotNull(repository.findByTenantCodeAndAbilityCode("S", "T1", "A2"));
		repository.clean();
		assertNull(repository.findByTenantCodeAndAbilityCode("S", "T1", "A2"));
	}

	@Test
	public void tenantScenarioOrders() {
		TenantScenarioRepository repository = new TenantScenarioRepository();
		// Each tenant and scenario pair holds its own ability list, and has is true only when the
		// ability is in that pair's list.
		repository.saveTenantScenarioInfo("T1", "S1", Arrays.asList("A1", "A2"));
		repository.saveTenantScenarioInfo("T2", "S1", Arrays.asList("A3"));
		assertTrue(repository.has("T1", "S1", "A2"));
		assertTrue(repository.has("T2", "S1", "A3"));
		assertFalse(repository.has("T1", "S1", "A3"));
		assertFalse(repository.has("T1", "S2", "A1"));
		// Removing T1's list for S1 does not touch T2's list under the same scenario.
		repository.removeTenantScenarioInfo("T1", "S1");
		assertFalse(repository.has("T1", "S1", "A1"));
		assertTrue(repository.has("T2", "S1", "A3"));
		repository.removeTenantScenarioInfo("T2", "S1");
	}

	private static UsageLogAnalyzeBean usageLog(String abilityIdAndTenantId) {
		UsageLogAnalyzeBean bean = new UsageLogAnalyzeBean();
		bean.setAbilityIdAndtenantId(abilityIdAndTenantId);
		return bean;
	}

	@Test
	public void usageLogs() {
		UsageLogRedisRepository repository = new UsageLogRedisRepository();
		// The combined string is both the stored value and the lookup id.
		repository.save(usageLog("A1&T1"));
		repository.update(usageLog("A2&T1"));
		assertEquals("A1&T1", repository.findByAbilityAndTenantId("A1&T1").getAbilityIdAndtenantId());
		assertEquals("A2&T1", repository.findByAbilityAndTenantId("A2&T1").getAbilityIdAndtenantId());
		repository.delete("A1&T1");
		assertNull(repository.findByAbilityAndTenantId("A1&T1"));
		assertNotNull(repository.findByAbilityAndTenantId("A2&T1"));
		repository.clean();
		assertNull(repository.findByAbilityAndTenantId("A2&T1"));
	}

	// 调用方自己的用户对象
	private static class User implements UserInfoInterface, Serializable {
		/**
		 * Only the session id is kept; the repository is queried by it, and the test reads it back
		 * to confirm the stored user.
		 */
		private final String sessionId;

		User(String sessionId) {
			this.sessionId = sessionId;
		}

		public String getSessionId() {
			return sessionId;
		}
	}

	@Test
	public void loggedInUsers() {
		UserInfoRepository repository = new UserInfoRepository();
		// Users are stored with a 100-second lifetime; the TTL read below shows the key is
		// BMG-USER-LOGIN| followed by the session id.
		repository.setUser(new User("TEST-S1"), 100);
		repository.setUser(new User("TEST-S2"), 100);
		assertEquals("TEST-S1", repository.getUser("TEST-S1").getSessionId());
		assertEquals("TEST-S2", repository.getUser("TEST-S2").getSessionId());
		long ttl = expire("BMG-USER-LOGIN|TEST-S1");
		assertTrue(ttl > 90 && ttl <= 100);
		repository.deleteUser("TEST-S1");
		assertNull(repository.getUser("TEST-S1"));
		assertNotNull(repository.getUser("TEST-S2"));
		repository.deleteUser("TEST-S2");
	}

	@Test
	public void passwordRecoveryCodes() {
		UserVerifyCodeServiceRepository repository = new UserVerifyCodeServiceRepository();
		repository.setVerifyCode("a@test", "111", 100);
		repository.setVerifyCode("b@test", "222", 100);
		// Setting a second code for the same account replaces 111 with 333 and resets its lifetime
		// to 200 seconds, which the 190 to 200 window below confirms.
		repository.setVerifyCode("a@test", "333", 200);
		assertEquals("333", repository.getVerifyCode("a@test"));
		assertEquals("222", repository.getVerifyCode("b@test"));
		// Codes are stored under BMG-FORGET-PASSWORD| followed by the account string.
		long ttl = expire("BMG-FORGET-PASSWORD|a@test");
		assertTrue(ttl > 190 && ttl <= 200);
		repository.deleteVerifyCode("a@test");
		assertNull(repository.getVerifyCode("a@test"));
		assertEquals("222", repository.getVerifyCode("b@test"));
		// The second code is deleted so that nothing written by the test remains.
		repository.deleteVerifyCode("b@test");
	}
}
