package com.renvaza.network.ethernet;

import java.io.IOException;

/**
 * A failure of the capture library: opening, filtering, capturing or sending.
 */
public class EthernetException extends IOException
{
  public EthernetException(String message)
  {
    super(message);
  }
}
