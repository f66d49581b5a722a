/*
 * Sends the app's HTTP requests through one shared Apache HttpClient and turns successful
 * responses into strings. A static initializer builds the client once, with a thread-safe pooled
 * connection manager, timeouts, redirects and a user agent. It also builds five fixed device
 * headers, which every execute overload adds to the request before sending. responseAsString turns
 * a 200 response into text and any other status into an HttpResponseException. executeRequest
 * hands that text or the failure to a ResponseHandler on the calling thread, and HttpTask does the
 * same through AsyncTask. The constructor only installs StrictMode policies and records a context,
 * and the static methods need no instance.
 */
package cn.norvatix.zoutour.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpManager {
	
	/**
	 * Callback pair for executeRequest and HttpTask: handleResponse receives the body of a 200
	 * response as one string, and handleException receives whatever failed, including a non-200
	 * status as an HttpResponseException.
	 */
	public interface ResponseHandler {
		public abstract void handleResponse(String json) throws IOException;
		public abstract void handleException(Exception e);
	}
	
	private static final String TAG = "HttpManager";
	private static final String HEADER_BRAND = "X-Android-http-Brand";
    private static final String HEADER_MODEL = "X-Android_http-Model";
    private static final String HEADER_OS = "X-Layar-OS";
    private static final String HEADER_OS_VERSION = "X-Andorid-OS-Version";
    private static final String HEADER_VERSION = "X-Android-Version";
    @SuppressWarnings("unused")
    private static Header sid;

    /**
     * One client serves the whole process; its connection manager is thread-safe and pooled, so
     * the static execute methods can be called from several threads at once and reuse connections.
     */
    private static final DefaultHttpClient sClient;
    private static final Header sBrand;
    private static final Header sModel;
    private static final Header sOs;
    private static final Header sOsVersion;
    private static final Header sVersion;
    
    @SuppressWarnings("unused")
	private static Context context = null;

    static {
        BasicHttpParams params = new BasicHttpParams();

        // Each pooled connection is checked for staleness before reuse; the connect timeout is
        // 60,000 ms and the read timeout 20,000 ms.
        HttpConnectionParams.setStaleCheckingEnabled(params, true);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
        HttpConnectionParams.setSoTimeout(params, 20 * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpClientParams.setRedirecting(params, true);
        
        // The user agent has the form NorvaTix/0.9 Android/<release> (<brand> <model>), with the
        // values read from Build when the class loads.
        final String userAgent = "NorvaTix/0.9 Android/" + Build.VERSION.RELEASE + " (" + Build.BRAND + " " + Build.MODEL + ")";
        
        HttpProtocolParams.setUserAgent(params, userAgent);
        
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        
        // Register standard protocols.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(
                new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        Scheme httpsScheme=new Scheme("https",SSLSocketFactory.getSocketFactory(), 443);
        schemeRegistry.register(httpsScheme);
        

        
        // New DefaultHttpClient
        ThreadSafeClientConnManager manager;
        // HTTP on port 80 and HTTPS on port 443 are the only registered schemes; the thread-safe
        // manager lets one DefaultHttpClient serve concurrent calls.
        manager = new ThreadSafeClientConnManager(params, schemeRegistry);

        sClient = new DefaultHttpClient(manager, params);
        sBrand = new BasicHeader(HEADER_BRAND, Build.BRAND);
        sModel = new BasicHeader(HEADER_MODEL, Build.DEVICE);
        sOs = new BasicHeader(HEADER_OS, "Android");
        sOsVersion = new BasicHeader(HEADER_OS_VERSION, Build.VERSION.RELEASE);
        sVersion = new BasicHeader(HEADER_VERSION, "0.9");
    }
    
	/**
	 * Constructing an instance changes process-wide state: the calling thread's policy logs disk
	 * reads, disk writes and network use, and the VM policy logs leaked SQLite objects and then
	 * kills the process. The context goes into a static field, so the most recent instance's
	 * context is the one kept.
	 */
	public HttpManager(Context context) {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
      		  	.detectDiskReads()
      		  	.detectDiskWrites()
                .detectNetwork() // or .detectAll() for all detectable problems
                .penaltyLog()
                .build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .penaltyLog()
                .penaltyDeath()
                .build());
		HttpManager.context = context;
	}
	
	/**
	 * addHeader appends rather than replaces, so executing the same request object a second time
	 * sends each device header twice.
	 */
	public static HttpResponse execute(HttpHost target, HttpRequest request)
			throws IOException {
		request.addHeader(sBrand);
        request.addHeader(sModel);
        request.addHeader(sOs);
        request.addHeader(sOsVersion);
        request.addHeader(sVersion);
        return sClient.execute(target, request);
	}

    public static HttpResponse execute(HttpGet request) throws IOException {
        request.addHeader(sBrand);
        request.addHeader(sModel);
        request.addHeader(sOs);
        request.addHeader(sOsVersion);
        request.addHeader(sVersion);
        return sClient.execute(request);
    }
    
    public static HttpResponse execute(HttpHead request) throws IOException {
        request.addHeader(sBrand);
        request.addHeader(sModel);
        request.addHeader(sOs);
        request.addHeader(sOsVersion);
        request.addHeader(sVersion);
        return sClient.execute(request);
    }

    /**
     * Runs the request synchronously on the calling thread and reports through hndl. A non-200
     * status thrown by responseAsString, a network error, or an exception thrown by handleResponse
     * itself all end in handleException instead of propagating.
     */
    public static void executeRequest(HttpHost target, HttpUriRequest req, ResponseHandler hndl) throws IOException {
        HttpEntity entity = null;
        try {
        	DebugUtil.log(TAG, "#########request:" + req.getURI().toString());
            HttpResponse response = execute(target, req);
            String responsestring = responseAsString(response);
            // The content length is logged after the body has been read; it is negative when the
            // server sent no length.
            DebugUtil.log(TAG, "#########response:" + response.getEntity().getContentLength() + ", " + responsestring);
            hndl.handleResponse(responsestring);
        } catch (HttpResponseException e) {
            hndl.handleException(e);
        } catch (Exception e) {
            hndl.handleException(e);
        } finally {
            if (entity != null) {
                entity.consumeContent();
            }
        }
    }
	
	// Convert a response into a string
	public static String responseAsString(HttpResponse response) throws HttpResponseException, IOException {
		HttpEntity entity = response.getEntity();
		
		
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			int status = response.getStatusLine().getStatusCode();
			String msg = response.getStatusLine().getReasonPhrase();
			// The body is read off first, so the pooled connection is released.
			if (entity != null) {
				entity.consumeContent();
			}
			
			throw new HttpResponseException(status, msg);
		}
		else {
			InputStreamReader sreader = new InputStreamReader(entity.getContent(), "UTF-8");
	        BufferedReader reader = new BufferedReader(sreader, 8 * 1024);
	        
	        StringBuilder sb = new StringBuilder();

	        String line = null;
	        // readLine drops line terminators, so a body of "a\nb" comes back as "ab".
	        while ((line = reader.readLine()) != null) {
	            sb.append(line);
	        }
	        
	        return sb.toString();
		}
	}
	
	/**
	 * Asynchronous form of executeRequest: the request and the body read happen in doInBackground
	 * on a worker thread, and the handler is called from onPostExecute on the UI thread.
	 */
	public static class HttpTask extends AsyncTask<HttpRequest, Void, HttpResponse> {
		private String responseStr;
		private Exception lastException = null;
		private HttpHost host;
		private HttpManager.ResponseHandler handler;
		
		/***
		 * @param httphost Destination to connect to
		 * @param responsehandler Pass the responsehandler as a parameter to the HttpTask
		 */
		public HttpTask(HttpHost httphost, HttpManager.ResponseHandler responsehandler) {
			super();
			host = httphost;
			handler = responsehandler;
		}
		
		@Override
		protected HttpResponse doInBackground(HttpRequest... params) {
			HttpResponse response = null;
			HttpRequest request;
			
			try {
				// Only the first request passed to execute() is used; any further ones are
				// ignored.
				request = params[0];
                response = HttpManager.execute(this.host, request);
                response.getAllHeaders();
                responseStr = responseAsString(response);
			} catch (IOException e) {
				// HttpResponseException is an IOException, so a non-200 status also lands here and
				// later reaches handleException.
				lastException = e;
				response = null;
			}

			return response;
		}
		
		
		@Override
		protected void onPostExecute(HttpResponse result) {
			// A null result means doInBackground failed and stored the cause in lastException; the
			// isCancelled checks keep a cancelled task from calling the handler.
			if (result == null) {
			    if (!isCancelled() )
	            {
    				handler.handleException(lastException);
    					
	            }
			}
			else {
				try {
	                if (!isCancelled() )
    				    handler.handleResponse(responseStr);
				}
				catch (IOException ex) {
					if (!isCancelled() )
					    handler.handleException(ex);
				}
			}
		}
	}

}
