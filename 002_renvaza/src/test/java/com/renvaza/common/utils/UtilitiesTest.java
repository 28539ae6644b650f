package com.renvaza.common.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules the discovery program's command line, external commands and device filter rest on.
 */
class UtilitiesTest
{
  @Test
  void argumentsAreReadAsOptionValuePairs()
  {
    String[] args = {"-enableScanLoop", "-maxCaptureTime", "12", "-enableDaemonThreads", "false",
      "-minCaptureIdleTimeout", "x", "-captureFilter", "ether[14:2]=0xAAAA", "-deviceChangeRecoveryMillis"};
    assertTrue(ArgumentHelper.find(args, "-enableScanLoop"));
    assertFalse(ArgumentHelper.find(args, "-macFilterIncludes"));
    assertEquals(Boolean.TRUE, ArgumentHelper.getBoolArg(args, "-enableScanLoop"));
    assertEquals(Boolean.FALSE, ArgumentHelper.getBoolArg(args, "-enableDaemonThreads"));
    assertNull(ArgumentHelper.getBoolArg(args, "-enableLifeTableUpdates"));
    assertEquals(12, ArgumentHelper.getIntArg(args, "-maxCaptureTime"));
    assertNull(ArgumentHelper.getIntArg(args, "-minCaptureIdleTimeout"));
    assertNull(ArgumentHelper.getLongArg(args, "-deviceChangeRecoveryMillis"));
    assertEquals("ether[14:2]=0xAAAA", ArgumentHelper.getStringArg(args, "-captureFilter"));
    assertEquals("-maxCaptureTime", ArgumentHelper.getStringArg(args, "-enableScanLoop"));
  }

  @Test
  void commandLinesSplitAndJoinKeepingQuotedParts()
  {
    String[] parts = StringUtilities.splitBlanksKeepQuoted("xterm  -e \"/opt/my tools/ping\" -c 3 \"\" 10.0.0.1");
    assertArrayEquals(new String[] {"xterm", "-e", "/opt/my tools/ping", "-c", "3", "", "10.0.0.1"}, parts);
    assertEquals("xterm -e \"/opt/my tools/ping\" -c 3 \"\" 10.0.0.1",
        StringUtilities.concatQuoteThoseWithBlanks(parts).toString());
    assertEquals("\"/opt/my tools/ping\"", StringUtilities.concatQuoteThoseWithBlanks(parts, 2, 2).toString());
    assertEquals("3 \"\" 10.0.0.1", StringUtilities.concatQuoteThoseWithBlanks(parts, 4, -1).toString());
    assertEquals("\"C:\\a b\\\\\" \"say \\\"hi\\\"\" x",
        StringUtilities.concatQuoteBackslashedThoseWithBlanks(new String[] {"p", "C:\\a b\\", "say \"hi\"", "x"}, 1, -1)
            .toString());

    assertEquals("\"a b\"", StringUtilities.getQuotedString("\"a b\""));
    assertEquals("\"ab\"", StringUtilities.getQuotedString("ab"));
    assertEquals("a b", StringUtilities.getUnquotedString("\"a b\""));
    assertEquals("ab", StringUtilities.getQuotedStringIfHasBlanks("ab"));
    assertEquals("\"a b\"", StringUtilities.getQuotedStringIfHasBlanks("a b"));
    // halves of "C:\Program Files\web.exe" -t "my title" cut at .exe
    assertEquals("C:\\Program Files\\web.exe", unquote("\"C:\\Program Files\\web.exe"));
    assertEquals(" -t \"my title\"", unquote("\" -t \"my title\""));
    assertEquals("-t \"my title\"", unquote("-t \"my title\""));
    assertEquals("a b", unquote("\"a b\""));
  }

  private static String unquote(String s)
  {
    return StringUtilities.unquote(new StringBuffer(s)).toString();
  }

  @Test
  void macFilterIncludesAndExcludesByPrefix()
  {
    MacAddress mac = new MacAddress("00:80:63:0a:0b:0c");
    assertTrue(MacAddressUtilities.matches(mac, List.of(), List.of()));
    assertTrue(MacAddressUtilities.matches(mac, List.of("EC:E5", "00:80:63:0A"), List.of()));
    assertFalse(MacAddressUtilities.matches(mac, List.of("EC:E5"), List.of()));
    assertFalse(MacAddressUtilities.matches(mac, List.of(), List.of("00:80")));
    assertFalse(MacAddressUtilities.matches(mac, List.of("00:80:63"), List.of("00:80:63:0A:0B")));
    assertTrue(MacAddressUtilities.matches(mac, List.of("00:80:63"), List.of("00:80:63:0A:0C")));
  }

  @Test
  void osVersionsCompareByNumericArcs()
  {
    Oid win8 = new Oid("6.2");
    assertTrue(new Oid("6.1.7601").subOid(0, 2).compareTo(win8) < 0);
    assertEquals(0, new Oid("6.2.9200").subOid(0, 2).compareTo(win8));
    assertTrue(new Oid("6.10").compareTo(win8) > 0);
    assertTrue(new Oid("10.0").subOid(0, 2).compareTo(win8) > 0);
    assertTrue(new Oid("6").subOid(0, 2).compareTo(win8) < 0);
    assertTrue(new Oid("5.10.0-21-amd64").subOid(0, 2).compareTo(win8) < 0);
  }
}
