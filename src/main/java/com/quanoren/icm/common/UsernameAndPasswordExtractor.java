/*
 * Reads credentials that a client sent in three custom headers of the current JAX-WS request and
 * returns each one Base64-decoded as a string, or null when the header is absent. The
 * WebServiceContext comes through a Provider, either injected by Guice or wrapped around a fixed
 * context by the second constructor, and is fetched anew on each lookup rather than held.
 * findHeader does the work for all three getters: exact-name lookup, case-insensitive fallback,
 * percent-escape replacement, then decoding, with each step traced to standard output.
 */
package com.quanoren.icm.common;

import com.google.common.collect.Iterables;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.sun.org.apache.xml.internal.security.utils.Base64;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

public final class UsernameAndPasswordExtractor
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of IBM\n\nPID 5725-P56\n\n" + "(C) Copyright IBM Corp. 2012, 2014  All Rights Reserved\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n";
  private final Provider<WebServiceContext> mWebServiceContextProvider;
  private static final String HTTP_HEADER_USERNAME = "X-ApolloUser";
  private static final String HTTP_HEADER_PASSWORD = "X-ApolloPassword";
  private static final String HTTP_HEADER_AUTHORIZATION = "X-ApolloAuthorization";

  @Inject
  public UsernameAndPasswordExtractor(Provider<WebServiceContext> webServiceContextProvider)
  {
    this.mWebServiceContextProvider = webServiceContextProvider;
  }

  /**
   * Wraps a single context so the rest of the class reads it through the same Provider path as the
   * injected case.
   */
  public UsernameAndPasswordExtractor(WebServiceContext context) {
    this(new ContextProvider(context));
  }

  /**
   * Returns null when no X-ApolloUser header exists; otherwise the decoded header text.
   */
  public String getUsername()
    throws Exception
  {
    System.out.println("****In get username");
    return findHeader("X-ApolloUser");
  }

  public String getPassword()
    throws Exception
  {
    System.out.println("****In get password");
    return findHeader("X-ApolloPassword");
  }

  public String getAuthorization()
    throws Exception
  {
    System.out.println("****In get Authorization");
    return findHeader("X-ApolloAuthorization");
  }

  private String findHeader(String name)
    throws Exception
  {
    System.out.println("****In findHeader: " + name);

    WebServiceContext webServiceContext = this.mWebServiceContextProvider.get();
    MessageContext messageContext = webServiceContext.getMessageContext();
    // The standard JAX-WS request-header map, header name to list of values; a null map here
    // throws NullPointerException.
    Map httpHeaders = (Map)messageContext.get("javax.xml.ws.http.request.headers");
    List authHeaders = (List)httpHeaders.get(name);
    if (authHeaders == null)
    {
      // fall back to a case-insensitive lookup
      System.out.println("****In authHeaders is null first");
      name = name.toLowerCase();
      Iterator it = httpHeaders.entrySet().iterator();
      while (it.hasNext())
      {
        Map.Entry pairs = (Map.Entry)it.next();
        // Both sides are lowercased and the first matching entry wins.
        String key = ((String)pairs.getKey()).toLowerCase();
        System.out.println("**** Key: " + (String)pairs.getKey());
        if (name.equals(key))
        {
          System.out.println("**** Found the key: " + key);
          authHeaders = (List)pairs.getValue();
          break;
        }
      }
    }
    if (authHeaders == null)
    {
      System.out.println("****In authHeaders is null second");
      return null;
    }
    System.out.println("****In authHeaders is not null");

    // getOnlyElement throws on an empty list or on more than one value, so the header must occur
    // exactly once.
    String authHeader = (String)Iterables.getOnlyElement(authHeaders);

    // undo percent-encoding of special characters before Base64 decoding
    if (authHeader.indexOf("%23") != -1)
      authHeader = authHeader.replaceAll("%23", "#");
    if (authHeader.indexOf("%21") != -1)
      authHeader = authHeader.replaceAll("%21", "!");
    if (authHeader.indexOf("%40") != -1)
      authHeader = authHeader.replaceAll("%40", "@");
    // In a replaceAll replacement '$' marks a group reference, so it is escaped to produce a
    // literal dollar sign.
    if (authHeader.indexOf("%24") != -1)
      authHeader = authHeader.replaceAll("%24", "\\$");
    if (authHeader.indexOf("%25") != -1)
      authHeader = authHeader.replaceAll("%25", "%");
    if (authHeader.indexOf("%5E") != -1)
      authHeader = authHeader.replaceAll("%5E", "^");
    if (authHeader.indexOf("%26") != -1)
      authHeader = authHeader.replaceAll("%26", "&");
    if (authHeader.indexOf("%2a") != -1)
      authHeader = authHeader.replaceAll("%2a", "*");
    if (authHeader.indexOf("%28") != -1)
      authHeader = authHeader.replaceAll("%28", "(");
    if (authHeader.indexOf("%29") != -1)
      authHeader = authHeader.replaceAll("%29", ")");
    if (authHeader.indexOf("%2d") != -1)
      authHeader = authHeader.replaceAll("%2d", "-");
    if (authHeader.indexOf("%5f") != -1)
      authHeader = authHeader.replaceAll("%5f", "_");
    if (authHeader.indexOf("%2B") != -1)
      authHeader = authHeader.replaceAll("%2B", "+");
    if (authHeader.indexOf("%3D") != -1) {
      authHeader = authHeader.replaceAll("%3D", "=");
    }
    if (authHeader.indexOf("%5B") != -1)
      authHeader = authHeader.replaceAll("%5B", "[");
    if (authHeader.indexOf("%5D") != -1)
      authHeader = authHeader.replaceAll("%5D", "]");
    // Backslash is special in the replacement string too, so four source backslashes yield one in
    // the result.
    if (authHeader.indexOf("%5C") != -1)
      authHeader = authHeader.replaceAll("%5C", "\\\\");
    if (authHeader.indexOf("%7B") != -1)
      authHeader = authHeader.replaceAll("%7B", "{");
    if (authHeader.indexOf("%7D") != -1)
      authHeader = authHeader.replaceAll("%7D", "}");
    if (authHeader.indexOf("%7C") != -1)
      authHeader = authHeader.replaceAll("%7C", "|");
    if (authHeader.indexOf("%3B") != -1)
      authHeader = authHeader.replaceAll("%3B", ";");
    if (authHeader.indexOf("%3A") != -1)
      authHeader = authHeader.replaceAll("%3A", ":");
    if (authHeader.indexOf("%22") != -1)
      authHeader = authHeader.replaceAll("%22", "\"");
    if (authHeader.indexOf("%27") != -1)
      authHeader = authHeader.replaceAll("%27", "'");
    if (authHeader.indexOf("%2e") != -1)
      authHeader = authHeader.replaceAll("%2e", ".");
    if (authHeader.indexOf("%2F") != -1)
      authHeader = authHeader.replaceAll("%2F", "/");
    if (authHeader.indexOf("%2C") != -1)
      authHeader = authHeader.replaceAll("%2C", ",");
    if (authHeader.indexOf("%60") != -1)
      authHeader = authHeader.replaceAll("%60", "`");
    if (authHeader.indexOf("%7e") != -1)
      authHeader = authHeader.replaceAll("%7e", "~");
    if (authHeader.indexOf("%3C") != -1)
      authHeader = authHeader.replaceAll("%3C", "<");
    if (authHeader.indexOf("%3E") != -1)
      authHeader = authHeader.replaceAll("%3E", ">");
    if (authHeader.indexOf("%3F") != -1)
      authHeader = authHeader.replaceAll("%3F", "?");
    // The two-byte UTF-8 escape for the pound sign becomes that single character.
    if (authHeader.indexOf("%C2%A3") != -1) {
      authHeader = authHeader.replaceAll("%C2%A3", "\u00a3");
    }
    // Example: "dXNlcg%3D%3D" becomes "dXNlcg==" above and decodes to "user"; the decoded bytes
    // become a String in the platform default charset.
    return new String(Base64.decode(authHeader.getBytes("ISO-8859-1")));
  }

  /**
   * Returns the same context on every get, whatever request is current.
   */
  private static class ContextProvider
    implements Provider<WebServiceContext>
  {
    private WebServiceContext mContext;

    private ContextProvider(WebServiceContext context)
    {
      this.mContext = context;
    }

    public WebServiceContext get() {
      return this.mContext;
    }
  }
}
