/*
 * Holds the one key name that the chosen scare image is saved and read under.
 */
package com.obmetra.globle.scary.friends;

/**
 * Shared keys. imges is the default-preferences key under which the chosen scare image's index
 * (0 to 5) is stored.
 */
public class AppHelper {
	public static String imges = "imges";
}
