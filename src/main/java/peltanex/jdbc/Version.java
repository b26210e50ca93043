/*
 * Reports the driver version as the fixed numbers 2 and 0 plus a build label cut from an embedded
 * keyword string.
 */
package peltanex.jdbc;

import java.util.StringTokenizer;

public class Version
    {
    public static int getMajorVersion()
        {
        return 2;
        }   
        
    public static int getMinorVersion()
        {
        return 0;
        }   
        
    public static String getVersionString()
        {
        // Keeps the second space-separated token as the build label; with fewer tokens, the last
        // token read, or none, is used.
        StringTokenizer st = new StringTokenizer("$Name: 20000810 $", " ");
        String aValue="";
        int aCounter = 0;
        while (st.hasMoreTokens() && (aCounter < 2))
            {
            aValue = st.nextToken();
            ++aCounter;
            }
        return "Version "+getMajorVersion()+"."+getMinorVersion()+" Build "+aValue;
        }
    }
