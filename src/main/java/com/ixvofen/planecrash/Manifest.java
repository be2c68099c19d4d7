/*
 * Exposes one permission name string through a nested constant class.
 */
package com.ixvofen.planecrash;

public final class Manifest
{
	public static final class permission 
	{
		public static final String C2D_MESSAGE="com.kingdev.beanwings.permission.C2D_MESSAGE";
	}
}
