/*
 * Builds identifiers from the local host's IPv4 address and random bytes, using one shared
 * instance created when the class loads. The constructor fills the first six bytes of a 16-byte
 * buffer, four from the address and two random, and derives a fixed server ID from them.
 * getGuidArray then refills the last ten bytes on each call, while getGuidString joins the address
 * hex with an RMI UID. Both are synchronized because they share the buffer and the random
 * generator.
 */
package com.valronor.common.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.server.UID;
import java.util.Random;

/**
 *  Singleton class to generate a Global Unique ID.  The IP address is part of this Unique ID,
 *  as is a UID (provided by the Java RMI UID code).
 **/
public class GUID
{
  private static GUID c_instance = new GUID();

  private static final char GUID_SEP = '-';
  /**
   * Layout: bytes 0-3 come from the address, 4-5 are random per instance, and 6-15 are rewritten
   * on each getGuidArray call.
   */
  private byte [] m_guid = new byte[16];
  private String m_ipString = "";

  //Unique ID variables
  private String m_ipHexString;
  private String m_guidVmString;

  //Server ID variables
  private byte[] m_guidServer = new byte[6];
  private String m_guidServerString;

  private static final String PAD_SPACES = "                                  ";

private Random m_random = new Random();

  private GUID()
  {
    // setGuidServerString reads bytes 0-5 of m_guid, so the two setters before it must run first.
    setIpHexString();
    setGuidVmString();
    setGuidServerString(m_guid);
  }

  private void setIpHexString()
  {
    byte[] guidIp = new byte[4];
    try
    {
      InetAddress netAddress = InetAddress.getLocalHost();
      String ipString = netAddress.getHostAddress();
      // The address is stored before parsing, so getIpString still returns it when the parsing
      // below fails.
      setIpString(ipString);

      int beginIndex = 0;
      int endIndex =  ipString.indexOf('.');
      String val = ipString.substring(beginIndex, endIndex);
      // Each octet is shifted down by 128 before the byte cast, so octet 192 becomes 64, written
      // as hex 40.
      guidIp[0] = (byte) (Integer.parseInt(val) - 128);

      beginIndex = endIndex + 1;
      endIndex =  ipString.indexOf('.',beginIndex);
      val = ipString.substring(beginIndex, endIndex);
      guidIp[1] = (byte) (Integer.parseInt(val) - 128);

      beginIndex = endIndex + 1;
      endIndex =  ipString.indexOf('.',beginIndex);
      val = ipString.substring(beginIndex, endIndex);
      guidIp[2] = (byte) (Integer.parseInt(val) - 128);

      beginIndex = endIndex + 1;
      val = ipString.substring(beginIndex, ipString.length());
      guidIp[3] = (byte) (Integer.parseInt(val) - 128);
    }
    catch (UnknownHostException | StringIndexOutOfBoundsException e)
    {
      // do nothing (no host, or an IPv6 address) - reproduced here to document that guidIp is now 0
    }

    // The copy happens even after a failure, so any octets not parsed stay zero in the buffer.
    System.arraycopy(guidIp,0,m_guid,0,4);
    m_ipHexString = byteToHexString(guidIp) + GUID_SEP;
  }

  private void setGuidVmString()
  {
    byte[] guidVm = new byte[2];
    m_random.nextBytes(guidVm);
    System.arraycopy(guidVm,0,m_guid,4,2) ;
    m_guidVmString =  byteToHexString(guidVm) + GUID_SEP ;
  }

  public synchronized byte [] getGuidArray()
  {
    byte [] gu = new byte [10] ;
    m_random.nextBytes(gu) ;
    System.arraycopy(gu,0,m_guid,6,10) ;
    // A copy is returned because later calls overwrite bytes 6-15, and this keeps arrays already
    // handed out unchanged.
    return m_guid.clone();
  }

  public synchronized String getGuidString()
  {
    // The result is the 9-character address prefix, then the UID text with colons turned into
    // dashes, padded with spaces and cut to exactly 36 characters.
    StringBuffer sBuf = new StringBuffer(100);
    // Create the java Unique ID using RMI UID
    String uidString = (new UID()).toString() ;
    
    // Append IP string to Unique ID
      sBuf.append(getGuidIpHexString());  // Append IP String
      // Append java UID tokens
      sBuf.append(uidString.replace(':', GUID_SEP));
      // Pad spaces
      sBuf.append(PAD_SPACES);
      // Get 36 characters
      return sBuf.substring(0,36) ;
    
  }

  private String byteToHexString(byte[] inArray)
  {
    StringBuffer message = new StringBuffer(100);
    int sNum= 0;
    for (int i = 0; i <  inArray.length; i++)
    {
      // The byte is sign-extended to int, so the high nibble is masked after the unsigned shift;
      // -118 gives high 8 and low a, written as 8a.
      sNum = inArray[i];
      int second = sNum & 0xf;
      int first = sNum >>> 4;
      first = first & 0xf;

      message.append(Integer.toHexString(first)) ;
      message.append(Integer.toHexString(second));
    }
    return message.toString();
  }

  public static final GUID getInstance()
  {
    return c_instance;
  }

  private String getGuidIpHexString()
  {
    return m_ipHexString;
  }

  public byte[] getGuidServer()
  {
    return m_guidServer;
  }

  private void setGuidServer(byte[] inGuid)
  {
    Random random;
    byte[] randomBytes = new byte[4];
    if (inGuid == null)
    {
        random = new Random();
    }
    else
    {
        // The seed is the product of the four address bytes, so the first four server bytes are
        // the same on every run from the same address.
        random = new Random(inGuid[0] * inGuid[1] * inGuid[2] * inGuid[3]);
    }

    random.nextBytes(randomBytes);
    System.arraycopy(randomBytes,0, m_guidServer,0, 4);
    // The last two server bytes are the per-instance random bytes taken from m_guid.
    System.arraycopy(inGuid,4 , m_guidServer,4 , 2);
  }

  public String getGuidServerString()
  {
    return m_guidServerString;
  }

  private void setGuidServerString(byte [] inGuid)
  {
    StringBuffer sTemp = new StringBuffer(13);
    setGuidServer(inGuid);
    sTemp.append(byteToHexString(m_guidServer));
    // Six bytes give 12 hex digits, and a dash after the eighth gives the 13-character form
    // xxxxxxxx-xxxx.
    m_guidServerString =   sTemp.insert(8,GUID_SEP).toString();
  }

  public String getIpString()
  {
    return m_ipString;
  }

  private void setIpString(String ipString)
  {
    m_ipString = ipString;
  }

} // end of GUID
