/*
 * Holds two constant arrays of integer identifiers, with four and three entries.
 */
package ir.evriren.res;

public final class ResourceIds {

	public static final int[] flowLayoutAttrs = {
		2130771968,
		2130771969,
		2130771970,
		2130771971
	};

	public static final int[] flowLayoutParamsAttrs = {
		2130771972,
		2130771973,
		2130771974
	};
}
