/*
 * Holds one static project identifier shared by every caller in the process.
 */
package com.bosch.diy.plr.util;

public class ProjectPosition {
	public static String projectIdentifier;
}
