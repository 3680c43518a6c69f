/*
 * Sends GET, JSON POST, multipart POST and streamed GET requests through one shared instance,
 * using a Wi-Fi network when one exists, and reports each outcome in an ApiResponse instead of
 * throwing. Each request runs the same path: openConnection builds the connection with timeouts
 * and optional proxy credentials, the method sets headers and writes any body, readResponse stores
 * status and body, and finally disconnects; getStream instead leaves the stream open for its
 * caller. Failures become status 900 (unknown host or refused connection) or 901 (other I/O
 * errors). The constructor reads timeouts from a properties resource and sets process-wide HTTP
 * defaults.
 */
package app.aldenix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP client built on java.net.HttpURLConnection without a proxy.
 * HTTP keep-alive is disabled through System.setProperty(key, value).
 */

class ApiHttpClient {
	
	/**
	 * Properties file path
	 */
	private static String propertiesPath = "/assets/connection.properties";
	
	/**
	 * Connection timeout (50 sec. as default)
	 */
	private int connectTimeoutMs;
	/**
	 * Read timeout (50 sec. as default)
	 */
	private int socketTimeoutMs;
	/**
	 * The key for header
	 */
	private String authHeaderKey;
	/**
	 * The property name for message
	 */
	private String errorKey;
	/**
	 * The property name for error code
	 */
	private String errorCodeKey;
	/**
	 * The property name for error description
	 */
	private String errorDescriptionKey;

	/**
	 * sslConfigured : whether connection is equipped with ssl or not
	 */
	private static boolean sslConfigured = false;

	/**
	 * User name and password for proxy authorization.
	 */
	private String proxyUser = null;

	private String proxyPassword = null;

	/**
	 * Created by the first getInstance call; later calls return this same object, so the
	 * constructor's timeouts and process-wide settings come from that one construction.
	 */
	private static ApiHttpClient instance = null;

	/**
	 * Set by requestWifiNetwork and cleared by releaseWifiNetwork; while non-null it is the
	 * callback registered with the system for the Wi-Fi request.
	 */
	private ConnectivityManager.NetworkCallback networkCallback = null;
	/**
	 * Obtained lazily in requestWifiNetwork; until then releaseWifiNetwork does nothing.
	 */
	private ConnectivityManager connectivityManager = null;
	private int pendingRequests = 0;
	/**
	 * Running total of bytes sent by postMultipart, summed over every call on this instance, chunk
	 * by chunk; a 25000-byte body adds 10000, 10000 and then 5000.
	 */
	private int bytesWritten = 0;

	/**
	 * Defaults apply first: 50000 ms for connect and read, then a properties resource may override
	 * the timeouts.
	 */
	private ApiHttpClient() {
		connectTimeoutMs = 50000;
		socketTimeoutMs = 50000;
		authHeaderKey = "WWW-Authenticate";
		errorKey = "error";
		errorCodeKey = "error_code";
		errorDescriptionKey = "error_description";

		Properties prop = new Properties();
		// Looked up on the classpath through BaseModel's class; when the resource is absent, input
		// is null and the defaults stay as set above.
		InputStream input = BaseModel.class.getResourceAsStream(propertiesPath);
		if (input != null) {
			try {
				prop.load(input);
				// The value is in seconds: connection.timeout=30 gives 30000 ms. Zero or negative
				// values are ignored and a non-numeric value only prints its stack trace, so
				// either way the 50-second default stays.
				if (prop.containsKey("connection.timeout")) {
					String timeoutStr = prop.getProperty("connection.timeout");
					try {
						int timeout = Integer.parseInt(timeoutStr);
						if (timeout > 0) {
							connectTimeoutMs = timeout * 1000; // sec -> ms
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				// Same rule as above, for the read timeout: so.timeout=20 gives a read timeout of
				// 20000 ms.
				if (prop.containsKey("so.timeout")) {
					String timeoutStr = prop.getProperty("so.timeout");
					try {
						int timeout = Integer.parseInt(timeoutStr);
						if (timeout > 0) {
							socketTimeoutMs = timeout * 1000; // sec -> ms
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// A system property, so it affects every HttpURLConnection in the process, not only this
		// client's.
		System.setProperty("http.keepAlive", "false");

		// Replaces the default SSL socket factory and hostname verifier of HttpsURLConnection for
		// the whole process, so HTTPS connections opened anywhere afterwards use them.
		if (!sslConfigured) {
			HostnameVerifier hv = new AcceptAllHostnameVerifier();
			X509TrustManager[] tm = new X509TrustManager[] { new AcceptAllTrustManager() };
			SSLContext sc = null;
			try {
				sc = SSLContext.getInstance("TLS");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			try {
				sc.init(null, tm, new SecureRandom());
			} catch (KeyManagementException e) {
				e.printStackTrace();
			}

			if (null != sc) {
				HttpsURLConnection.setDefaultSSLSocketFactory(sc
						.getSocketFactory());
			}
			HttpsURLConnection.setDefaultHostnameVerifier(hv);
		}

	}

	/**
	 * Builds the instance on first use and returns the same one afterwards.
	 */
	public static ApiHttpClient getInstance () {
		if (instance == null) {
			instance = new ApiHttpClient();
		}

		return instance;
	}

	/**
	 * Create a HttpUrlConnection or SSLHttpUrlConnection, over the Wi-Fi network if one is found
	 * 
	 * @param context
	 * @param url
	 * @param connectTimeout
	 * @param socketTimeout
	 * @return HttpURLConnection or null
	 */
	private HttpURLConnection openConnection(Context context, String url,
																					int connectTimeout, int socketTimeout) {
		// Returns null when the URL is malformed or opening fails; every caller then skips the
		// request and returns its ApiResponse unchanged, with status 0 and an empty body.
		// Proxy.NO_PROXY bypasses any system proxy on both the Wi-Fi and the default route.
		URL _url;
		HttpURLConnection conn = null;

		try {
			_url = new URL(url);
			if (url.toLowerCase().startsWith("https://")) {
				try {
                    // A Wi-Fi network is preferred; with none found the connection uses the
                    // default route.
                    Network network = findWifiNetwork(context);
                    if (network == null) {
                        conn = (HttpsURLConnection) _url.openConnection(Proxy.NO_PROXY);
                    } else {
                        conn = (HttpsURLConnection) network.openConnection(_url, Proxy.NO_PROXY);
                    }
				} catch (IOException e) {
					e.printStackTrace();
					SdkLogger.getInstance().writeLog("get HttpsURLConnection failed: " + e.getMessage());
				}
			} else {
				try {
                    Network network = findWifiNetwork(context);
                    if (network == null) {
                        conn = (HttpURLConnection) _url.openConnection(Proxy.NO_PROXY);
                    } else {
                        conn = (HttpsURLConnection) network.openConnection(_url, Proxy.NO_PROXY);
                    }
				} catch (IOException e) {
					e.printStackTrace();
					SdkLogger.getInstance().writeLog("get HttpURLConnection failed: " + e.getMessage());
				}
			}
			if (null != conn) {
				// The header is added only when both credentials are set; user "u" and password
				// "p" give "u:p" and the header value "Basic dTpw". NO_WRAP keeps the encoded text
				// free of line breaks inside the header.
				if (proxyUser != null && proxyPassword != null) {
					String up = proxyUser + ":" + proxyPassword;
					conn.setRequestProperty(
							"Proxy-Authorization",
							"Basic " + Base64.encodeToString(up.getBytes(), Base64.NO_WRAP));
				}
				// The timeouts are per-connection values in milliseconds, passed by the caller
				// instead of read from the fields, which lets the *Timeout methods override them.
				conn.setConnectTimeout(connectTimeout);
				conn.setReadTimeout(socketTimeout);
			}
			return conn;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			SdkLogger.getInstance().writeLog("MalformedURLException: " + e.getMessage());
			return null;
		}

	}

	/**
	 * Read result from connection and write in the ApiReponse object
	 * 
	 * @param conn
	 * @param ar
	 * @throws IOException 
	 */
	private void readResponse(HttpURLConnection conn, ApiResponse ar) throws IOException {
		// The status is stored before the body is read, so if reading the body fails, the caller
		// still gets the server's code with an empty body.
		StringBuilder sb = new StringBuilder();
		int statusCode = conn.getResponseCode();
		ar.setStatusCode(statusCode);
		SdkLogger.getInstance().writeLog("status code: " + String.valueOf(statusCode));
		// 200 OK
		try {
			InputStream is = null;
			// Only status 200 reads the normal stream; any other code, other 2xx codes included,
			// reads the error stream, which can be null and then leaves the body empty.
			if (statusCode == 200) {
				is = conn.getInputStream();
			} else {
				is = conn.getErrorStream();
			}

			if (is != null) {
				BufferedReader br = new BufferedReader(
						new InputStreamReader(is));
				String line = null;
				// readLine drops line breaks, so a multi-line reply is joined into one line:
				// "{\n\"a\":1\n}" becomes "{\"a\":1}".
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				br.close();
				String jsonData = sb.toString();
				ar.setBody(jsonData);

				SdkLogger.getInstance().writeLog("json data: " + jsonData);
			}
		} catch (IOException e1) {
			e1.printStackTrace();

		}
	}

	/**
	 * invoke Http get request
	 * 
	 * @param url
	 * @return http response
	 */
	public ApiResponse get(Context context, String url) {
		// Unlike the other request methods, get sends no Authorization header, is not
		// synchronized, and hands 504 and 408 to readResponse as ordinary codes.
		ApiResponse ar = new ApiResponse();
		// A null or empty URL returns at once with status 0 and no network access.
		if (url == null || url.length() == 0) {
			return ar;
		}

		HttpURLConnection conn = null;

		try {
			SdkLogger.getInstance().writeLog("get url: " + url);
			conn = openConnection(context, url, connectTimeoutMs, socketTimeoutMs);
			if (conn != null) {
				conn.setRequestMethod("GET");
				conn.connect();
				readResponse(conn, ar);
			}
		} catch (UnknownHostException e1) {
			// Unknown host and refused connection share 900, so a caller can tell "server not
			// reachable" from a failure during the exchange (901).
			ar.setStatusCode(900);
			e1.printStackTrace();
			SdkLogger.getInstance().writeLog("UnknownHostException: " + e1.getMessage());
		} catch (ConnectException e2) {
			ar.setStatusCode(900);
			e2.printStackTrace();
			SdkLogger.getInstance().writeLog("ConnectException: " + e2.getMessage());
		} catch (IOException e) {
			// Any other I/O failure, including a timeout while reading, becomes 901; a status
			// already set by readResponse is overwritten.
			ar.setStatusCode(901);
			e.printStackTrace();
			SdkLogger.getInstance().writeLog("IOException: " + e.getMessage());
		} finally {
			// Disconnect runs on every path, success or failure, and releases the connection.
			if (conn != null) {
				conn.disconnect();
			}
		}

		return ar;
	}



	/**
	 * invoke Http get request with custom header with session id
	 *
	 * @param url
	 * @param sessionId
	 * @return http response
	 */
	public synchronized ApiResponse getWithSession(Context context, String url, String sessionId) {
		// Synchronized like most request methods, so requests on the shared instance run one at a
		// time. The session id is sent as a bearer token: "abc" becomes "Authorization: Bearer
		// abc".
		ApiResponse ar = new ApiResponse();
		if (TextUtils.isEmpty(url)) {
			return ar;
		}

		HttpURLConnection conn = null;

		try {
			SdkLogger.getInstance().writeLog("get url: " + url);
			conn = openConnection(context, url, connectTimeoutMs, socketTimeoutMs);
			if (conn != null) {
				conn.setRequestMethod("GET");
				// set session id in header
				String authHeaderValue = "Bearer " + sessionId;
				conn.setRequestProperty("Authorization", authHeaderValue);
				conn.connect();
				// A 504 or 408 reply is reported as 901, the same code as an I/O failure, and its
				// body is not read.
				if (conn.getResponseCode() == 504 || // HTTP_GATEWAY_TIMEOUT
						conn.getResponseCode() == 408) { // HTTP_CLIENT_TIMEOUT
					ar.setStatusCode(901);
				}
				else {
					readResponse(conn, ar);
				}
			}
		} catch (UnknownHostException e1) {
			ar.setStatusCode(900);
			e1.printStackTrace();
			SdkLogger.getInstance().writeLog("UnknownHostException: " + e1.getMessage());
		} catch (ConnectException e2) {
			ar.setStatusCode(900);
			e2.printStackTrace();
			SdkLogger.getInstance().writeLog("ConnectException: " + e2.getMessage());
		} catch (IOException e) {
			ar.setStatusCode(901);
			e.printStackTrace();
			SdkLogger.getInstance().writeLog("IOException: " + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return ar;
	}

	/**
	 * Same as getWithSession except that the connect and read timeouts, in milliseconds, come from
	 * the arguments instead of the instance defaults.
	 */
	public synchronized ApiResponse getWithSessionTimeout(Context context, String url, String sessionId,
			int connectTimeout, int socketTimeout) {
		ApiResponse ar = new ApiResponse();
		if (TextUtils.isEmpty(url)) {
			return ar;
		}

		HttpURLConnection conn = null;

		try {
			SdkLogger.getInstance().writeLog("get url: " + url);
			conn = openConnection(context, url, connectTimeout, socketTimeout);
			if (conn != null) {
				conn.setRequestMethod("GET");
				// set session id in header
				String authHeaderValue = "Bearer " + sessionId;
				conn.setRequestProperty("Authorization", authHeaderValue);
				conn.connect();
				if (conn.getResponseCode() == 504 || // HTTP_GATEWAY_TIMEOUT
						conn.getResponseCode() == 408) { // HTTP_CLIENT_TIMEOUT
					ar.setStatusCode(901);
				}
				else {
					readResponse(conn, ar);
				}
			}
		} catch (UnknownHostException e1) {
			ar.setStatusCode(900);
			e1.printStackTrace();
			SdkLogger.getInstance().writeLog("UnknownHostException: " + e1.getMessage());
		} catch (ConnectException e2) {
			ar.setStatusCode(900);
			e2.printStackTrace();
			SdkLogger.getInstance().writeLog("ConnectException: " + e2.getMessage());
		} catch (IOException e) {
			ar.setStatusCode(901);
			e.printStackTrace();
			SdkLogger.getInstance().writeLog("IOException: " + e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return ar;
	}

	/**
	 * invoke http post request with json data
	 * 
	 * @param url
	 * @param data
	 * @return http response
	 **/
	public synchronized ApiResponse postJson(Context context, String url, JSONObject data) {
		// Sends the JSON object as a UTF-8 request body without an Authorization header.
		ApiResponse ar = new ApiResponse();
		if (TextUtils.isEmpty(url)) {
			return ar;
		}
		HttpURLConnection conn = null;
		OutputStream os = null;

		try {
			SdkLogger.getInstance().writeLog("post url: " + url);
			SdkLogger.getInstance().writeLog("post json data: " + data);
			conn = openConnection(context, url, connectTimeoutMs, socketTimeoutMs);
			if (conn != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/json; charset=UTF-8");
				// Method, output flag and headers must all be set before connect, since the
				// request line and headers are fixed once connected.
				conn.connect();
				String encoding = "utf-8";
				// toString(1) indents each nesting level by one space and can throw JSONException,
				// which is why this method alone catches that exception.
				String jsonStr = data.toString(1);
				byte[] writeBytes = jsonStr.getBytes(encoding);
				os = conn.getOutputStream();
				if (os != null) {
					os.write(writeBytes, 0, writeBytes.length);
					os.flush();
				}
				// The response code is read only after the body is flushed, so the full request
				// has gone out before the reply is awaited.
				if (conn.getResponseCode() == 504 || // HTTP_GATEWAY_TIMEOUT
						conn.getResponseCode() == 408) { // HTTP_CLIENT_TIMEOUT
					ar.setStatusCode(901);
				}
				else {
					readResponse(conn, ar);
				}
			}
		} catch (UnknownHostException e1) {
			ar.setStatusCode(900);
			e1.printStackTrace();
			SdkLogger.getInstance().writeLog("UnknownHostException: " + e1.getMessage());
		} catch (ConnectException e2) {
			ar.setStatusCode(900);
			e2.printStackTrace();
			SdkLogger.getInstance().writeLog("ConnectException" + e2.getMessage());
		} catch (IOException e3) {
			ar.setStatusCode(901);
			e3.printStackTrace();
			SdkLogger.getInstance().writeLog("IOException: " + e3.getMessage());
		} catch (JSONException e4) {
			// A JSON formatting failure is reported with the same 901 code as an I/O error.
			ar.setStatusCode(901);
			e4.printStackTrace();
			SdkLogger.getInstance().writeLog("JSONException: " + e4.getMessage());
		} finally {
			// The output stream is closed before disconnect, and a failure to close is only
			// printed, so it never changes the returned status.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return ar;
	}

	/**
	 * invoke http post request with custom header with session id and json data
	 * 
	 * @param url
	 * @param data
	 * @param sessionId
	 * @return http response
	 */
	public synchronized ApiResponse postJsonWithSession(Context context, String url, JSONObject data, String sessionId) {
		// Sends compact JSON, with no indentation, together with the bearer session header; 504
		// and 408 replies become 901 as in getWithSession.
		ApiResponse ar = new ApiResponse();
		if (TextUtils.isEmpty(url)) {
			return ar;
		}
		HttpURLConnection conn = null;
		OutputStream os = null;

		try {
			SdkLogger.getInstance().writeLog("post url: " + url);
			// The whole request body goes to the SDK log before sending.
			SdkLogger.getInstance().writeLog("post data: " + data.toString());
			conn = openConnection(context, url, connectTimeoutMs, socketTimeoutMs);
			if (conn != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// set session id in header
				String authHeaderValue = "Bearer " + sessionId;
				conn.setRequestProperty("Authorization", authHeaderValue);
				conn.setRequestProperty("Content-Type",
						"application/json; charset=UTF-8");
				conn.connect();
				String encoding = "utf-8";
				String jsonStr = data.toString();
				byte[] writeBytes = jsonStr.getBytes(encoding);
				os = conn.getOutputStream();
				if (os != null) {
					os.write(writeBytes, 0, writeBytes.length);
					os.flush();
				}
				if (conn.getResponseCode() == 504 || // HTTP_GATEWAY_TIMEOUT
						conn.getResponseCode() == 408) { // HTTP_CLIENT_TIMEOUT
					ar.setStatusCode(901);
				}
				else {
					readResponse(conn, ar);
				}
			}
		} catch (UnknownHostException e1) {
			ar.setStatusCode(900);
			e1.printStackTrace();
			SdkLogger.getInstance().writeLog("UnknownHostException: " + e1.getMessage());
		} catch (ConnectException e2) {
			ar.setStatusCode(900);
			e2.printStackTrace();
			SdkLogger.getInstance().writeLog("ConnectException: " + e2.getMessage());
		} catch (IOException e) {
			ar.setStatusCode(901);
			e.printStackTrace();
			SdkLogger.getInstance().writeLog("IOException: " + e.getMessage());
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return ar;
	}

	/**
	 * Same as postJsonWithSession but with per-call connect and read timeouts in milliseconds.
	 */
	public synchronized ApiResponse postJsonWithSessionTimeout(Context context, String url, JSONObject data, String sessionId,
			int connectTimeout, int socketTimeout) {
		ApiResponse ar = new ApiResponse();
		if (TextUtils.isEmpty(url)) {
			return ar;
		}
		HttpURLConnection conn = null;
		OutputStream os = null;

		try {
			SdkLogger.getInstance().writeLog("post url: " + url);
			SdkLogger.getInstance().writeLog("post data: " + data.toString());
			conn = openConnection(context, url, connectTimeout, socketTimeout);
			if (conn != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// set session id in header
				String authHeaderValue = "Bearer " + sessionId;
				conn.setRequestProperty("Authorization", authHeaderValue);
				conn.setRequestProperty("Content-Type",
						"application/json; charset=UTF-8");
				conn.connect();
				String encoding = "utf-8";
				String jsonStr = data.toString();
				byte[] writeBytes = jsonStr.getBytes(encoding);
				os = conn.getOutputStream();
				if (os != null) {
					os.write(writeBytes, 0, writeBytes.length);
					os.flush();
				}
				if (conn.getResponseCode() == 504 || // HTTP_GATEWAY_TIMEOUT
						conn.getResponseCode() == 408) { // HTTP_CLIENT_TIMEOUT
					ar.setStatusCode(901);
				}
				else {
					readResponse(conn, ar);
				}
			}
		} catch (UnknownHostException e1) {
			ar.setStatusCode(900);
			e1.printStackTrace();
			SdkLogger.getInstance().writeLog("UnknownHostException: " + e1.getMessage());
		} catch (ConnectException e2) {
			ar.setStatusCode(900);
			e2.printStackTrace();
			SdkLogger.getInstance().writeLog("ConnectException: " + e2.getMessage());
		} catch (IOException e) {
			ar.setStatusCode(901);
			e.printStackTrace();
			SdkLogger.getInstance().writeLog("IOException: " + e.getMessage());
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return ar;
	}

	/**
	 * invoke http post request with custom header with session id and byte array
	 *
	 * @param url
	 * @param imageBytes multipart body bytes
	 * @param sessionId
	 * @param boundary multipart boundary
	 * @return http response
	 */
	public synchronized ApiResponse postMultipart(Context context, String url, byte[] imageBytes, String sessionId, String boundary) {
		// The byte array must already be a complete multipart body built with the same boundary
		// string, because this method only sets the Content-Type and copies the bytes. Unlike the
		// JSON posts, a 504 or 408 reply is not turned into 901 but read like any other code.
		ApiResponse ar = new ApiResponse();
		if (TextUtils.isEmpty(url)) {
			return ar;
		}
		HttpURLConnection conn = null;
		OutputStream os = null;

		try {
			SdkLogger.getInstance().writeLog("post url: " + url);
			conn = openConnection(context, url, connectTimeoutMs, socketTimeoutMs);
			if (conn != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + boundary);
				// set session id in header
				conn.setRequestProperty("Authorization", "Bearer " + sessionId);
				conn.connect();
				os = conn.getOutputStream();
				if (os != null) {
					// write the body in chunks
					InputStream bais = new ByteArrayInputStream(imageBytes);
					// The body is written in 10000-byte chunks; the last chunk carries the
					// remainder, so 25000 bytes go out as 10000, 10000 and 5000.
					byte[] buffer = new byte[10000];
					int read;
					while ((read = bais.read(buffer)) != -1) {
						os.write(buffer, 0, read);
						bytesWritten += read;
					}
					os.flush();
				}
				// Reading the response code here also waits for the server's reply to the uploaded
				// body.
				readResponse(conn, ar);
			}
		} catch (UnknownHostException e1) {
			ar.setStatusCode(900);
			e1.printStackTrace();
			SdkLogger.getInstance().writeLog("UnknownHostException: " + e1.getMessage());
		} catch (ConnectException e2) {
			ar.setStatusCode(900);
			e2.printStackTrace();
			SdkLogger.getInstance().writeLog("ConnectException: " + e2.getMessage());
		} catch (IOException e) {
			ar.setStatusCode(901);
			e.printStackTrace();
			SdkLogger.getInstance().writeLog("IOException: " + e.getMessage());
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return ar;
	}

	/**
	 * A helper class for parsing response of API call.
	 *
	 */
	public static class ApiResponse {

		/**
		 * Response code of HTTP
		 */
		private int statusCode;

		/**
		 * the data in json format
		 */
		private String body;

		/**
		 * error code
		 */
		private String errorCode;

		/**
		 * error description
		 */
		private String errorDescription;


		/**
		 * Status 0 with empty strings is what a caller gets when no request was made: an empty URL
		 * or a connection that could not be opened.
		 */
		public ApiResponse() {
			statusCode = 0;
			body = "";
			errorCode = "";
			errorDescription = "";
		}

		public String getBody() {
			return body;
		}

		public void setStatusCode(int statusCode) {
			this.statusCode = statusCode;
		}

		public void setBody(String body) {
			this.body = body;
		}

		public int getStatusCode() {
			return statusCode;
		}


		/**
		 * Stays the empty string set by the constructor; this class has no setter for it.
		 */
		public String getErrorCode() {
			return this.errorCode;
		}

		/**
		 * Also stays empty, since this class has no setter for it.
		 */
		public String getErrorDescription() {
			return this.errorDescription;
		}
	}

	/**
	 * A helper class for parsing response of API call which responses stream data.
	 *
	 */
	public static class StreamResponse extends ApiResponse {
		/**
		 * Stays null unless getStream received a 200 reply; the caller owns it and must read and
		 * close it.
		 */
		private InputStream stream;
		public StreamResponse() {
			super();
		}

		public void setStream(InputStream stream) { this.stream = stream; }

		public InputStream getStream() { return this.stream; }
	}

	/**
	 * Asks the system for a Wi-Fi network; when one becomes available the whole process is bound
	 * to it, so sockets opened without a chosen network use Wi-Fi, and when it is lost the binding
	 * is removed. Pair each call with releaseWifiNetwork.
	 */
	protected synchronized void requestWifiNetwork(Context context) {
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		NetworkRequest.Builder builder = new NetworkRequest.Builder();
		builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
		// The callback is created once and reused until releaseWifiNetwork clears it.
		if (networkCallback == null) {
			networkCallback = new ConnectivityManager.NetworkCallback() {
				@Override
				public void onAvailable(Network network) {
					connectivityManager.bindProcessToNetwork(network);
				}
				@Override
				public void onLost(Network network) {
					connectivityManager.bindProcessToNetwork(null);
				}
			};
		}
		connectivityManager.requestNetwork(builder.build(), networkCallback);
	}

	/**
	 * Unbinds the process first, so traffic goes back to the default network, then unregisters the
	 * callback and clears it, so the next requestWifiNetwork builds a new one.
	 */
	protected synchronized void releaseWifiNetwork() {
		if (connectivityManager != null) {
			NetworkRequest.Builder builder = new NetworkRequest.Builder();
			builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
			connectivityManager.bindProcessToNetwork(null);
			if (networkCallback != null) {
				connectivityManager.unregisterNetworkCallback(networkCallback);
				networkCallback = null;
			}
		}
	}

	/**
	 * Returns the first network, in the order getAllNetworks gives, whose capabilities include
	 * Wi-Fi transport. A network with null capabilities is skipped, and null is returned when none
	 * matches. Not synchronized, and it reads the system service from the given context on every
	 * call.
	 */
	public Network findWifiNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		Network[] networks = manager.getAllNetworks();

		for (Network network : networks) {
			NetworkCapabilities nc = manager.getNetworkCapabilities(network);
			if (nc == null)
				continue;

			if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
				Log.d("",  "WIFI Network");
				return network;
			}
		}
		Log.e("",  "Not Found WIFI Network");
		SdkLogger.getInstance().writeLog("Not Found WIFI Network");
		return null;
	}


	/**
	 * Unlike the other requests, the connection is not disconnected here, because the returned
	 * stream reads from it; the caller must consume and close the stream.
	 */
	public synchronized StreamResponse getStream(Context context, String url, String sessionId) {
		StreamResponse ar = new StreamResponse();

		if(TextUtils.isEmpty(url)) {
			return ar;
		}

		HttpURLConnection conn = null;

		try {
			SdkLogger.getInstance().writeLog("get url: " + url);
			conn = openConnection(context, url, connectTimeoutMs, socketTimeoutMs);
			if (conn != null) {
				conn.setRequestMethod("GET");
				String authHeaderValue = "Bearer " + sessionId;
				conn.setRequestProperty("Authorization", authHeaderValue);
				conn.connect();

				int statusCode = conn.getResponseCode();
				// 504 and 408 become 901 and no stream is attached.
				if(statusCode == 504 || // HTTP_GATEWAY_TIMEOUT
						statusCode == 408) { // HTTP_CLIENT_TIMEOUT
					ar.setStatusCode(901);
				}
				else {
					ar.setStatusCode(statusCode);
					SdkLogger.getInstance().writeLog("status code: " + String.valueOf(statusCode));
					// Only a 200 reply attaches a stream; any other code keeps the real status
					// with a null stream, and the error body is not read.
					if (statusCode == 200) {
						ar.setStream(conn.getInputStream());
					}
				}
			}

		} catch (UnknownHostException e1) {
			ar.setStatusCode(900);
			e1.printStackTrace();
			SdkLogger.getInstance().writeLog("UnknownHostException: " + e1.getMessage());
		} catch (ConnectException e2) {
			ar.setStatusCode(900);
			e2.printStackTrace();
			SdkLogger.getInstance().writeLog("ConnectException: " + e2.getMessage());
		} catch (IOException e) {
			ar.setStatusCode(901);
			e.printStackTrace();
			SdkLogger.getInstance().writeLog("IOException: " + e.getMessage());
		}

		return ar;
	}

	/**
	 * A trust manager which accepts all CA certificates, including those not
	 * trusted by the system.
	 */
	private class AcceptAllTrustManager implements X509TrustManager {
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
		{

		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
		{
			SdkLogger.getInstance().writeLog("cert: " + chain[0].toString() + ", authType: " + authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers()
		{
			return null;
		}
	}

	private class AcceptAllHostnameVerifier implements HostnameVerifier {

		@Override
		public boolean verify(String hostname, SSLSession session){
			SdkLogger.getInstance().writeLog("Warning: URL Host: " + hostname + " vs. "
					+ session.getPeerHost());
			return true;
		}
	}

}
