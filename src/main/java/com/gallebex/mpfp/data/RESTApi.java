/*
 * Sends HTTP requests to a REST service and turns the replies into Java objects, keeping the last
 * user-facing error text in MPFPGlobals.lastErrMsg. Every request carries the same header set: a
 * JSON or form content type, an "st" value, a user-agent built from device globals, and the device
 * id from Utils. GETs go through makeHttpQuery or getCertificateHttp, and form posts go through
 * makeHttpPost and getPartList. Each checks the status, and on a 420 whose message names an
 * invalid or expired token it fetches a new token and repeats the request once. Bodies are parsed
 * with Jackson (gzip aware, with control and high bytes stripped), or with Gson in aesUpdate.
 * getPartList keeps its client in a static field so that cancelQuery can shut it down.
 */
package com.gallebex.mpfp.data;

import android.content.Context;
import android.util.Log;

import com.seldenix.mpfp.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.gallebex.mpfp.aesinstall.AesInstallError;
import com.gallebex.mpfp.restcodpartlist.CODProductNavigationResponse;
import com.gallebex.mpfp.restmodel.RestError;
import com.gallebex.mpfp.restpartlist.CODListDetailResponse;
import com.gallebex.mpfp.restpartlist.CODNavigationResponse;
import com.gallebex.mpfp.restpartlist.PODProductNavigationResponse;
import com.gallebex.mpfp.util.MPFPConstants;
import com.gallebex.mpfp.util.MPFPGlobals;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.ObjectMapper;

public class RESTApi {

	public static final String HTTP_GET = "GET";
	public static final String HTTP_POST = "POST";
	public static final String HTTP_PUT = "PUT";
	public static final String HTTP_HEAD = "HEAD";
	public static final String HTTP_DELETE = "DELETE";
	public static final String HTTP_OPTIONS = "OPTIONS";
	/**
	 * Sent as Content-type on the GET requests built by makeHttpQuery and getCertificateHttp.
	 */
	private static final String CONTENT_TYPE = "application/json";
	/**
	 * Content-type for the form bodies that Utils.getStringFromList builds in the POST methods.
	 */
	private static final String POST_CONTENT_TYPE = "application/x-www-form-urlencoded";

	/**
	 * Shared Jackson mapper used by every parseResponse overload and by parsePartList; aesUpdate
	 * parses with gson instead.
	 */
	private static final ObjectMapper mapper = new ObjectMapper();
	private static final Gson gson = new Gson();
	/**
	 * Assigned only by getPartList, which replaces it on each call; cancelQuery and the
	 * token-renewal branch of getPartList shut down whichever client it holds. The local variables
	 * named httpclient in other methods shadow it, so those methods never touch this field.
	 */
	private static HttpClient httpclient = null;

	/*
	 * To cancel the partlist query(if any) by deallocating the HttpClient resources
	 */
	public static void cancelQuery(){
		
		// Needs getPartList to have run first, because the field starts null. Shutting down the
		// connection manager closes the connections of the client most recently stored by
		// getPartList.
		httpclient.getConnectionManager().shutdown();
	}
	
	/**
	 * Builds and executes a GET with the common headers on a new client and returns the raw
	 * response without looking at the status, so callers must check it and read the body. An
	 * unknown host records DEVICE_CONNECTIVITY in lastErrMsg and rethrows; socket and connect
	 * timeouts become MyPartsException with the exception text as the detail.
	 */
	public static HttpResponse makeHttpQuery(final String restAPIPath, String deviceId) throws MyPartsException, Exception {

		Log.d("MYPLACE4PARTS", "REST Request URL: " + restAPIPath);

		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(restAPIPath);
			httpGet.setHeader("Content-type", CONTENT_TYPE);
			httpGet.setHeader("st", "B2B");
			httpGet.setHeader("user-agent","device=droidCell;make="+MPFPGlobals.make+";model="+MPFPGlobals.model+";screenResolution="+Globals.screenDensity+";version="+MPFPGlobals.version);
			httpGet.addHeader(("deviceUid"),deviceId);
			// Read back only to log the user-agent about to be sent.
			Header header = httpGet.getFirstHeader("user-agent");
			Log.d("MYPLACE4PARTS", " Headers : " + header.getValue());

			HttpResponse response;
			response = httpclient.execute(httpGet);
			return response;
		} catch (UnknownHostException e) {
			MPFPGlobals.lastErrMsg = MPFPConstants.DEVICE_CONNECTIVITY;
			throw e;
		} catch (SocketTimeoutException e) {
			throw new MyPartsException("Please check the network connection",e.toString());
		} catch (ConnectTimeoutException e) {
			throw new MyPartsException("Please check the network connection",e.toString());
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Reads the whole entity as a string with the charset EntityUtils picks. Returns null when the
	 * response has no entity or reading fails, because those exceptions are only printed.
	 */
	public static String convertStreamToString(HttpResponse response) {
		String result = null;
		HttpEntity entity = response.getEntity();
		if (entity != null) {
			try {
				result = EntityUtils.toString(entity);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Convenience GET that returns the body text or null. Every failure, including timeouts
	 * already wrapped by makeHttpQuery, is swallowed, so callers see only null. Any HTTP status is
	 * accepted, so an error body comes back just like a successful one.
	 */
	public static String doHttpGet(final String url , final Context context) {

		String result = null;
		try {
			String deviceId = Utils.getUniqueDeviceId(context);
			HttpResponse response = makeHttpQuery(url, deviceId);
			result = convertStreamToString(response);
		} catch (MyPartsException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Maps a JSON stream onto classOfT. Only Jackson's JsonParseException is turned into
	 * MyPartsException with the parse messages; any other exception is rethrown as is.
	 */
	public static Object parseResponse(final InputStream response, Class classOfT) throws Exception {
		try {
			return mapper.readValue(response, classOfT);
		} 
		catch (JsonParseException e) {
			throw new MyPartsException(MPFPConstants.PARSEDISPMSG,MPFPConstants.PARSEDETMSG);
		} 

		catch (Exception e) {
			throw e;
		}

	}
	/**
	 * Response variant: it unwraps gzip when the server's Content-Encoding says so, reads the body
	 * as UTF-8, and strips characters before mapping it onto classOfT.
	 */
	public static Object parseResponse(final HttpResponse response, Class classOfT) throws Exception {
		try {

			Log.d("MYPLACE4PARTS",  "Length of content: " + response.getEntity().getContentLength());

			InputStream is = response.getEntity().getContent();

			// makeHttpPost and getPartList ask for gzip, so compressed bodies must be detected
			// here before reading.
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}
			/**
			 * Remove unwanted control and non ASCII characters from the REST response 
			 * **/
			String respStr = IOUtils.toString(is,"UTF-8").replaceAll( "[\\x00-\\x1F\\x80-\\xFF]", "");

			Log.d("MYPLACE4PARTS",  "Parsed Response time");

			// Parses the cleaned string, in which the class [\x00-\x1F\x80-\xFF] has removed code
			// points 0–31 and 128–255. For example, é (U+00E9) and tabs inside values vanish,
			// while characters above 255 survive.
			return mapper.readValue(respStr, classOfT);
		} 
		catch (JsonParseException e) {
			throw new MyPartsException(MPFPConstants.PARSEDISPMSG, MPFPConstants.PARSEDETMSG);
		} 

		catch (Exception e) {
			throw e;
		}

	}

	/**
	 * String variant with the same error mapping as the stream variant, but without gzip handling
	 * or character stripping.
	 */
	public static Object parseResponse(String response, Class classOfT) throws Exception {
		try {
			return mapper.readValue(response, classOfT);
		} 
		catch (JsonParseException e) {
			throw new MyPartsException(MPFPConstants.PARSEDISPMSG,MPFPConstants.PARSEDETMSG);
		} 

		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Fetches a resource over the HttpURLConnection from getCertificateHttp and maps a 200 body
	 * onto classOfT with Gson. Non-200 statuses are sorted in this order: 420 with a token message
	 * renews the token and retries once on a second connection; 401 stores the server description
	 * and returns null; 500 and up, then any other 4xx, throw MyPartsException. Other statuses
	 * return null. Both connections are disconnected in finally.
	 */
	public static Object aesUpdate(final String restApiPath, Class classOfT, final Context context) throws MyPartsException, Exception, FileNotFoundException{

		Log.d("MYPLACE4PARTS", "REST Request URL: " + restApiPath);

		HttpURLConnection conn = null;
		HttpURLConnection conn1 = null;
		try {
			String deviceId = Utils.getUniqueDeviceId(context);
			conn = getCertificateHttp(restApiPath, deviceId);
			InputStream istr;
			Object responseObject = null;

			// getResponseCode sends the request on its first call; later calls return the cached
			// code.
			Log.d("MYPLACE4PARTS", " Http Status Code : " + conn.getResponseCode());
			
			if (conn.getResponseCode() == 200 ) {
				 istr = conn.getInputStream();
				 String contentEncoding = conn.getRequestProperty("Content-Encoding");
				 if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
					 istr = new GZIPInputStream(istr);
				 }
				 // The reader uses the platform default charset, and closing it also closes the
				 // connection's input stream.
				 Reader rdr = new InputStreamReader(istr);
				 responseObject = gson.fromJson(rdr, classOfT);
				 rdr.close();
			}
			
			else {
				 int status = conn.getResponseCode();
		            // For error codes the body is read from getErrorStream, because getInputStream
		            // throws for statuses of 400 and above.
		            if (status == 420) {
		                /**
		                 * Token error. If the token has expired, renew it and make the request again
		                 */
		                 istr = conn.getErrorStream();
		                 String contentEncoding = conn.getRequestProperty("Content-Encoding");
						 if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
							 istr = new GZIPInputStream(istr);
						 }
		                
						Reader rdr = new InputStreamReader(istr);
		                AesInstallError restError = null;
		                restError = gson.fromJson(rdr, AesInstallError.class);
		                rdr.close();
		                Utils.logD("Token Error: " + restError.toString());
		                // Without a description in the error data nothing is recorded and the
		                // method returns null.
		                if (restError.getData() != null && Utils.isValidString(restError.getData().getDescription())) {
		                	MPFPGlobals.lastErrMsg = restError.getData().getDescription();
			                boolean isTokenExpired = false;
			                // Only these two message fragments trigger renewal; any other token
			                // description stays in lastErrMsg and the caller gets null.
			                if (MPFPGlobals.lastErrMsg.contains("Invalid token - date") || MPFPGlobals.lastErrMsg.contains("Expired token - date"))
			                    isTokenExpired = true;
	
			                if (isTokenExpired == false) {
			                	return null;
			                } else {
			                	Utils.logD("Expired Token");
			                    // Read before a new token is requested, so replaceToken can find
			                    // its encoded form in the URL. For example, an old token a/b=
			                    // appears in the path as a%2Fb%3D and is swapped for the new token
			                    // encoded the same way.
			                    String oldToken = Globals.token;
			                    String newToken = TokenRequest.getToken(context);
			                    String newRestQuery = replaceToken(restApiPath, newToken, oldToken);
			                    Utils.logD("New query after renewing token: " + newRestQuery);
			                  

			                    String id = Utils.getUniqueDeviceId(context);
			            		// One retry only: a second non-200 returns null without any
			            		// further renewal.
			            		conn1 = getCertificateHttp(newRestQuery, id);
			            		int statusCode = conn1.getResponseCode();
			            		Utils.logD("status code" + "" + statusCode);
			            		
			            		if (statusCode == 200 ) {
			            			// Clearing lastErrMsg tells callers that the retried request
			            			// succeeded.
			            			MPFPGlobals.lastErrMsg = "";
			            			InputStream is = conn1.getInputStream();
			            			String contentEncodng = conn.getRequestProperty("Content-Encoding");
									 if (contentEncoding != null && contentEncodng.equalsIgnoreCase("gzip")) {
										 is = new GZIPInputStream(is);
									 }
									  Reader r = new InputStreamReader(is);
									  Object result = gson.fromJson(r, classOfT);
									  r.close();
									  return result;
			                         
			            		}
			            		else{
			            			return null;
			            		}
			                } 
		                }else {
		                	return null;
		                }
		            } else if (status == 401) {
		                /**
		                 * Wrong credentials. Keep the description sent by the server as the error message
		                 */
		                istr = conn.getErrorStream();
		                String contentEncoding = conn.getRequestProperty("Content-Encoding");
						 if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
							 istr = new GZIPInputStream(istr);
						 }
		                
						Reader rdr = new InputStreamReader(istr);
		                AesInstallError restError = null;
		                restError = gson.fromJson(rdr, AesInstallError.class);
		                rdr.close();
		                // The null checks let a body without a description leave lastErrMsg as it
		                // was.
		                if(restError!= null && restError.getData()!=null && restError.getData().getDescription()!=null)
		                	MPFPGlobals.lastErrMsg = restError.getData().getDescription();
		                return null;
		            } else if (status >= 500) {
		                /**
		                 * Server error
		                 */
		            	throw new MyPartsException(MPFPConstants.WEBSERVICE_ERROR,MPFPConstants.SERVER_ERROR);
		            } else  if (status >= 400) {
		                /**
		                 * Any other client error is reported as server not reachable
		                 */
		            	MPFPGlobals.lastErrMsg = MPFPConstants.SERVER_NOT_REACHABLE;
		            	// Reached for statuses 400–499 other than 401 and 420, because 500 and
		            	// above were taken by the previous branch.
		            	throw new MyPartsException(MPFPConstants.WEBSERVICE_ERROR,MPFPConstants.SERVER_NOT_REACHABLE);
		            }
				
			}

			// Null unless a 200 body was parsed; statuses below 400 other than 200 also end here
			// with null.
			return responseObject;
		} catch (UnknownHostException e) {
			MPFPGlobals.lastErrMsg = MPFPConstants.DEVICE_CONNECTIVITY;
			throw e;
		} catch (SocketTimeoutException e) {
			throw new MyPartsException(MPFPConstants.DEVICE_CONNECTIVITY, MPFPConstants.SERVER_NOT_REACHABLE);
		}catch (IllegalStateException e) {
			if(e!=null){
				MPFPGlobals.lastErrMsg = e.getMessage();
			}
			else{
				MPFPGlobals.lastErrMsg ="Unknown error occurred";
			}
			throw e;
			
		} catch (FileNotFoundException e) {
			MPFPGlobals.lastErrMsg = "Please contact administrator. Error FileNotFound";
			throw e;
		} catch (JsonSyntaxException e) {
			MPFPGlobals.lastErrMsg = e.toString();
			throw e;
		}catch (Exception e) {
			if(e!=null){
				MPFPGlobals.lastErrMsg = e.toString();
			}
			else{
				MPFPGlobals.lastErrMsg ="Unknown error occurred";
			}
			
			throw e;
		} finally {
			// Runs on every return and throw, so both the first connection and the retry
			// connection are released.
			if (conn != null) conn.disconnect();
			if (conn1 != null) conn1.disconnect();
		}
	}

	/**
	 * Apache-client counterpart of aesUpdate: it GETs through makeHttpQuery and maps a 200 body
	 * with Jackson through parseResponse. A 200 carrying a forceUpd header equal to 1.1.1 (in any
	 * case) skips parsing and stores the force-upgrade message, so the result is null. On a 420
	 * token message it refreshes MPFPGlobals.aesResponse, renews the token, rewrites the URL and
	 * retries once. A 401 records "Invalid Passcode" and returns null.
	 */
	public static Object getDataObject(final String restApiPath, Class classOfT, final Context context) throws MyPartsException, Exception
	{
		Log.d("MYPLACE4PARTS", "REST Request URL: " + restApiPath);

		try {
			String deviceId = Utils.getUniqueDeviceId(context);
			HttpResponse response = RESTApi.makeHttpQuery(restApiPath, deviceId);
			Object responseObject = null;

			Log.d("MYPLACE4PARTS",  " Http Status Code : " + response.getStatusLine().getStatusCode());

			if ( response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ) {
				Header header = response.getFirstHeader("forceUpd");
				if (header != null)
				{
					String forceUpgrdaeVersion = header.getValue();
					Utils.logD("Header Force Upd Value : " + forceUpgrdaeVersion );
					// Only the version string 1.1.1 triggers the upgrade message; any other header
					// value, including 0, falls through to parsing.
					if (forceUpgrdaeVersion != null && forceUpgrdaeVersion != String.valueOf(0) && 
							forceUpgrdaeVersion.equalsIgnoreCase("1.1.1"))
					{
						//update app.
						MPFPGlobals.lastErrMsg = context.getString(R.string.force_upgrade_msg);
					}
					else
						responseObject = RESTApi.parseResponse(response, classOfT);
				}else
					responseObject = RESTApi.parseResponse(response, classOfT);
			}
			else {
				int status = response.getStatusLine().getStatusCode();
				if (status == 420) {
					/**
					 * Token error. If the token has expired, renew it and make the request again
					 */
					MPFPGlobals.lastErrMsg = "";
					RestError restError = null;
					// The 420 body is parsed as RestError, and its message decides whether renewal
					// happens. A message about anything other than the token stays in lastErrMsg,
					// and the method returns null.
					restError = (RestError) RESTApi.parseResponse(response, RestError.class);
					Log.d("MYPLACE4PARTS", "Token Error: " + restError.toString());
					MPFPGlobals.lastErrMsg = restError.getMessage();
					boolean isTokenExpired = false;
					if (MPFPGlobals.lastErrMsg.contains("Invalid token - date") || MPFPGlobals.lastErrMsg.contains("Expired token - date"))
						isTokenExpired = true;

					if (isTokenExpired) {
						MPFPGlobals.aesResponse = AesInstallApi.getResponse(context);

						Log.d("MYPLACE4PARTS",  "Expired Token");
						String oldToken = Globals.token;
						String newToken = TokenRequest.getToken(context);
						String newRestQuery = RESTApi.replaceToken(restApiPath, newToken, oldToken);
						Log.d("MYPLACE4PARTS",  "New query after renewing token: " + newRestQuery);
						String id = Utils.getUniqueDeviceId(context);
						// The retry's status is not sorted further: on a non-200 the result stays
						// null, and lastErrMsg still holds the token message.
						response = RESTApi.makeHttpQuery(newRestQuery, id);

						Log.d("MYPLACE4PARTS",  "status code" + response.getStatusLine().getStatusCode());

						if ( response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ) {
							MPFPGlobals.lastErrMsg = "";
							responseObject = RESTApi.parseResponse(response, classOfT);
						}
					}
				} else if (status == 401) {
					/**
					 * Wrong credentials
					 */
					MPFPGlobals.lastErrMsg = "Invalid Passcode";
				} else if (status >= 500) {
					/**
					 * Server error
					 */
					throw new MyPartsException(MPFPConstants.WEBSERVICE_ERROR,MPFPConstants.SERVER_ERROR);
				} else  if (status >= 400) {
					/**
					 * Any other client error is reported as server not reachable
					 */
					MPFPGlobals.lastErrMsg = MPFPConstants.SERVER_NOT_REACHABLE;
					throw new MyPartsException(MPFPConstants.WEBSERVICE_ERROR,MPFPConstants.SERVER_NOT_REACHABLE);
				}
			}
			return responseObject;
		} catch (UnknownHostException e) {
			MPFPGlobals.lastErrMsg = MPFPConstants.DEVICE_CONNECTIVITY;
			throw e;
		} catch (SocketTimeoutException e) {
			// makeHttpQuery already wraps socket timeouts in MyPartsException, so this catch sees
			// only timeouts raised later, while the body is read during parsing.
			throw new MyPartsException(MPFPConstants.DEVICE_CONNECTIVITY, MPFPConstants.SERVER_NOT_REACHABLE);
		}catch (IllegalStateException e) {
			if(e!=null){
				MPFPGlobals.lastErrMsg = e.getMessage();
			}
			else{
				MPFPGlobals.lastErrMsg ="Unknown error occurred";
			}
			throw e;
		}
		catch (Exception e) {
			// Every other failure, including a MyPartsException thrown above, replaces lastErrMsg
			// with the exception's toString before rethrowing. As a result, the 4xx branch's
			// SERVER_NOT_REACHABLE text is overwritten by the exception text.
			if(e!=null){
				MPFPGlobals.lastErrMsg = e.toString();
			}
			else{
				MPFPGlobals.lastErrMsg ="Unknown error occurred";
			}
			throw e;
		}
	}

	/**
	 * Posts form data built from the name-value pairs and maps a 200 body onto classOfT. On a 420
	 * token message, Utils.getStringFromListWithNewToken puts the new token into the form data and
	 * the post is sent once more on a fresh client; the URL is not rewritten. 401 has no branch of
	 * its own, so it throws like any other 4xx.
	 */
	public static Object makeHttpPost(final String restAPIPath,  List<NameValuePair> data,Class classOfT, final Context context) throws MyPartsException, Exception {

		Log.d("MYPLACE4PARTS", "REST Put URL: " + restAPIPath);

		try {
			String deviceId = Utils.getUniqueDeviceId(context);
			String	reqData = Utils.getStringFromList(data);

			Log.d("MYPLACE4PARTS", "Query: " + reqData);

			HttpClient httpclient = new DefaultHttpClient();

			Log.d("MYPLACE4PARTS", "uri: " + restAPIPath);

			HttpPost httpPost = new HttpPost(restAPIPath);
			httpPost.setHeader("Content-type", POST_CONTENT_TYPE);
			httpPost.setHeader("st", "B2B");
			httpPost.addHeader("Accept-Encoding", "gzip");
			httpPost.setHeader("user-agent","device=droidCell;make="+MPFPGlobals.make+";model="+MPFPGlobals.model+";screenResolution="+Globals.screenDensity+";version="+MPFPGlobals.version);
			// The body is the UTF-8 bytes of the form string built above.
			httpPost.setEntity(new ByteArrayEntity(reqData.toString().getBytes("UTF8")));
			httpPost.addHeader("deviceUid",deviceId);
			HttpResponse response = null;
			Log.d("MYPLACE4PARTS", "Query time ");
			response = httpclient.execute(httpPost);
			Log.d("MYPLACE4PARTS", "Response time");
			Log.d("MYPLACE4PARTS",  " Http Status Code : " + response.getStatusLine().getStatusCode());
			Object responseObject = null;
			if ( response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ) {
				Header header = response.getFirstHeader("forceUpd");
				if (header != null)
				{
					String forceUpgrdaeVersion = header.getValue();
					Utils.logD("Header Force Upd Value : " + forceUpgrdaeVersion );

					if (forceUpgrdaeVersion != null && forceUpgrdaeVersion != String.valueOf(0) && 
							forceUpgrdaeVersion.equalsIgnoreCase("1.1.1"))
					{
						//update app.
						MPFPGlobals.lastErrMsg = context.getString(R.string.force_upgrade_msg);
					}
					else
						responseObject = RESTApi.parseResponse(response, classOfT);
				}else
					responseObject = RESTApi.parseResponse(response, classOfT);
			} else {
				int status = response.getStatusLine().getStatusCode();
				if (status == 420) {
					/**
					 * Token error. If the token has expired, renew it and make the request again
					 */
					RestError restError = null;
					restError = (RestError) RESTApi.parseResponse(response, RestError.class);
					Log.d("MYPLACE4PARTS", "Token Error: " + restError.toString());
					MPFPGlobals.lastErrMsg = restError.getMessage();
					boolean isTokenExpired = false;
					if (MPFPGlobals.lastErrMsg.contains("Invalid token - date") || MPFPGlobals.lastErrMsg.contains("Expired token - date"))
						isTokenExpired = true;

					if (isTokenExpired) {
						Log.d("MYPLACE4PARTS",  "Expired Token");
						String newToken = TokenRequest.getToken(context);
						String requesData = Utils.getStringFromListWithNewToken(data, newToken);

						String id = Utils.getUniqueDeviceId(context);

						HttpClient httpclient1 = new DefaultHttpClient();
						Log.d("MYPLACE4PARTS", "uri: " + restAPIPath);
						HttpPost httpPost1 = new HttpPost(restAPIPath);
						httpPost1.setHeader("Content-type", POST_CONTENT_TYPE);
						httpPost1.setHeader("st", "B2B");
						httpPost1.addHeader("Accept-Encoding", "gzip");
						httpPost1.setHeader("user-agent","device=droidCell;make="+MPFPGlobals.make+";model="+MPFPGlobals.model+";screenResolution="+Globals.screenDensity+";version="+MPFPGlobals.version);
						httpPost1.addHeader("deviceUid",id);
						httpPost1.setEntity(new ByteArrayEntity(requesData.toString().getBytes("UTF8")));
						HttpResponse response1 = httpclient1.execute(httpPost1);
						Log.d("MYPLACE4PARTS",  " Http Status Code : " + response1.getStatusLine().getStatusCode());
						int statsCode = response1.getStatusLine().getStatusCode();
						if ( statsCode == HttpStatus.SC_OK ) {
							MPFPGlobals.lastErrMsg = "";
							responseObject = RESTApi.parseResponse(response1, classOfT);
						}
						// The retry client is shut down after its body has been parsed.
						httpclient1.getConnectionManager().shutdown();
					}
				} else if (status >= 500) {
					/**
					 * Server error
					 */
					MPFPGlobals.lastErrMsg = MPFPConstants.SERVER_ERROR;
					// The message is set before throwing, but the catch-all below overwrites it
					// with the thrown exception's getMessage.
					throw new MyPartsException(MPFPConstants.WEBSERVICE_ERROR,MPFPConstants.SERVER_ERROR);
				} else  if (status >= 400) {
					/**
					 * Any other client error is reported as server not reachable
					 */
					MPFPGlobals.lastErrMsg = MPFPConstants.SERVER_NOT_REACHABLE;
					throw new MyPartsException(MPFPConstants.WEBSERVICE_ERROR,MPFPConstants.SERVER_NOT_REACHABLE);
				}
			}

			return responseObject;
		} catch (ConnectTimeoutException e) {
			throw new MyPartsException("Please check the network connection",e.toString());
		}
		catch (UnknownHostException e) {
			MPFPGlobals.lastErrMsg = MPFPConstants.DEVICE_CONNECTIVITY;
			throw e;
		} catch (SocketTimeoutException e) {
			throw new MyPartsException("Please check the network connection",e.toString());
		} catch (IllegalStateException e) {
			if(e!=null){
				MPFPGlobals.lastErrMsg = e.getMessage();
			}
			else{
				MPFPGlobals.lastErrMsg ="Unknown error occurred";
			}
			throw e;
		}catch (EOFException e){
			if(e!=null){
				MPFPGlobals.lastErrMsg = e.getMessage();
			}
			else{
				MPFPGlobals.lastErrMsg ="Unknown error occurred";
			}
			throw e;
		}
		catch (Exception e) {

			// Uses getMessage rather than toString, so the class name is left out, and an
			// exception with no message stores null.
			if(e!=null){
				MPFPGlobals.lastErrMsg = e.getMessage();
			}
			else{
				MPFPGlobals.lastErrMsg ="Unknown error occurred";
			}
			throw e;
		}
	}

	/**
	 * Swaps the old token for the new one inside a URL, with both encoded by
	 * encodeForExpiredTokenRequest. If the encoded old token is not in the path, String.replace
	 * returns the URL unchanged and the retry is sent with the old token.
	 */
	private static String replaceToken(String restApiPath, String newToken, String oldToken){
		String replacedValue = restApiPath.replace(encodeForExpiredTokenRequest(oldToken), encodeForExpiredTokenRequest(newToken));
		return replacedValue;
	}

	/**
	 * Escapes + first and then turns spaces into +, so a literal plus and a space stay distinct:
	 * a+b c becomes a%2Bb+c. Reversing the two steps would escape the pluses made from spaces.
	 * Slash and braces are percent-encoded; = and all other characters pass through.
	 */
	public static String encodeForTokenRequest(String data){
		data = data.replaceAll("\\+", "%2B");
		data = data.replaceAll(" ", "+");
		data = data.replaceAll("/", "%2F");
		data = data.replaceAll("\\{", "%7B");
		data = data.replaceAll("\\}", "%7D");
		return data;
	}

	/**
	 * Same steps as encodeForTokenRequest plus = as %3D, so x=y/ becomes x%3Dy%2F; replaceToken
	 * relies on this form.
	 */
	public static String encodeForExpiredTokenRequest(String data){
		data = data.replaceAll("\\+", "%2B");
		data = data.replaceAll(" ", "+");
		data = data.replaceAll("/", "%2F");
		data = data.replaceAll("\\{", "%7B");
		data = data.replaceAll("\\}", "%7D");
		data = data.replaceAll("=", "%3D");
		return data;
	}

	/**
	 * Posts a part-list query and returns the map built by parsePartList. The client is stored in
	 * the static httpclient so that cancelQuery can stop it. For podv1/parts URLs it stores the
	 * x-total-parts header in one of four Globals counters chosen by tag. Status handling matches
	 * makeHttpPost, except that a 420 not about token expiry throws, and a retry answered by 420
	 * is parsed but not reported.
	 */
	public static Map getPartList(final String restApiPath,  List<NameValuePair> data, Class classOfT, final String tag, final Context context) throws Exception
	{
		Log.d("MYPLACE4PARTS", "REST Request URL: " + restApiPath);
		String requestData;
		HttpResponse response = null;
		try {
			String deviceId = Utils.getUniqueDeviceId(context);
			requestData = Utils.getStringFromList(data);

			Log.d("MYPLACE4PARTS", "Query : " + requestData);
			// Sets a process-wide system property, so it affects other connections in the app as
			// well as this call.
			System.setProperty("http.keepAlive", "false");
			httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(restApiPath);
			httpPost.setHeader("Content-type", POST_CONTENT_TYPE);
			httpPost.setHeader("st", "B2B");
			httpPost.addHeader("Accept-Encoding", "gzip");
			httpPost.setHeader("user-agent","device=droidCell;make="+MPFPGlobals.make+";model="+MPFPGlobals.model+";screenResolution="+Globals.screenDensity+";version="+MPFPGlobals.version);
			httpPost.addHeader("deviceUid",deviceId);
			httpPost.setEntity(new ByteArrayEntity(requestData.toString().getBytes("UTF8")));
			Log.d("MYPLACE4PARTS", "Query time ");
			response = httpclient.execute(httpPost);
			Log.d("MYPLACE4PARTS", "Response time");
			/* Read the x-total-parts header for POD part list requests */
			try{


				// Part counts are read only for POD part-list URLs. For a tag matching none of the
				// four names the value is logged but stored nowhere, and a non-numeric value is
				// silently skipped along with the log line.
				if (restApiPath.contains("podv1/parts")){
					Header header =  response.getFirstHeader("x-total-parts");
					if (header != null) 
					{
						if (tag.equalsIgnoreCase("HARDPART_PARTLIST"))
							Globals.numTotalHPParts = Integer.parseInt(response.getFirstHeader("x-total-parts").getValue());
						else if (tag.equalsIgnoreCase("SATPARTLIST"))
							Globals.numTotalSATParts = Integer.parseInt(response.getFirstHeader("x-total-parts").getValue());
						else if (tag.equalsIgnoreCase("INTERCHANGE_PARTLIST"))
							Globals.numTotalINTParts = Integer.parseInt(response.getFirstHeader("x-total-parts").getValue());
						else if (tag.equalsIgnoreCase("GSA_PART_LIST"))
							Globals.numTotalGSAParts = Integer.parseInt(response.getFirstHeader("x-total-parts").getValue());
						Log.d("MYPLACE4PARTS", " Headers : " + response.getFirstHeader("x-total-parts").getValue());
					}
				}
			}catch (NumberFormatException num){

			}

		} catch (UnknownHostException e) {
			MPFPGlobals.lastErrMsg = MPFPConstants.DEVICE_CONNECTIVITY;
			throw e;
		} catch (SocketTimeoutException e) {
			throw new MyPartsException("Please check the network connection",e.toString());
		} catch (ConnectTimeoutException e) {
			throw new MyPartsException("Please check the network connection",e.toString());
		} catch (Exception e) {
			throw e;
		}
		// Reached only when the request went through, because every catch above rethrows.
		Log.d("MYPLACE4PARTS",  " Http Status Code : " + response.getStatusLine().getStatusCode());
		Map responseObject = null;

		if ( response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ) {
			Header header = response.getFirstHeader("forceUpd");
			if (header != null)
			{
				String forceUpgrdaeVersion = header.getValue();
				Utils.logD("Header Force Upd Value : " + forceUpgrdaeVersion );

				if (forceUpgrdaeVersion != null && forceUpgrdaeVersion != String.valueOf(0) && 
						forceUpgrdaeVersion.equalsIgnoreCase("1.1.1"))
				{
					//update app.
					MPFPGlobals.lastErrMsg = context.getString(R.string.force_upgrade_msg);
				}
				else
					responseObject = RESTApi.parsePartList(response);
			}
			else
				responseObject = RESTApi.parsePartList(response);
		}else{
			int status = response.getStatusLine().getStatusCode();
			if (status == 420) {
				/**
				 * Token error. If the token has expired, renew it and make the request again
				 */
				RestError restError = null;
				restError = (RestError) RESTApi.parseResponse(response, RestError.class);
				Log.d("MYPLACE4PARTS", restError.toString());
				MPFPGlobals.lastErrMsg = restError.getMessage();
				boolean isTokenExpired = false;
				if (MPFPGlobals.lastErrMsg.contains("Invalid token - date") || MPFPGlobals.lastErrMsg.contains("Expired token - date"))
					isTokenExpired = true;

				// A 420 that is not about token expiry throws MyPartsException carrying the
				// server's message; it sits outside the try, so nothing overwrites lastErrMsg
				// afterwards.
				if (isTokenExpired == false) {
					MPFPGlobals.lastErrMsg = restError.getMessage();
					throw new MyPartsException(MPFPConstants.WEBSERVICE_ERROR, restError.getMessage());
				} else {
					Log.d("MYPLACE4PARTS",  "Expired Token");

					String newToken = TokenRequest.getToken(context);
					String requestData2 = Utils.getStringFromListWithNewToken(data, newToken);
					String id = Utils.getUniqueDeviceId(context);
					Log.d("MYPLACE4PARTS",  "query" +  requestData2);
					HttpClient httpclient1 = new DefaultHttpClient();
					HttpPost httpPost1 = new HttpPost(restApiPath);
					httpPost1.setHeader("Content-type", POST_CONTENT_TYPE);
					httpPost1.setHeader("st", "B2B");
					httpPost1.addHeader("Accept-Encoding", "gzip"); 
					httpPost1.setHeader("user-agent","device=droidCell;make="+MPFPGlobals.make+";model="+MPFPGlobals.model+";screenResolution="+Globals.screenDensity+";version="+MPFPGlobals.version);
					httpPost1.addHeader("deviceUid",id);
					httpPost1.setEntity(new ByteArrayEntity(requestData2.toString().getBytes("UTF8")));
					HttpResponse response1 = httpclient1.execute(httpPost1);
					int statsCode = response1.getStatusLine().getStatusCode();
					if (statsCode == HttpStatus.SC_OK ) {
						MPFPGlobals.lastErrMsg = "";
						responseObject = RESTApi.parsePartList(response1);
						// Also shuts down the static client that sent the first request, once the
						// retry has succeeded.
						httpclient.getConnectionManager().shutdown();
					}
					else{
						// A second 420 is parsed but its message is not stored, so the method
						// returns null while lastErrMsg still holds the first token message.
						if (statsCode == 420) {
							RestError error = null;
							error = (RestError) RESTApi.parseResponse(response1, RestError.class);
							error.getMessage();
						}
					}
					httpclient1.getConnectionManager().shutdown();
				}
			} else if (status >= 500) {
				/**
				 * Server error
				 */
				MPFPGlobals.lastErrMsg = MPFPConstants.SERVER_ERROR;
				throw new MyPartsException(MPFPConstants.WEBSERVICE_ERROR,MPFPConstants.SERVER_ERROR);
			} else  if (status >= 400) {
				/**
				 * Any other client error is reported as server not reachable
				 */
				MPFPGlobals.lastErrMsg = MPFPConstants.SERVER_NOT_REACHABLE;
				throw new MyPartsException(MPFPConstants.WEBSERVICE_ERROR,MPFPConstants.SERVER_NOT_REACHABLE);
			}
		}

		// Null when the force-upgrade header matched, when the renewed request failed, or for
		// non-200 statuses below 400.
		return responseObject;
	}

	/**
	 * Reads the body as parseResponse does and maps it to a generic map, then replaces five
	 * top-level entries with typed objects converted by Jackson. On return all five keys are
	 * present; the two guarded sections are null when the body lacked them, and other top-level
	 * keys keep their raw map or list values.
	 */
	public static Map parsePartList(final HttpResponse response) throws Exception{
		try {

			InputStream is = response.getEntity().getContent();

			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				is = new GZIPInputStream(is);
			}

			/**
			 * Remove unwanted control and non ASCII characters from the REST response 
			 * **/
			String respStr = IOUtils.toString(is,"UTF-8").replaceAll( "[\\x00-\\x1F\\x80-\\xFF]", "");
			// The new HashMap only supplies its class to readValue; the map that Jackson returns
			// replaces it.
			Map<String, Object> responseMap = new HashMap<String, Object>();
			responseMap = (Map<String, Object>)mapper.readValue(respStr, responseMap.getClass());


			PODProductNavigationResponse podProdnavResponse = mapper.convertValue(responseMap.get(MPFPConstants.PODProductNavigationResponse), PODProductNavigationResponse.class);

			CODProductNavigationResponse navigationResponse = mapper.convertValue(responseMap.get(MPFPConstants.CODProductNavigationResponse), CODProductNavigationResponse.class);

			PODQuotesResponse quotesResponse = mapper.convertValue(responseMap.get(MPFPConstants.PODQuoteResponseType), PODQuotesResponse.class);

			CODListDetailResponse codListDetailResponse=null;
			Object codListDetailObject = responseMap.get(MPFPConstants.CODListDetailResponse);
			if(codListDetailObject!=null){
				codListDetailResponse = mapper.convertValue(codListDetailObject, CODListDetailResponse.class);
			}
			CODNavigationResponse codNavigationResponse = null;
			Object codNavigationResponseObject = responseMap.get("CODNavigationResponse");
			if(codNavigationResponseObject!=null){
				codNavigationResponse = mapper.convertValue(codNavigationResponseObject,CODNavigationResponse.class);
			}
			// Writing the typed objects back under the same keys lets callers fetch each section
			// by key and cast it to its class.
			responseMap.put(MPFPConstants.PODProductNavigationResponse, podProdnavResponse);
			responseMap.put(MPFPConstants.CODProductNavigationResponse, navigationResponse);
			responseMap.put(MPFPConstants.PODQuoteResponseType, quotesResponse);
			responseMap.put(MPFPConstants.CODListDetailResponse,codListDetailResponse);
			responseMap.put("CODNavigationResponse",codNavigationResponse);

			Log.d("MYPLACE4PARTS",  "Parsed Response time");

			return responseMap;
		} catch (Exception e) {
			throw e;
		}

	}

	/**
	 * Opens, but does not connect, a URLConnection for the URL: HttpsURLConnection for https and
	 * plain HttpURLConnection otherwise, with the shared headers set on it. The request goes out
	 * when the caller first asks for the status. Any other failure here, such as a malformed URL,
	 * becomes a MyPartsException with NETWORK_UNAVAILABLE and an empty detail.
	 */
	public static HttpURLConnection getCertificateHttp(final String urlStr, String deviceId) throws MyPartsException {

		HttpURLConnection httpsCon = null;

		try {
			URL url = new URL(urlStr);
			// Build connection
			if (url.getProtocol().toLowerCase().equals("https")) {
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				https.setRequestProperty("Content-type", CONTENT_TYPE);
				https.setRequestProperty("st", "B2B");
				https.setRequestProperty("user-agent","device=droidCell;make="+MPFPGlobals.make+";model="+MPFPGlobals.model+";screenResolution="+Globals.screenDensity+";version="+MPFPGlobals.version);
				https.setRequestProperty("deviceUid",deviceId);
				https.getRequestProperty("user-agent");
				httpsCon = https;
			} else {
				HttpURLConnection http = (HttpURLConnection) url.openConnection();
				http.setRequestProperty("Content-type", CONTENT_TYPE);
				http.setRequestProperty("st", "B2B");
				http.setRequestProperty("user-agent","device=droidCell;make="+MPFPGlobals.make+";model="+MPFPGlobals.model+";screenResolution="+Globals.screenDensity+";version="+MPFPGlobals.version);
				http.setRequestProperty("deviceUid",deviceId);
				httpsCon = http;
			}
		} catch (ConnectTimeoutException e) {
			throw new MyPartsException("Please check the network connection", "Error : " + e.getMessage().toString());
		}catch (Exception e) {
			throw new MyPartsException(MPFPConstants.NETWORK_UNAVAILABLE , "");
		}
		return httpsCon;
	}

	// Accepts every host name
	final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};


}
