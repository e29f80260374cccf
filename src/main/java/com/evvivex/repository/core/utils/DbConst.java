/*
 * Shared constants: two data-flag values as strings and a list of base column names.
 */
package com.evvivex.repository.core.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DbConst
{
	public static final String DATA_FLAG_1 = "1";
	public static final String DATA_FLAG_0 = "0";
	public static final List<String> BASE_COLUMN = new ArrayList<>(Arrays.asList("serno", "crt_user", "crt_date", "mdf_user", "mdf_date", "data_flag", "patch_memo"));
}
