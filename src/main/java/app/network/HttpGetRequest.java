/*
 * Builds and runs a single HTTPS GET request. The base URL is joined with URL-encoded query
 * parameters, the headers added through addHeader are attached, and the whole response body is
 * read as UTF-8 text. execute first calls SdkInitializer.ensureReady and logs the final URL. Its
 * finally block closes the stream and disconnects. addHeader returns this, so headers can be
 * chained before execute.
 */
package app.network;

import core.SdkCore;

import startup.SdkInitializer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetRequest {
    private final String baseUrl;
    /**
     * Raw map; keys and values are cast to String while the query is built.
     */
    private final Map queryParams;
    private final Map requestHeaders = new HashMap();

    public HttpGetRequest(String str, Map map) {
        this.baseUrl = str;
        this.queryParams = map;
    }

    /**
     * Joins entries as key=value with & in the map's iteration order. Only values are URL-encoded,
     * keys are appended as they are, and a null value becomes empty. For example, {a="x y",
     * b=null} gives "a=x+y&b=", and an empty map gives "".
     */
    private String buildQuery(Map map) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        Iterator it = map.entrySet().iterator();
        if (!it.hasNext()) {
            return "";
        }
        Map.Entry entry = (Map.Entry) it.next();
        sb.append((String) entry.getKey());
        sb.append("=");
        sb.append(entry.getValue() != null ? URLEncoder.encode((String) entry.getValue(), "UTF-8") : "");
        while (it.hasNext()) {
            Map.Entry entry2 = (Map.Entry) it.next();
            sb.append("&");
            sb.append((String) entry2.getKey());
            sb.append("=");
            sb.append(entry2.getValue() != null ? URLEncoder.encode((String) entry2.getValue(), "UTF-8") : "");
        }
        return sb.toString();
    }

    private String appendQuery(String str, Map map) throws UnsupportedEncodingException {
        String buildQuery = buildQuery(map);
        if (buildQuery.isEmpty()) {
            return str;
        }
        if (str.contains("?")) {
            return str + (str.endsWith("&") ? "" : "&") + buildQuery;
        }
        return str + "?" + buildQuery;
    }

    /**
     * Reads in 8192-char chunks until the end of the stream and returns everything read as one
     * string.
     */
    private String readStream(InputStream inputStream) throws IOException {
        Reader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        char[] cArr = new char[8192];
        StringBuilder sb = new StringBuilder();
        while (true) {
            int read = bufferedReader.read(cArr);
            if (read == -1) {
                return sb.toString();
            }
            sb.append(cArr, 0, read);
        }
    }

    public HttpResponse execute() throws IOException {
        SdkInitializer.ensureReady();
        HttpsURLConnection httpsURLConnection = null;
        InputStream inputStream = null;
        try {
            String appendQuery = appendQuery(this.baseUrl, this.queryParams);
            SdkCore.getInstance().log("GET Request URL: " + appendQuery);
            // The cast requires an https URL; the connect and read timeouts are both 10 seconds.
            httpsURLConnection = (HttpsURLConnection) new URL(appendQuery).openConnection();
            httpsURLConnection.setReadTimeout(10000);
            httpsURLConnection.setConnectTimeout(10000);
            httpsURLConnection.setRequestMethod("GET");
            for (Map.Entry entry : (Set<Map.Entry>) this.requestHeaders.entrySet()) {
                httpsURLConnection.addRequestProperty((String) entry.getKey(), (String) entry.getValue());
            }
            httpsURLConnection.connect();
            int responseCode = httpsURLConnection.getResponseCode();
            // For an error status, HttpURLConnection throws an IOException from getInputStream,
            // which propagates instead of an HttpResponse being returned.
            inputStream = httpsURLConnection.getInputStream();
            return new HttpResponse(responseCode, inputStream != null ? readStream(inputStream) : null);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        }
    }

    /**
     * Putting the same header name again replaces the earlier value.
     */
    public HttpGetRequest addHeader(String str, String str2) {
        this.requestHeaders.put(str, str2);
        return this;
    }
}
