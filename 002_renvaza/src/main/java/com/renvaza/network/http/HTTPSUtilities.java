/*
 * Finds which scheme a device's web server answers on, probing HTTPS first and HTTP second. Each
 * probe makes one request to "/" without proxy, redirects or certificate checks, and counts any
 * HTTP status as an answer. The first probe that answers decides the URL, and each failed probe's
 * error is kept for the final exception.
 */
package com.renvaza.network.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class HTTPSUtilities
{
  private static final int TIMEOUT_MILLIS = 3000;

  /**
   * https://address/ if the device answers HTTPS there (its certificate is not checked, devices
   * have self-signed ones), else http://address/ if it answers HTTP.
   *
   * @throws IOException if it answers neither; caused by a TimeoutException if both timed out
   */
  public static URL getHttpsOrHttpUrl(InetAddress address) throws IOException
  {
    String host = address.getHostAddress();
    URL https = new URL("https", host, "/");
    URL http = new URL("http", host, "/");
    IOException httpsError;
    try
    {
      probe(https);
      return https;
    } catch (IOException ex)
    {
      httpsError = ex;
    }
    try
    {
      probe(http);
      return http;
    } catch (IOException ex)
    {
      // Example: a switched-off device times out on both, giving a TimeoutException cause. A
      // refused HTTPS port followed by an HTTP timeout throws the timeout with the refusal
      // suppressed.
      if (httpsError instanceof SocketTimeoutException && ex instanceof SocketTimeoutException)
      {
        throw new IOException(host + ": no answer", new TimeoutException(ex.getMessage()));
      }
      ex.addSuppressed(httpsError);
      throw ex;
    }
  }

  private static void probe(URL url) throws IOException
  {
    // NO_PROXY keeps a configured system proxy from answering in the device's place.
    HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
    if (c instanceof HttpsURLConnection)
    {
      HttpsURLConnection s = (HttpsURLConnection) c;
      s.setSSLSocketFactory(trustAll());
      s.setHostnameVerifier((hostname, session) -> true);
    }
    // A device that never accepts a connection costs 3 s per probe, so about 6 s pass before the
    // final exception.
    c.setConnectTimeout(TIMEOUT_MILLIS);
    c.setReadTimeout(TIMEOUT_MILLIS);
    c.setInstanceFollowRedirects(false);
    try
    {
      c.getResponseCode();
    } finally
    {
      // Runs also when getResponseCode throws, so each probe's connection is released on failure
      // too.
      c.disconnect();
    }
  }

  private static javax.net.ssl.SSLSocketFactory trustAll() throws IOException
  {
    try
    {
      SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(null, new TrustManager[]
      {
        new X509TrustManager()
        {
          public void checkClientTrusted(X509Certificate[] chain, String authType)
          {
          }

          public void checkServerTrusted(X509Certificate[] chain, String authType)
          {
          }

          public X509Certificate[] getAcceptedIssuers()
          {
            return new X509Certificate[0];
          }
        }
      }, new SecureRandom());
      return ctx.getSocketFactory();
    } catch (Exception ex)
    {
      // Setup failures become IOException, which getHttpsOrHttpUrl treats like an HTTPS failure
      // and falls back to HTTP.
      throw new IOException(ex);
    }
  }
}
