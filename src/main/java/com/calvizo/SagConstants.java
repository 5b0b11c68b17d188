/*
 * Groups fixed key strings as interface constants, implicitly public, static and final.
 */
package com.calvizo;

public interface SagConstants {
	public final static String secretKey = "<DES_KEY>";
	public final static String sagKey = "<SAG_KEY>";
	public final static String deshKey = "<H_KEY>";
	public final static String despKey = "<P_KEY>";
}
