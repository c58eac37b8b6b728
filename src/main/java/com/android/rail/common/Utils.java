/*
 * Holds one private base-address constant and nothing else.
 */
package com.android.rail.common;

public class Utils {

	private static final String IRCTC_URL = "http://www.indianrail.gov.in";
}
