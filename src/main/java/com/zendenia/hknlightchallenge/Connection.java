/*
 * Exchanges quiz scores with a remote server over HTTP using Apache HttpClient. post sends one
 * score as URL-encoded query parameters on a POST and does not read the reply; connect fetches a
 * high-score list as XML, parses it with DataHandler and returns the parsed data's text. Both
 * build their URL from the scores.server system property, falling back to a built-in default, and
 * each call makes its own client, so no state is shared.
 */
package com.zendenia.hknlightchallenge;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Connection {
    public void post(String strEmail, String strName, String strDate, String strDeviceID, String strLocation, String strScore) {
    	DefaultHttpClient httpClient = new DefaultHttpClient();
    	// Every argument must be non-null, since trim and URLEncoder.encode throw
    	// NullPointerException on null; encoding keeps spaces, & and = in values from breaking the
    	// query string.
    	HttpPost req = new HttpPost(System.getProperty("scores.server", "http://www.scores.example") + "/inquisitor/postScore.ashx?quiz=37&email="+encodeParam(strEmail.toString().trim())+"&name="+encodeParam(strName)+"&location="+encodeParam(strLocation.toString().trim())+"&deviceuid="+encodeParam(strDeviceID.toString().trim())+"&date="+encodeParam(strDate.toString().trim())+"&score="+encodeParam(strScore.toString().trim()));

    	// Errors are only printed; the caller gets no sign that the score was not sent.
    	try {
			@SuppressWarnings("unused")
			HttpResponse rsp = httpClient.execute(req);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	 
    	
    } // end post.
    
    /**
     * Every Java platform must support UTF-8, so the checked exception is turned into an unchecked
     * one instead of being declared.
     */
    private static String encodeParam(String strValue) {
    	try {
    		return URLEncoder.encode(strValue, "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		throw new IllegalStateException(e);
    	}
    }
    
    
    public String connect() {
			String strURL = System.getProperty("scores.server", "http://www.scores.example") + "/inquisitor/highScores.ashx?quiz=37&limit=100&locationID=-1&userID=-1";
			
			String strResult = "";
			
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet httpget;
			try {
				httpget = new HttpGet(strURL);

				HttpResponse response;
				try {
					response = client.execute(httpget);
					// The status code is not compared, so the body of an error reply is still
					// parsed.
					response.getStatusLine().getStatusCode();
					
					HttpEntity entity = response.getEntity();
					
					if (entity != null) {
						InputStream inStream = entity.getContent();
						
						try {
							
						    // parse XML data
						      SAXParserFactory spf = SAXParserFactory.newInstance();
						      SAXParser sp = spf.newSAXParser();
						      XMLReader xr = sp.getXMLReader();
						      // do not resolve external entities where the parser allows turning them off
						      try {
						    	  // A parser that lacks these features throws, and the empty catch
						    	  // lets parsing go ahead with its defaults.
						    	  xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						    	  xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
						      } catch (SAXException e) {
						      }
						      // pass our DataHandler to the XMLReader
						      DataHandler myHandler = new DataHandler();
						      myHandler.setTranType("Standard");
						      xr.setContentHandler(myHandler);
							      // try to parse the result data from the website
						      try {
							        xr.parse(new InputSource(inStream));
						        } catch (IOException e) {
							          
						          e.printStackTrace();
						          return strResult;
						        }
						     
						      // get our parsed data
						      ParsedDataSet parsedDataSet = myHandler.getParsedData ();
						  	  strResult = parsedDataSet.toString();

						      // close the connection to the website
						      inStream.close();
		            } catch (Exception e) {
		            	e.printStackTrace();
			        }

				}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					
				} catch (IOException e) {
					e.printStackTrace();
					// Only an IOException from execute gives "Connection Failed"; a
					// ClientProtocolException, a failed parse or any Throwable caught below leaves
					// the empty string.
					strResult = "Connection Failed";
				}
				
			} catch (Throwable e) { }	
			
		return strResult;

    } // end connect.
}
