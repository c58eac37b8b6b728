/*
 * Declares an empty class with no fields or methods.
 */
package com.android.rail.common;

public class notification {

}
