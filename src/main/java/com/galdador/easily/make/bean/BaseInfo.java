/*
 * Holds a single mutable static int, error, shared process-wide and starting at zero.
 */
package com.galdador.easily.make.bean;

public class BaseInfo {
	public static int error = 0;
}
