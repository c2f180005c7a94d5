/*
 * Fetches a JSON document from a URL and takes the "token" field from its "risposta" object,
 * storing it only when that object's "code" is empty. getToken drives the flow: readJsonFromUrl
 * may set JVM-wide HTTP proxy properties from app.properties, opens the URL, and readAll collects
 * the body as UTF-8 text. The static fields are shared by all calls, so result keeps the last
 * stored token and is returned unchanged whenever a call fails.
 */
package it.mivono;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

public class GetToken implements Serializable {
	private static final long serialVersionUID = 343475676359710568L;
	private static final Logger logger = Logger.getLogger(GetToken.class);
	static Properties prop = new Properties();
	static InputStream input = null; 
	/**
	 * Starts empty, so a failed first call returns "".
	 */
	static String result="";
	
	public static String getToken(String url)
	{
		if (logger.isInfoEnabled())
			logger.info("entrati");
		try
		{
			JSONObject json = readJsonFromUrl(url);
			if (logger.isInfoEnabled())
				logger.info("Risposta ricevuta");
			JSONObject risposta = json.getJSONObject("risposta");
			String codErrore=risposta.getString("code");
			String token=risposta.getString("token");
			if (logger.isInfoEnabled())
				logger.info(String.format("codErrore: %s", codErrore));
			// A non-empty code is only logged, and the previous result is returned.
			if(!codErrore.equals(""))
				logger.error("errore nella restituzione del json");
			else
			{
				result = token;
			}
		}
		catch(Exception e)
		{
			// Network, parse and missing-key errors end here and also return the previous result.
			logger.error("errore nella restituzione del json", e);
		}
		return result;
	}
	private static JSONObject readJsonFromUrl(String url) throws IOException, JSONException 
	{
		String setProxy=getPropValues("proxy");
		if(setProxy.equalsIgnoreCase("true")){
			// These system properties apply to every later HTTP connection in the JVM.
			System.setProperty("http.proxyHost", getPropValues("proxy.host"));// the proxy server address
			System.setProperty("http.proxyPort", getPropValues("proxy.port"));
		}
		InputStream is = new URL(url).openStream();
		try 
		{
			BufferedReader rd = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
			String jsonText = readAll(rd);
			return new JSONObject(jsonText);
		} 
		finally 
		{
			is.close();
		}
	}
	private static String readAll(Reader rd) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		int cp;
		// Reads one char at a time; -1 marks the end of the stream.
		while ((cp = rd.read()) != -1) 
		{
			sb.append((char) cp);
		}
		return sb.toString();
	}

	private static String getPropValues(String nomeProp) throws IOException 
	{
		String value="";
		try 
		{
			// The resource is reloaded on every lookup, so one fetch can read it up to three
			// times.
			input = GetToken.class.getResourceAsStream("/app.properties");
			prop.load(input);
			// A missing key yields null here, and the resulting NullPointerException passes this
			// catch and reaches getToken's handler.
			value=prop.getProperty(nomeProp).toString();
		} 
		catch (IOException ex) 
		{
			logger.error("errore nella lettura del file di properties",ex);
		}
		finally 
		{
			if (input != null) 
			{
				try 
				{
					input.close();
				} 
				catch (IOException e) 
				{
					logger.error("errore nella lettura del file di properties",e);
				}
			}
		}
		return value;
	}
}
