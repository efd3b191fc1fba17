/*
 * Holds shared static strings: one URL per web source, set in onEnable, and the fetched values,
 * assigned by PluginBase's loaders and read by onCommand. Each field is null until something
 * assigns it.
 */
package net.sourceforge.p.serverpop.plugin;

public class Refrences {
	//===========PMC======================
	public static String PMCurl;
	/**
	 * Values are kept as fetched text, not parsed numbers.
	 */
	public static String PMCdiamonds;
	public static String PMCviews;
	public static String PMCtviews;
	public static String PMCscore;
	public static String PMCvotes;
	public static String PMCfav;
	public static String PMCcom;
	public static String PMCtitle;
	public static String PMCauthor;
	public static String PMCcurrent;
	//===========Minestatus===============
	public static String Mineurl;
	public static String Mineup;
	public static String Minetitle;
	public static String Minevotes;
	public static String Minescore;
	//===========MCSL=====================
	public static String MCSLurl;
	//===========Minecraft-mp=============
	public static String MPurl;
	public static String MPid;
	public static String MPname;
	/**
	 * loadWebValuesMP appends a percent sign to this value.
	 */
	public static String MPup;
	public static String MPscore;
	public static String MPrank;
	public static String MPvotes;
	public static String MPfav;
	public static String MPcom;
}
