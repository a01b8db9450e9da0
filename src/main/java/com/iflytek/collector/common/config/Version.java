/*
 * Returns fixed version strings for the collector and for its protocol.
 */
package com.iflytek.collector.common.config;

public class Version {
   public static String getVersion() {
      return "1.0.4";
   }

   public static String getProtocolVersion() {
      return "1.1";
   }
}
