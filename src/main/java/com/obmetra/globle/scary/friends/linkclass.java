/*
 * Holds one promoted app's name, description, icon URL and package name, along with two class-wide
 * lists that any code can read or replace through static accessors. StopActivity fills instances
 * from server JSON and publishes its parsed list through setArrAdData.
 */
package com.obmetra.globle.scary.friends;

import java.util.ArrayList;

public class linkclass
{
	public static class AdData
	{
		/**
		 * Fields start as empty strings, so getters return null only if a setter was given null.
		 */
		String 						app_name	= "";
		String 						app_desc	= "";
		String 						app_icon	= "";
		String 						package_name= "";
		/**
		 * Shared by all instances; the setters replace the reference rather than copying, so
		 * callers see whatever list was last passed in.
		 */
		public static ArrayList<linkclass.AdData>	arrAdData				= new ArrayList<AdData>();
		public static ArrayList<linkclass.AdData>	arrAdDataExit			= new ArrayList<AdData>();
		
		public String getApp_name() 
		{
			return app_name;
		}
		public String getApp_desc() 
		{
			return app_desc;
		}
		public String getApp_icon() 
		{
			return app_icon;
		}
		public String getPackage_name() 
		{
			return package_name;
		}
		public static ArrayList<linkclass.AdData> getArrAdData() 
		{
			return arrAdData;
		}
		public static ArrayList<linkclass.AdData> getArrAdDataExit() 
		{
			return arrAdDataExit;
		}
		public void setApp_name(String app_name) 
		{
			this.app_name = app_name;
		}
		public void setApp_desc(String app_desc) 
		{
			this.app_desc = app_desc;
		}
		public void setApp_icon(String app_icon) 
		{
			this.app_icon = app_icon;
		}
		public void setPackage_name(String package_name) 
		{
			this.package_name = package_name;
		}
		public static void setArrAdData(ArrayList<linkclass.AdData> arrAdData) 
		{
			linkclass.AdData.arrAdData = arrAdData;
		}
		public static void setArrAdDataExit(ArrayList<linkclass.AdData> arrAdDataExit) 
		{
			linkclass.AdData.arrAdDataExit = arrAdDataExit;
		}
	}
}
