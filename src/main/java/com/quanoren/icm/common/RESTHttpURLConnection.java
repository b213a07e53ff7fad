/*
 * Sends one HTTP request to a REST endpoint and keeps the outcome (status, message, headers, and
 * the body or error stream) in fields for the caller to read afterwards, so invoke must run before
 * any getter or disconnect. Credentials go out as Basic authorization until a 200 or 201 reply
 * supplies Set-Cookie headers; later invoke calls on the same object send those cookies instead,
 * unless the previous status was 401 or 403. getResponse and getErrorMsgFromInputStream turn the
 * streams from getInputStream and getErrorStream into strings, and disconnect closes the last
 * connection opened.
 */
package com.quanoren.icm.common;

import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RESTHttpURLConnection
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n" + "(C) Copyright IBM Corp. 2012, 2014  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
  private String username;
  private String password;
  private String cookieStr;
  private HttpURLConnection httpConn;
  private InputStream in;
  private int responseCode;
  private String responseMessage;
  private Map headerFields;
  private InputStream errorStream;
  private Object log;

  public RESTHttpURLConnection(String user, String pw, Object log)
  {
    // Both values are trimmed here, so a null user or password throws NullPointerException at
    // construction.
    this.username = user.trim();
    this.password = pw.trim();
    this.log = log;
  }

  public void invoke(String urlStr, String requestMethod, HashMap headers, String body)
    throws Exception
  {
    URL url = null;

    OutputStream out = null;
    // Counts attempts: after the third pass it is 3, so the loop condition retryCount <= 2 ends
    // the loop even if the server keeps returning 500.
    int retryCount = 0;

    url = new URL(urlStr);
    // up to three attempts while the server answers 500
    do
    {
      this.httpConn = ((HttpURLConnection)url.openConnection());

      // A method string other than these four sets no method, so HttpURLConnection keeps its
      // default of GET.
      if (requestMethod.equalsIgnoreCase("GET")) {
        this.httpConn.setRequestMethod("GET");
      }
      else if (requestMethod.equalsIgnoreCase("DELETE")) {
        this.httpConn.setRequestMethod("DELETE");
      }
      else if (requestMethod.equalsIgnoreCase("POST")) {
        this.httpConn.setRequestMethod("POST");
        this.httpConn.setDoOutput(true);
        this.httpConn.setRequestProperty("Content-Type", "application/json");
      }
      else if (requestMethod.equalsIgnoreCase("PUT")) {
        this.httpConn.setRequestMethod("PUT");
        this.httpConn.setDoOutput(true);
        this.httpConn.setRequestProperty("Content-Type", "application/json");
      }

      this.httpConn.setUseCaches(false);

      // On the first call cookieStr is null and responseCode is 0, so Basic credentials are sent;
      // after a 401 or 403 they are sent again even if cookies are held.
      if ((this.cookieStr != null) && (this.responseCode != 401) && (this.responseCode != 403))
      {
        this.httpConn.setRequestProperty("Cookie", this.cookieStr);
      }
      else {
        String usernameAndPassword = this.username + ":" + this.password;
        // The "user:password" text is encoded as ISO-8859-1 bytes before Base64, so characters
        // outside that set become '?'.
        String authorizationString = "Basic " + new String(Base64.encode(usernameAndPassword.getBytes("ISO-8859-1")));

        this.httpConn.setRequestProperty("Authorization", authorizationString);
      }
      // Caller headers are set after the auth header, so a map entry named Authorization or Cookie
      // replaces it; each value must be a String or the cast fails.
      if ((headers != null) && (!headers.isEmpty()))
      {
        Set hkeys = headers.keySet();

        for (Iterator ii = hkeys.iterator(); ii.hasNext(); )
        {
          String hkey = (String)ii.next();
          String hvalue = (String)headers.get(hkey);
          this.httpConn.setRequestProperty(hkey, hvalue);
        }
      }
      this.httpConn.connect();

      // The body must be null unless the method is POST or PUT, since only those enable output and
      // getOutputStream fails otherwise.
      if (body != null)
      {
        out = this.httpConn.getOutputStream();
        // Encoded as UTF-8, the charset of JSON.
        out.write(body.getBytes("UTF-8"));
        out.close();
        out = null;
      }

      this.responseCode = this.httpConn.getResponseCode();
      this.responseMessage = this.httpConn.getResponseMessage();
      this.headerFields = this.httpConn.getHeaderFields();

      // Only 200 and 201 count as success; other codes leave the previous input stream and cookies
      // in place and store the error stream instead.
      if ((this.responseCode == 200) || (this.responseCode == 201))
      {
        this.in = this.httpConn.getInputStream();
        this.cookieStr = getSetCookies(this.httpConn);
      }
      else
      {
        this.errorStream = this.httpConn.getErrorStream();
        // The connection is dropped only when another attempt will follow, matching the loop
        // condition below.
        if ((retryCount < 2) && (this.responseCode == 500))
          this.httpConn.disconnect();
      }
      retryCount++;
    }
    while ((this.responseCode == 500) && (retryCount <= 2));
  }

  public void disconnect()
  {
    // Throws NullPointerException if invoke has never been called.
    this.httpConn.disconnect();
  }

  private String getSetCookies(HttpURLConnection httpConn)
  {
    // Header indexes start at 1 and the scan stops at the first null key, so every header up to
    // that point is checked.
    int i = 1;
    String key = null;
    String setCookieStr = null;
    int numberOfCookies = 0;
    StringBuffer sb = new StringBuffer();
    String[] parts = null;

    for (key = httpConn.getHeaderFieldKey(i); key != null; key = httpConn.getHeaderFieldKey(i))
    {
      if (key.equalsIgnoreCase("set-cookie"))
      {
        // Cookies are joined with ';' and no space, e.g. "a=1; Path=/" and "b=2" give "a=1;b=2".
        if (numberOfCookies > 0) {
          sb.append(";");
        }

        // only the name=value part of each cookie is kept
        parts = httpConn.getHeaderField(i).split(";");
        if (parts.length > 0) {
          sb.append(parts[0]);
        }

        if (parts.length > 1) {
        }

        if (parts.length > 2) {
        }

        numberOfCookies++;
      }

      i++;
    }

    // Null when the reply had no Set-Cookie header, which makes the next invoke fall back to Basic
    // credentials.
    if (numberOfCookies > 0) {
      setCookieStr = sb.toString();
    }

    return setCookieStr;
  }

  public InputStream getInputStream()
  {
    return this.in;
  }

  public int getResponseCode()
  {
    return this.responseCode;
  }

  public String getResponseMessage()
  {
    return this.responseMessage;
  }

  public List getHeaderField(String name)
  {
    List values = null;

    // Reads the header map of the latest invoke; returns null for an absent name and throws
    // NullPointerException before any invoke.
    Object obj = this.headerFields.get(name);

    if (obj != null)
    {
      values = (List)obj;
    }

    return values;
  }

  public InputStream getErrorStream() {
    return this.errorStream;
  }

  /**
   * Returns null for a null stream and "" for an empty one; text is decoded with the platform
   * default charset and the stream is closed afterwards.
   */
  public String getErrorMsgFromInputStream(InputStream in)
    throws Exception
  {
    String errMsg = null;
    StringBuffer sb = null;

    int numCharsRead = 0;
    BufferedReader br = null;

    if (in != null)
    {
      sb = new StringBuffer();
      // The buffer size only sets how many characters each read takes; the result is the whole
      // stream.
      int BUFF_SIZE = 26;
      br = new BufferedReader(new InputStreamReader(in));
      char[] buff = new char[BUFF_SIZE];
      int start = 0;
      int len = BUFF_SIZE;
      while ((numCharsRead = br.read(buff, start, len)) != -1)
      {
        sb.append(buff, 0, numCharsRead);
      }
      in.close();
      in = null;
      br = null;
    }

    if (sb != null)
    {
      errMsg = sb.toString();
    }

    return errMsg;
  }

  /**
   * Unlike getErrorMsgFromInputStream, an empty stream gives null. Text is read as UTF-8.
   */
  public String getResponse(InputStream in)
    throws Exception
  {
    String retStr = null;
    StringBuffer sb = null;
    BufferedReader br = null;
    if (in != null)
    {
      br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
      sb = new StringBuffer();
      int numCharsRead = 0;
      int BUFF_SIZE = 26;

      char[] buff = new char[BUFF_SIZE];
      int start = 0;
      int len = BUFF_SIZE;
      while ((numCharsRead = br.read(buff, start, len)) != -1)
      {
        sb.append(buff, 0, numCharsRead);
      }
      // Closing the reader also closes the stream passed in, so it cannot be read again.
      br.close();
      br = null;
      if (sb.length() > 0)
      {
        retStr = sb.toString();
      }
    }
    return retStr;
  }
}
