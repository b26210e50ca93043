package peltanex.tbx;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * The TBURL class is intended primarily to ease the Driver's implementation of 
 * accesses to its standard URL format, which is:<br>
 *   <ul>
 *   <li><code>jdbc:peltanex:database_name@host</code></li>
 *    or
 *   <li><code>jdbc:peltanex:</code>
 *   <ul>
 *   <li><code>//</code><i>hostname</i>[<code>:</code><i>port</i>]</i></li>
 * OR
 * <li> <i>relative</i></li>
 *    <li><i>absolute</i></li>
 *  </ul>
 *  <code>/</code> <i>database_name</i></li>
 *  </ul>
 */
public class TBURL {
	
	// private var
	private boolean isOldStyle = false;  // parsing url string - old style
	private boolean isValid = false;
	private boolean isPeltanex = false;  // true if protocol = "peltanex"
	
	private String url = "";    // the URL String 
	private String protocol = ""; // e.g. "jdbc"
	private String subprotocol = ""; // e.g. "peltanex" 
	private String host = "";        // used also in URL
	private String database = "";    // used also in URL
	private int port = -1;          // set, for instance, in URL as port
	private int tbServerPort = -1;   // set, for instance, in URL as port
	
	/**
	 *  Constructor which tries to parse the input string <code>aUrl</code> and 
	 *  initializes the variables
	 */
	public TBURL(String aUrl) {
		if (aUrl != null)  {
			url = aUrl;
			isValid = evaluateURLString(aUrl);
			// Protocol and subprotocol are assigned before the rest is parsed. So isPeltanex can
			// be true while isValid is false.
			isPeltanex = subprotocol.toLowerCase().equals("peltanex");
		}
	}
	
	// public methods
	public boolean isValid() {
		return isValid;
	}
	
	public boolean isPeltanex() {
		return isPeltanex;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getProtocol() {
		return protocol;
	}
	
	public String getSubProtocol() {
		return subprotocol;
	}
	
	/**
	 * Get the DBMS name for the Socket access from URL.
	 */
	public String getHost() {
		return host;
	}
	
   /**
	* Get the database name.
	*/	
	public String getDatabase() {
		return database;
	}
		
   /**
	* Get the port number. 
	*/	
	public int getPort() {
		// A negative port means unset. For example, new TBURL(null) leaves -1, so this returns
		// 2024.
		return (port >= 0) ? port : TBConst.TBKERNEL; 
	}
	
	   /**
	* Set the port number. 
	*/	
	public void setPort(int aPort) {
		this.port = aPort;
	}
	
	
	   /**
	* Get the port number for the TB server link port. 
	*/	
	public int getTbServerPort() {
		// An unset server port follows the main port. Port 3000 with no server port gives 3001.
		return (tbServerPort >= 0) ? tbServerPort : getPort() + 1; 
	}
	
	/**
	* Set the port number for the TB server link port. 
	*/	
	public void setTbServerPort(int aPort) {
		tbServerPort = aPort; 
	}
	
	/**
	 * Parses one input string <code>aURL</code> with TB URL format for JDBC
	 * @param aURL Input URL to parse
	 */
	private boolean evaluateURLString(String aURL) {

		// These defaults are set first, so a URL without ports, or a failed parse, still reports
		// 2024 and 2025.
		port = TBConst.TBKERNEL;
		tbServerPort = TBConst.TBSERVER;
		try { 
			// Case is ignored only on the URL side. For example, "JDBC:PeltaNex:db@h" matches,
			// and the stored protocol and subprotocol are always the lowercase literals.
			String expectedProtocol = TBConst.PROTOCOL_NAME
			.concat(":").concat(TBConst.SUB_PROTOCOL_NAME
					.concat(":"));
			int expectedLength = expectedProtocol.length();
			if ((aURL.length() >= expectedLength )
					&& (aURL.substring(0, expectedLength).toLowerCase().equals(expectedProtocol))) {
				// Protocol is right
				// get database name and host:
				this.protocol = TBConst.PROTOCOL_NAME;
				this.subprotocol = TBConst.SUB_PROTOCOL_NAME;
				String urlTmp = aURL.substring(expectedLength, aURL.length());
				// decide, if urlTmp is a old or a new JDBC URL format type
				this.isOldStyle = !urlTmp.substring(0, 2).equals("//");
				if (isOldStyle) {
					StringTokenizer ts = new StringTokenizer(urlTmp, "@", false);
					// Old style takes the text before the first '@' as the database and the next
					// token as the host. A missing host throws, which makes the URL invalid. Ports
					// keep the defaults 2024 and 2025.
					this.database = ts.nextToken();
					this.host = ts.nextToken();
				} 
				// END OLD STYLE HANDLING
				
				// use new style URL: jdbc:peltanex://host:port/db
				// e.g: jdbc:peltanex://localhost:2024/erde
				else {
					// New style is //host[:port[:tbServerPort]]/database. For example,
					// "//localhost:2024/erde" gives host localhost, port 2024 and tbServerPort
					// 2025. Text after a second '/' is ignored.
					urlTmp = urlTmp.substring(2, urlTmp.length());
					StringTokenizer ts = new StringTokenizer(urlTmp, "/", false);
					urlTmp = ts.nextToken();
					this.database = ts.nextToken();
					// the database name follows the slash
					ts = new StringTokenizer(urlTmp, ":", false);
					this.host = ts.nextToken();
					if (ts.hasMoreTokens()) {
						// A non-numeric port throws NumberFormatException, which is caught below
						// and reported as invalid.
						this.port = Integer.parseInt(ts.nextToken());
					}
					if (ts.hasMoreTokens()) {
						this.tbServerPort = Integer.parseInt(ts.nextToken());
					} else {
						this.tbServerPort = getPort() + 1;
					}
				}
				// END NEW STYLE HANDLING
				return true;
			}
		}
		catch (Exception ex) { /* malformed URL, reported as invalid */		
		}

		return false;
	}

	   /**
	* Get the  <code>InetAddress</code> object built with the <i>host</i>.
	* The <code>InetAddress.getByName static</code> method builds a InetAddress from the hostname. 
	* @return an  <code>InetAddress</code> object  given host name.
	* @exception UnknownHostException  if no host with this host name can be found.
	*/	
	public InetAddress getInetAddress() throws UnknownHostException {
		return InetAddress.getByName(getHost());
	}
	
	   /**
	* Calls the <code>getInetAddress</code> method and then
	* builds a socket with the  <code>port</code>.
	* @return A  <code>Socket</code>object built with the <i>host</i> at <i>port</i> .
	* @see TBURL#getInetAddress()
	*/	
	public Socket getSocket() throws IOException, UnknownHostException {
		return new Socket(getInetAddress(), getPort());
	}
	
	   /**
	* Calls the <code>getInetAddress</code> method and then
	* builds a  socket with the {@link TBURL#tbServerPort tbServerPort} port.
	* @return A  <code>Socket</code>object built with the <i>host</i> at <i>tbServerPort</i> .
	* @see TBURL#getInetAddress()
	*/	
	public Socket getTbServerSocket() throws IOException, UnknownHostException {
		return new Socket(getInetAddress(), getTbServerPort());
	}

	   /**
	* Same as  {@link TBURL#getSocket()} but builds the socket with
	* the port passed in.
	* @param aPort port to access
	* @return A  <code>Socket</code> object built with the <i>host</i> at <i>aPort</i> .
	* @see TBURL#getSocket()
	*/	
	public Socket getSocket(int aPort) throws IOException, UnknownHostException {
		return new Socket(getInetAddress(), aPort);
	}
}
