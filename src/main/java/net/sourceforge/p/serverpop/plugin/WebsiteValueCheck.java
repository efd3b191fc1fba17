/*
 * Fetches web pages and pulls text out of them for the plugin. Two lookups scan a page line by
 * line until a line contains a marker, then cut a value out of that line, one by regex split and
 * one by character tokens. A third sends the whole page to a command sender. Connection and read
 * failures are printed and then returned as short message strings, and no state is kept between
 * calls.
 */
package net.sourceforge.p.serverpop.plugin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class WebsiteValueCheck {
	
	protected static String getWebpageValue(String url, String contains, String endSplit) {
		try {
	        URL urlO = new URL(url);
	        URLConnection conn = urlO.openConnection();
	        conn.setRequestProperty("user-agent", "Opera/9.0");
	        BufferedReader bRead = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	        String line;
	        while ( (line = bRead.readLine()) != null ) {
	                if (line.contains(contains)) {
	                        // Both contains and endSplit are regular expressions, and the loop
	                        // keeps only the last piece. For example, "a<b>X</b>c<b>Y</b>" with
	                        // "<b>" and "</b>" returns "Y".
	                        String[] parts = line.split(contains);
	                        for (int i = 0; i < parts.length; i++) {
	                                String[] items = parts[i].split(endSplit);
	                                line = items[0];
	                        }
	                        bRead.close();
	                        return line;
	                }
	        }
	        bRead.close();
	    } catch (ConnectException ex) {
			ex.printStackTrace();
			return "URL is down";
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			return "invalid URL";
		} catch (IOException ex) {
			ex.printStackTrace();
			return "IOException";
		}
		// This is reached only when no line contains the marker.
		return ChatColor.RED + "INTERNAL ERROR! CONTACT ADMINISTRATOR.";
	}
	
	protected static String getWebpageValueByToken(String url, String contains, int k) {
		try {
			String line;
	        URL urlO = new URL(url);
	        BufferedReader bRead = new BufferedReader(new InputStreamReader(urlO.openStream()));
	        // The token counter i is not reset between matching lines, so k counts tokens from
	        // zero across every matching line read so far.
	        String[] items = new String[20];
	        int i = 0;
	        
	        while ((line = bRead.readLine()) != null) {
	        	if(line.contains(contains)) {
	        		// StringTokenizer treats each character of contains as a separate delimiter,
	        		// not the string as a whole.
	        		StringTokenizer st = new StringTokenizer(line, contains);
	        		while (st.hasMoreTokens()) {
	        			items[i] = st.nextToken();
	        			i++;
	        			if (items[k] != null) {
	        				bRead.close();
	        				return items[k];
	        			}
	        		}
	        	}
	       }
	        bRead.close();
		} catch (ConnectException ex) {
			ex.printStackTrace();
			return "Minestatus URL is down";
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
			return "Invalid URL";
		} catch (IOException ex) {
			ex.printStackTrace();
			return "IOException";
		}
		return "Unknown Error";
	}
	
	/**
	 * Each line of the page becomes its own message, and errors are only printed.
	 */
	public static void getHTML(String url, CommandSender sender) {
		try {
	        URL urlO = new URL(url);
	        BufferedReader in = new BufferedReader(
	        new InputStreamReader(urlO.openStream()));
	        String inputLine;
	        while ((inputLine = in.readLine()) != null) {
	        	sender.sendMessage(inputLine);
	        }
	        in.close();

	    } catch (ConnectException ex) {
			ex.printStackTrace();
		} catch (MalformedURLException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
}
