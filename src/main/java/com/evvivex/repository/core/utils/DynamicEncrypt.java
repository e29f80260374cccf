/*
 * Contract for supplying an encryption key as a string.
 */
package com.evvivex.repository.core.utils;

public interface DynamicEncrypt
{
	public String encryptKey();
}
