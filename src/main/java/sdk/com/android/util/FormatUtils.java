/*
 * Shared DecimalFormat patterns for zero, one or two decimals; for example 3.14159 formats as
 * "3.1" with DECIMAL_FORMAT_1.
 */
package sdk.com.android.util;

import java.text.DecimalFormat;

public class FormatUtils{
	
	public static final DecimalFormat DECIMAL_FORMAT_0 = new DecimalFormat("#0");
	public static final DecimalFormat DECIMAL_FORMAT_1 = new DecimalFormat("#0.0");
	public static final DecimalFormat DECIMAL_FORMAT_2 = new DecimalFormat("#0.00");
	
}
