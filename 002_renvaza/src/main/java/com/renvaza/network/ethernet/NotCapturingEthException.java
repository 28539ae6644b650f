package com.renvaza.network.ethernet;

/**
 * Thrown when captured packets are asked for or capturing is stopped while no capture runs.
 */
public class NotCapturingEthException extends EthernetException
{
  public NotCapturingEthException(String message)
  {
    super(message);
  }
}
