/*
 * Binds the evvivex.* settings and stores the configured encryption key only in hashed form; an
 * injected DynamicEncrypt bean, when present, supplies the key instead.
 */
package com.evvivex.repository.config;

import com.evvivex.repository.core.utils.DynamicEncrypt;
import com.evvivex.utils.CodecUtils;
import com.evvivex.utils.StrUtils;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "evvivex")
public class EvviVexConfig {
	private String machineId;
	private String encryptKey;
	private String dataAuth;
	private String shardCode;
	
	@Autowired(required = false)
	private DynamicEncrypt key;
	
	public String getMachineId() {
		return machineId;
	}
	public void setMachineId(String machineId) {
		this.machineId = machineId;
	}
	public String getEncryptKey() {
		// An injected DynamicEncrypt always takes precedence, so the hashed field is returned only
		// when no such bean exists.
		if(key!=null) {
			return key.encryptKey();
		}
		return encryptKey;
	}
	public void setEncryptKey(String encryptKey) {
		// Input that StrUtils.isNull rejects leaves any previous value untouched.
		if(StrUtils.isNull(encryptKey)) return;
		// Stores md5 of (md5 of the input followed by the input itself), so the plain key is never
		// kept in this object.
		this.encryptKey = CodecUtils.md5(CodecUtils.md5(encryptKey)+encryptKey);
	}
	public String getDataAuth() {
		return dataAuth;
	}
	public void setDataAuth(String dataAuth) {
		this.dataAuth = dataAuth;
	}
	public String getShardCode() {
		return shardCode;
	}
	public void setShardCode(String shardCode) {
		this.shardCode = shardCode;
	}
}
