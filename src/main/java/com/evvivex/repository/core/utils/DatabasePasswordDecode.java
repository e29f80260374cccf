/*
 * Contract for turning a stored database password string into another string.
 */
package com.evvivex.repository.core.utils;

public interface DatabasePasswordDecode
{
	public String decodePassword(String pwd);
}
