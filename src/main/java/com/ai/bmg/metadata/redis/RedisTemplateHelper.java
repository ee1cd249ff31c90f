/*
 * Builds Spring Data Redis templates from settings in application.properties on the classpath,
 * which a static initializer loads once into a shared Properties object along with the cluster
 * node list. getRedisTemplate drives the chain: it asks jedisConnectionFactory for a factory,
 * which builds a pool config and then picks cluster mode when the node list is non-empty and
 * single-server mode otherwise. Each call creates a new factory and pool, so every caller of
 * getRedisTemplate holds its own connections. Keys and hash keys are written as strings, values
 * and hash values with JDK serialization.
 */
package com.ai.bmg.metadata.redis;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.connection.RedisClusterConfiguration;
import org.springframework.data.redis.connection.RedisNode;
import org.springframework.data.redis.connection.RedisPassword;
import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.jedis.JedisClientConfiguration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.JdkSerializationRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

import redis.clients.jedis.JedisPoolConfig;

public class RedisTemplateHelper {
    private static final Logger log = LoggerFactory.getLogger(RedisTemplateHelper.class);
    /**
     * Filled once by initProperties. If loading fails it stays empty, and the integer lookups
     * below then throw NumberFormatException on the null values.
     */
    private static Properties properties = new Properties();
	/**
	 * Comma-separated host:port list. A null or empty value selects single-server mode in
	 * jedisConnectionFactory.
	 */
	private static String clusterNodes;	
	
	static {
		// Must run before the cluster property is read, because that lookup reads the shared
		// Properties object.
		initProperties();
		clusterNodes = properties.getProperty("spring.redis.cluster.nodes");
    }
	
	/**
	 * PoolConfig
	 * @return
	 */
	public static JedisPoolConfig jedisPoolConfig() {
		// All three pool settings are required: a missing key gives parseInt(null) and a
		// NumberFormatException.
		Integer maxIdle = Integer.parseInt(properties.getProperty("spring.redis.jedis.pool.max-idle"));
		Integer minIdle = Integer.parseInt(properties.getProperty("spring.redis.jedis.pool.min-idle"));
		Integer maxWaitMillis = Integer.parseInt(properties.getProperty("spring.redis.jedis.pool.max-wait"));
	    JedisPoolConfig jedisPoolConfig = new JedisPoolConfig();
		jedisPoolConfig.setMaxIdle(maxIdle);
		jedisPoolConfig.setMinIdle(minIdle);
		jedisPoolConfig.setMaxWaitMillis(maxWaitMillis);
		// Connections are checked when taken from and given back to the pool, so a dropped
		// connection is caught before use.
		jedisPoolConfig.setTestOnBorrow(true);
		jedisPoolConfig.setTestOnReturn(true);
		return jedisPoolConfig;
	}
 
	/**
	 * Cluster
	 * @return
	 */
	public static RedisClusterConfiguration redisClusterConfiguration() {
		// For example "h1:7000,h2:7001" yields two nodes, h1 on port 7000 and h2 on port 7001. An
		// entry without a colon fails on hp[1] with ArrayIndexOutOfBoundsException, and a
		// non-numeric port fails with NumberFormatException.
		String [] cNodes = clusterNodes.split(",");
		List<RedisNode> nodes = new ArrayList<>();
		for (String node: cNodes) {
			String [] hp = node.split(":");
			nodes.add(new RedisNode(hp[0],Integer.parseInt(hp[1])));
		}
		RedisClusterConfiguration configuration = new RedisClusterConfiguration();
		configuration.setClusterNodes(nodes);
		String password = properties.getProperty("spring.redis.password");
		// A blank or absent password leaves the configuration without authentication.
		if(StringUtils.isNotBlank(password)){
	        configuration.setPassword(RedisPassword.of(password));
	    }
		return configuration;
	}
 
	/**
	 * 连接工厂
	 * @return
	 */
	public static JedisConnectionFactory jedisConnectionFactory() {
		JedisPoolConfig jedisPoolConfig = jedisPoolConfig();
		JedisConnectionFactory factory;
		// isEmpty treats both null and "" as empty, so only a non-empty node list chooses cluster
		// mode.
		if(!StringUtils.isEmpty(clusterNodes)){
			factory = new JedisConnectionFactory(redisClusterConfiguration(), jedisPoolConfig);
		}else{
			String redisHostName = properties.getProperty("spring.redis.host");
			Integer redisPort = Integer.parseInt(properties.getProperty("spring.redis.port"));
			RedisStandaloneConfiguration redisStandaloneConfiguration = new RedisStandaloneConfiguration();
	        redisStandaloneConfiguration.setHostName(redisHostName);
	        // Standalone mode always uses database index 0.
	        redisStandaloneConfiguration.setDatabase(0);
	        redisStandaloneConfiguration.setPort(redisPort);
	        String password = properties.getProperty("spring.redis.password");
			if(StringUtils.isNotBlank(password)){
				redisStandaloneConfiguration.setPassword(RedisPassword.of(password));
	        }
	        // The cast relies on the builder from JedisClientConfiguration.builder() also
	        // implementing the pooling builder interface, which is the one that accepts the pool
	        // config.
	        JedisClientConfiguration.JedisPoolingClientConfigurationBuilder jpcb = (JedisClientConfiguration.JedisPoolingClientConfigurationBuilder) JedisClientConfiguration.builder();
	        jpcb.poolConfig(jedisPoolConfig);
	        JedisClientConfiguration jedisClientConfiguration = jpcb.build();
	        factory = new JedisConnectionFactory(redisStandaloneConfiguration,jedisClientConfiguration);
		}
		// Outside a Spring container nothing calls afterPropertiesSet, so the factory is
		// initialised here before it hands out connections.
		factory.afterPropertiesSet();
		return factory;
	}
 
	/**
	 * RedisTemplate 模板
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static RedisTemplate getRedisTemplate() {
		RedisTemplate redisTemplate = new RedisTemplate();
		JedisConnectionFactory jedisConnectionFactory = jedisConnectionFactory();
		redisTemplate.setConnectionFactory(jedisConnectionFactory);
		
		// String keys keep Redis key names readable. Values go through JDK serialization, so
		// stored objects must be Serializable, and even String values are stored in serialized
		// form rather than as raw text.
		redisTemplate.setKeySerializer(new StringRedisSerializer());
		redisTemplate.setValueSerializer(new JdkSerializationRedisSerializer());
		redisTemplate.setHashKeySerializer(new StringRedisSerializer());
		redisTemplate.setHashValueSerializer(new JdkSerializationRedisSerializer());	

	    // Checks that a connection factory is set and prepares default serializers before the
	    // template is used.
	    redisTemplate.afterPropertiesSet();
		return redisTemplate;
	}
	
    private static void initProperties(){
    	// The guard keeps a second call from reloading over values already present.
    	if(properties.isEmpty()){
    		// getResourceAsStream returns null when the file is missing. load then throws, and the
    		// catch below turns that into a log message.
    		try (InputStream is = RedisTemplateHelper.class.getClassLoader().getResourceAsStream("application.properties")) {
    			properties.load(is);
    		} catch (Exception e) {
    			log.error("业务中台Redis配置文件application.properties加载失败");
    		}
    	}
    }
}
