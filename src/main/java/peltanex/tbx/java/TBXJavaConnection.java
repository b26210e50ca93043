/*
 * Opens and runs one client session with a database kernel over plain sockets. The constructor
 * asks the kernel on the URL's socket for a port, and may ask a multiplexer for a run context. It
 * then reconnects to the internal port, connects to the database, sets the communication version
 * and fills the shared GlobMtaId record. Each request is framed by send and receive on the streams
 * that switchStreams last attached: payload plus error record out, then error, payload and error
 * in. When multiplexed, the kernel socket closes after each reply unless a transaction is bound,
 * and needConnection reopens it before the next send; a second, short-lived channel serves
 * requestTBServer.
 */
package peltanex.tbx.java;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.SQLException;

import peltanex.tbx.TBException;
import peltanex.tbx.TBLog;
import peltanex.tbx.TBURL;
import peltanex.tbx.TBXConnectionIf;
import peltanex.tbx.java.requests.TBReqAppl;
import peltanex.tbx.java.requests.TBReqCommvers;
import peltanex.tbx.java.requests.TBReqConn;
import peltanex.tbx.java.requests.TBReqDconn;
import peltanex.tbx.java.requests.TBReqDelAppl;
import peltanex.tbx.java.requests.TBReqKernel;
import peltanex.tbx.java.requests.TBReqLogin;
import peltanex.tbx.java.requests.TBReqRunContext;
import peltanex.tbx.java.requests.TBReqTstmp;
import peltanex.tbx.java.requests.TBReqVersion;
import peltanex.tbx.java.stypes.TBType24;
import peltanex.tbx.java.stypes.TBTypeError;
import peltanex.tbx.java.stypes.TBTypeLo;
import peltanex.tbx.java.stypes.TBTypeM;
import peltanex.tbx.java.stypes.TBTypePd;
import peltanex.tbx.java.stypes.TBTypeTo;
import peltanex.tbx.java.stypes.TBTypeTs;
import peltanex.tbx.types.helpers.CharEncodingFactory;

public class TBXJavaConnection implements TBXConnectionIf {
	/**
	 * Channel selectors for TBReqCommvers: the kernel channel while connecting, the server channel
	 * in needTbServerConnection.
	 */
	public static final int CH_TB_KERNEL = 0; // Channels of the connection
	public static final int CH_TB_SERVER = 1; // class

	/**
	 * The constructor and needConnection overwrite this URL's port with the kernel's internal
	 * port, so after connecting it no longer holds the first port.
	 */
	private TBURL url;

	// for final close()
	private Socket socket;
	/**
	 * Null unless multiplexed; in the firewall case it is the same object as socket.
	 */
	private Socket multiplexerSocket = null;
	private TBURL multiplexerUrl = null;

	private boolean isMultiplexed = false; // is true, if we have multiplexing
	/**
	 * Starts true because the constructor opens socket; freeConnection and close set it false, and
	 * needConnection sets it back.
	 */
	private boolean isConnected = true;
	/**
	 * Set by switchStreams; while true, send and receive skip needConnection and freeConnection,
	 * so a multiplexer exchange leaves the kernel socket alone.
	 */
	private boolean talkingWithMultiplexer = false;
	/**
	 * True when the kernel answers port 0; the first socket is then kept open and reused as the
	 * multiplexer socket.
	 */
	private boolean usesFirewall = false;

	/**
	 * 1 before connect and after close, 5 inside the constructor, 2 connected, 4 logged in. Login,
	 * close and getTimestamp reject 5, and close returns early on 1 and 3.
	 */
	private int dbState = 1;
	/**
	 * Set by the connect request; when false, login needs a global application id other than 0.
	 */
	private boolean isSingle;

	// Defines socket options for the internal ports.
	private final static int SO_TIMEOUT = 0;
	/**
	 * With linger on, close waits up to 50 seconds for unsent data.
	 */
	private final static int SO_LINGER = 50;
	private final static boolean SO_LINGER_ENABLED = true;
	/**
	 * These sizes go to the buffered stream wrappers, not to the sockets.
	 */
	private final static int SO_SNDBUF = 65536;
	private final static int SO_RCVBUF = 65536;
	private final static boolean NO_DELAY = false; // enables/disables the
													// nagling algorithm for
													// this connection
	private CharEncodingFactory mCharEncodingFactory;
	/**
	 * First taken from the kernel reply, then replaced by the run context's port when multiplexed;
	 * the kernel socket is reopened on it.
	 */
	private TBType24 internalPort; // The servers internal port

	private TBTypePd remoteProcessId;

	private TBTypeM remoteMachineType;

	/**
	 * Sent with every run-context request.
	 */
	private TBTypeTo tbxTimeout = new TBTypeTo(30);

	// we initialize with -1 to signal that we have no context yet
	private TBTypeLo contextID = new TBTypeLo(-1);
	/**
	 * Stays 0 until a TBReqCommvers answer arrives; needTbServerConnection and close check it.
	 */
	private int commVersion = 0;

	private DataInputStream inputStream;
	private DataOutputStream outputStream;

	/**
	 * Query ids for this connection, capped at 10, so an 11th concurrent id throws code 11032.
	 */
	private TBIdVector quids  = new TBIdVector(10, 11032);

	private TBXJavaTransaction transaction = null; // Bound transaction

	private TBLog mLog;
	/**
	 * Set at the start of send and cleared when receive finishes.
	 */
	private boolean mIsExecuting;

	/**
	 * On any SQLException both sockets are closed without raising new errors and the original
	 * error is rethrown. The finally block calls freeConnection, so a multiplexed connection
	 * leaves with its kernel socket closed until the first request.
	 */
	public TBXJavaConnection(TBURL url, String characterEncoding, TBLog aLog)
			throws SQLException {
		mLog = aLog;
		mCharEncodingFactory = new CharEncodingFactory(characterEncoding);
		try {
			this.url = url;
			try {
				socket = url.getSocket();
			} catch (UnknownHostException ex) {
				throw TBException.getTBException(10036, url.getHost());
			} catch (IOException ex) {
				throw TBException.getTBException(30209, ex
						.getMessage());
			}
			// Streams must point at the first socket before TBReqKernel can use it.
			switchStreams(false); // streams on the initial socket
			TBReqKernel reqKernel = new TBReqKernel(this);
			dbState = 5; /* somewhere in the middle of connection */
			usesFirewall = (reqKernel.getPort().getValue() == 0);
			if (!usesFirewall) {
				// Close the OS socket
				try {
					// Without a firewall, the first socket is used only to ask for the port; the
					// session runs on the internal port.
					socket.close();
				} catch (IOException ex) {
					throw TBException.getTBException(30209, ex
							.getMessage());
				}
			}
			isMultiplexed = reqKernel.isMultiplexed();
			internalPort = reqKernel.getPort();
			remoteProcessId = reqKernel.getDBpid();
			remoteMachineType = reqKernel.getType();
			// Kept for GlobMtaId.init once the connection is up.
			int aplId = reqKernel.getApln().getValue();
			if (isMultiplexed) {
				// Built from the URL string before this.url's port changes, so the multiplexer
				// keeps its own port.
				multiplexerUrl = new TBURL(this.url.getUrl());
				if (!usesFirewall) {
					// The multiplexer is reached on the internal port that the kernel returned.
					multiplexerUrl.setPort(internalPort.getValue());
					try {
						multiplexerSocket = multiplexerUrl.getSocket();
						setSocketOptions(multiplexerSocket);
					} catch (UnknownHostException ex) {
						throw TBException.getTBException(10036,
								multiplexerUrl.getHost());
					} catch (IOException ex) {
						throw TBException.getTBException(30209, ex
								.getMessage());
					}
				} else {
					multiplexerSocket = socket;
				}
				switchStreams(true); // multiplexer streams
				// A contextID of -1 asks for a new context; the reply's port and process id
				// replace the kernel's values.
				TBReqRunContext reqRunContext = new TBReqRunContext(this, url
						.getDatabase(), contextID, tbxTimeout);
				internalPort = reqRunContext.getPort();
				remoteProcessId = reqRunContext.getPid();
				contextID = reqRunContext.getContextID();
				if (reqRunContext.isDedicated()) {
					// the kernel answered 'dedicated', so the multiplexer is
					// not needed
					isMultiplexed = false;
					try {
						// With isMultiplexed now false, freeConnection will keep the kernel socket
						// open.
						multiplexerSocket.close();
					} catch (Exception ex) {
						throw new SQLException(ex.getMessage());
					}
				} else {
					// A multiplexed, non-dedicated context gets its communication version here,
					// over the multiplexer.
					TBReqCommvers reqCommvers = new TBReqCommvers(this,
							CH_TB_KERNEL);
					commVersion = reqCommvers.getCommVersion();
				}
			}
			// Open a new socket to the General Port
			try {
				// isConnected is still true, so the switchStreams(false) below attaches to this
				// new socket.
				this.url.setPort(internalPort.getValue());
				socket = this.url.getSocket();
				setSocketOptions(socket);
			} catch (UnknownHostException ex) {
				throw TBException.getTBException(10036, url.getHost());
			} catch (IOException ex) {
				throw TBException.getTBException(30209, ex
						.getMessage());
			}
			switchStreams(false); // General Port streams
			// Connect to the database on the internal port.
			TBReqConn reqConn = new TBReqConn(this, this.url.getDatabase());
			isSingle = reqConn.isSingle();
			// in a multiplexed non-dedicated situation we have received the
			// commvers already
			if (!isMultiplexed) {
				TBReqCommvers reqCommvers = new TBReqCommvers(this,
						CH_TB_KERNEL);
				commVersion = reqCommvers.getCommVersion();
			}

			// Locking the shared semaphore lets only one connection at a time check and fill the
			// global identity, using the URL host's address and the kernel's application id.
			synchronized (GlobMtaId.getSemaphore()) {
				if (!GlobMtaId.isInitialized())
					try {
						GlobMtaId.init(url.getInetAddress().getAddress(),
								aplId);
					} catch (java.net.UnknownHostException ex) {
						throw TBException.getTBException(10036,
								url.getHost());
					}
			}
			// Connected; login and the version queries are now allowed.
			dbState = 2;

		} catch (SQLException ex) {
			// Close failures are swallowed so that the original error is the one thrown.
			try {
				socket.close();
				multiplexerSocket.close();
			} catch (Exception sql) {
			}
			throw ex;
		} finally {
			freeConnection();
		}
	}

	/**
	 * Sets only linger and read timeout.
	 */
	private void setSocketOptions(Socket socket) throws SocketException {
		socket.setSoLinger(SO_LINGER_ENABLED, SO_LINGER);
		socket.setSoTimeout(SO_TIMEOUT);
	}

	/**
	 * Reopens the kernel socket after freeConnection closed it. It asks the multiplexer again with
	 * the existing contextID and an empty database name, connects to the returned port and moves
	 * the streams back. It does nothing when the connection is not multiplexed or is still
	 * connected.
	 */
	protected void needConnection() throws SQLException {
		// Test if a multiplexed connection is already reestablished
		if (isMultiplexed && !isConnected) {
			// Get a new port
			switchStreams(true);
			TBReqRunContext reqRunContext = new TBReqRunContext(this, "",
					contextID, tbxTimeout);
			internalPort = reqRunContext.getPort();
			remoteProcessId = reqRunContext.getPid();
			try {
				url.setPort(internalPort.getValue());
				socket = url.getSocket();
				setSocketOptions(socket);
			} catch (UnknownHostException ex) {
				throw TBException.getTBException(10036, url.getHost());
			} catch (IOException ex) {
				throw TBException.getTBException(30209, ex
						.getMessage());
			}
			// Must be set before switchStreams(false), which rebinds streams only when isConnected
			// is true.
			isConnected = true;
			switchStreams(false);
		}
	}

	// Close a connection when not needed. It does not disconnect a physical
	// connection.
	protected void freeConnection() throws SQLException {
		// Close a connection only, when bound to multiplexer, connection is
		// open, no transaction
		if (isMultiplexed && isConnected && transaction == null) {
			// Example: after a reply with no transaction bound, the socket closes here and the
			// next send reopens it through needConnection.
			try {
				socket.close();
			} catch (IOException ex) {
				throw TBException.getTBException(30209, ex
						.getMessage());
			}
			isConnected = false;
		}
	}

	/**
	 * Writes the payload and a fresh TBTypeError, then flushes; mIsExecuting stays true until
	 * receive clears it.
	 */
	public void send(TBStreamInterface outObject) throws SQLException {
		mIsExecuting = true;
		try {
			if (!talkingWithMultiplexer) {
				needConnection();
			}
			outObject.writeTBStream(outputStream, this);
			new TBTypeError().writeTBStream(outputStream, this);
			outputStream.flush();
		} catch (IOException ex) {
			// Cleared here because the receive that normally clears it will not follow.
			mIsExecuting = false;
			throw TBException.getTBException(30209, ex
					.getMessage());
		}
	}

	/**
	 * A nonzero code in the leading or trailing error record becomes a server exception, after
	 * handleHardError may abort the bound transaction.
	 */
	public void receive(TBStreamInterface inObject) throws SQLException {
		try {
			TBTypeError error = new TBTypeError();
			error.readTBStream(inputStream, this);
			if (error.getErrorCode() != 0) {
				TBException ex = TBException.getTBServerException(error
						.getErrorCode(), error.getErrorMessage());
				handleHardError(ex);
				throw ex;
			}
			// The payload is read only when the leading error record is zero.
			inObject.readTBStream(inputStream, this);
			error.readTBStream(inputStream, this);
			if (error.getErrorCode() != 0) {
				TBException ex = TBException.getTBServerException(error
						.getErrorCode(), error.getErrorMessage());
				handleHardError(ex);
				throw ex;
			}
		} catch (EOFException ex) {
			throw TBException.getTBException(30209,
					"EOF on communication channel: " + ex.getMessage()); // partner
																			// closed
																			// the
																			// socket
		} catch (IOException ex) {
			throw TBException.getTBException(30209, ex
					.getMessage());
		} finally {
			// Runs on success and failure, so a multiplexed connection with no transaction drops
			// its kernel socket after every reply.
			mIsExecuting = false;
			if (!talkingWithMultiplexer) {
				freeConnection();
			}
		}
	}

	/**
	 * Null whenever no server channel is open; requestTBServer opens it on demand and nulls it
	 * afterward.
	 */
	private Socket tbServerSocket = null;

	private DataOutputStream tbServerOutputStream = null;
	private DataInputStream tbServerInputStream = null;
	/**
	 * Handed to callers for locking; this class itself never locks it.
	 */
	private Object tbServerStreamSema = new Object();

	public Object getServerStreamSema() {
		return tbServerStreamSema;
	};

	/**
	 * Connects to the URL's server socket and sends TBReqAppl. Unless the reply port is 0, it then
	 * reconnects to that port with new streams.
	 */
	protected void needTbServerConnection() throws SQLException {
		if (tbServerSocket == null) {
			try {
				tbServerSocket = url.getTbServerSocket();
				setSocketOptions(tbServerSocket);
				tbServerOutputStream = new DataOutputStream(
						new BufferedOutputStream(
								tbServerSocket.getOutputStream(), SO_SNDBUF));
				tbServerInputStream = new DataInputStream(
						new BufferedInputStream(
								tbServerSocket.getInputStream(), SO_RCVBUF));
				{
					TBReqAppl aReqAppl = new TBReqAppl(this);
					int aPort = aReqAppl.getPort();
					boolean aIsFirewalled = (aPort == 0);
					if (!aIsFirewalled) {
						// The streams are rebuilt because the old ones wrap the closed socket.
						tbServerSocket.close();
						tbServerSocket = url.getSocket(aPort);
						setSocketOptions(tbServerSocket);
						tbServerOutputStream = new DataOutputStream(
								new BufferedOutputStream(tbServerSocket
										.getOutputStream(), SO_SNDBUF));
						tbServerInputStream = new DataInputStream(
								new BufferedInputStream(tbServerSocket
										.getInputStream(), SO_RCVBUF));
					}
				}
				// The server channel is asked only when the kernel negotiated a version above 0.
				if (getCommVersion() > 0) {
					new TBReqCommvers(this, CH_TB_SERVER);
				}
			} catch (UnknownHostException ex) {
				throw TBException.getTBException(10036, url.getHost());
			} catch (IOException ex) {
				throw TBException.getTBException(
						30210, ex.getMessage());
			}
		}
	}

	/**
	 * The socket is nulled even when close fails, so the next request opens a fresh channel.
	 */
	protected void freeTbServerConnection() throws SQLException {
		try {
			if (tbServerSocket != null) {
				tbServerSocket.close();
			}
		} catch (IOException exClose) {
			throw TBException.getTBException(30210,
					exClose.getMessage());
		} finally {
			tbServerSocket = null;
		}
	}

	/**
	 * Each call opens the channel, sends, reads the reply into the same object and closes the
	 * channel in the finally block, even on error.
	 */
	public void requestTBServer(TBStreamInterface inObject)
			throws SQLException {
		try {
			if (tbServerSocket == null) {
				needTbServerConnection();
			}
			sendTBServer(inObject);
			receiveTBServer(inObject);
		} finally {
			freeTbServerConnection();
		}
	}

	/**
	 * Same framing as send, but on the server streams, with no reconnect and no change to
	 * mIsExecuting.
	 */
	public void sendTBServer(TBStreamInterface outObject) throws SQLException {
		try {
			outObject.writeTBStream(tbServerOutputStream, this);
			new TBTypeError().writeTBStream(tbServerOutputStream, this);
			tbServerOutputStream.flush();
		} catch (IOException ex) {
			throw TBException.getTBException(
					30210, ex.getMessage());
		}
	}

	/**
	 * Like receive, but errors become outband exceptions, hard errors are not checked and the
	 * channel stays open for the caller to free.
	 */
	public void receiveTBServer(TBStreamInterface inObject)
			throws SQLException {
		try {
			TBTypeError error = new TBTypeError();
			error.readTBStream(tbServerInputStream, this);
			if (error.getErrorCode() != 0) {
				TBException ex = TBException.getTBOutbandException(error
						.getErrorCode(), error.getErrorMessage());
				throw ex;
			}
			inObject.readTBStream(tbServerInputStream, this);
			error.readTBStream(tbServerInputStream, this);
			if (error.getErrorCode() != 0) {
				TBException ex = TBException.getTBOutbandException(error
						.getErrorCode(), error.getErrorMessage());
				throw ex;
			}
		} catch (EOFException ex) {
			throw TBException.getTBException(30210,
					"EOF on communication channel: " + ex.getMessage()); // partner
																			// closed
																			// the
																			// socket
		} catch (IOException ex) {
			throw TBException.getTBException(30210, ex
					.getMessage());
		}
	}

	// On a hard error the bound transaction is aborted.
	private void handleHardError(TBException ex) {
		// Acts only on a hard error while a transaction with a non-negative taid is bound; the
		// taid is read before the abort for the log message.
		if (ex.isHardError() && transaction != null && transaction.getTaid() >= 0) {
			int taid = transaction.getTaid();
			try {
				// An abort failure is swallowed so the server error is still the one thrown.
				transaction.abortTBX();
			} catch (SQLException ex2) {
				//error cannot be thrown:
			} finally {
				mLog.println("The following Error is raised only internally:");
				TBException.getTBException(11029,
						Integer.toString(taid));
			}
		} 
	}

	/**
	 * Rebinds the streams to the multiplexer when asked, otherwise to socket only if isConnected.
	 * The flag below is updated in both cases, so with the kernel socket closed the old streams
	 * stay while talkingWithMultiplexer turns false.
	 */
	private void switchStreams(boolean toMultiplexer) throws SQLException {
		try {
			if (toMultiplexer) {
				outputStream = new DataOutputStream(new BufferedOutputStream(
						multiplexerSocket.getOutputStream(), SO_SNDBUF));
				inputStream = new DataInputStream(new BufferedInputStream(
						multiplexerSocket.getInputStream(), SO_RCVBUF));
			} else if (isConnected) {
				outputStream = new DataOutputStream(new BufferedOutputStream(
						socket.getOutputStream(), SO_SNDBUF));
				inputStream = new DataInputStream(new BufferedInputStream(
						socket.getInputStream(), SO_RCVBUF));
			}
		} catch (IOException ex) {
			throw TBException.getTBException(30209, ex
					.getMessage());
		}
		talkingWithMultiplexer = toMultiplexer;
	}

	public int getCommVersion() {
		return commVersion;
	}

	public int getDbState() throws SQLException {
		return dbState;
	}

	public void login(String username, String password) throws SQLException {
		// Refused during the constructor or while a transaction with a non-negative taid is bound.
		if (dbState == 5)
			throw new TBException(11011);
		if (transaction != null&&transaction.getTaid()>=0)
			throw TBException.getTBException(11027, new String[]{transaction.getTaid()+" (login) ", getUrl().getUrl()});
		// check if we are set up for multiple/concurrent top-tas
		if (!isSingle()
				&& GlobMtaId.getGlobMtaId().getApId() == 0)
			throw new TBException(11014);
		// Puts a fresh sequence number into the shared record that is sent with this login.
		GlobMtaId.updateMtaLn();
		new TBReqLogin(this, username, password, GlobMtaId
				.getGlobMtaId());
		// testLogged and the version queries accept this state.
		dbState = 4;
	}

	public void testLogged() throws SQLException {
		if (dbState != 4)
			throw TBException.getTBException(16005, url
					.getUrl());
	}

	// Bind transaction, cannot be bound to another transaction
	public synchronized void bindTransaction(
			TBXJavaTransaction transaction) throws SQLException {
		// Binding is allowed when nothing is bound, the bound taid is negative or the taids match.
		// For example, bound taid 3 with new taid 5 throws 11027, while bound taid -1 with new
		// taid 5 replaces it.
		if (this.transaction != null
				&& (this.transaction.getTaid() != transaction.getTaid()&&this.transaction.getTaid()>=0))
			throw TBException.getTBException(11027, new String[]{this.transaction.getTaid()+" (bindTransaction) ", url.getUrl()});
		// While a transaction is bound, freeConnection keeps the kernel socket open across
		// requests.
		this.transaction = transaction;
	}

	// Undo bind of a transaction
	public void freeTransaction(TBXJavaTransaction transaction)
			throws SQLException {
		// Does nothing when no transaction is bound. A different non-negative taid throws; after a
		// successful unbind, a multiplexed socket closes at once.
		if (this.transaction != null) {
			if (this.transaction.getTaid() == transaction.getTaid()||this.transaction.getTaid()<0)
				this.transaction = null;
			else
				throw TBException.getTBException(11027, new String[]{this.transaction.getTaid()+" (freeTransaction) ", url.getUrl()});
			// deferred disconnect or new connection for reopen
			freeConnection();
		}
	}

	// get transaction bound to this connection
	public TBXJavaTransaction getBoundTransaction() throws SQLException {
		if (transaction == null)
			throw TBException.getTBException(30001, url.getUrl());
		return transaction;
	}

	// Close a physical connection
	public void close() throws SQLException {
		// Refused during the constructor, then refused while a transaction with a non-negative
		// taid is bound.
		if (dbState == 5)
			throw new TBException(11011);
		if (transaction != null&&transaction.getTaid()>=0)
			throw TBException.getTBException(11027, new String[]{transaction.getTaid()+"(close)", getUrl().getDatabase()});
		if (dbState == 3 || dbState == 1)
			return;
		try {
			try {
				new TBReqDconn(this); // signal server
			} catch (SQLException exInner) {
				// do not throw if < commvers 4
				if (this.getCommVersion() > 3) {
					throw exInner;
				}
			}
			try {
				// With isConnected false, later freeConnection and switchStreams(false) calls
				// leave the closed socket alone.
				socket.close();
				isConnected = false;
			} catch (IOException ex) {
				throw TBException.getTBException(30209, ex
						.getMessage());
			}
			if (isMultiplexed) {
				// TBReqDelAppl goes over the multiplexer streams before that socket closes.
				switchStreams(true); // multiplexer connect
				new TBReqDelAppl(this);
				try {
					multiplexerSocket.close();
				} catch (IOException ex) {
					throw TBException.getTBException(30209, ex
							.getMessage());
				}
			}
		} finally {
			// The state returns to 1 even when a step fails, so a second close returns early.
			dbState = 1;
		}
	}

	public TBTypeTs getTimestamp() throws SQLException {
		if (dbState == 5)
			throw new TBException(11011);
		TBReqTstmp request = new TBReqTstmp(this);
		return request.getTimestamp();
	}

	public boolean isSingle() {
		return isSingle;
	}

	public int getQuid() throws SQLException {
		return quids.getId();
	}

	public void freeQuid(int id) throws SQLException {
		// Ids outside the allocated range throw 5005; freeing the same id twice just clears its
		// flag again.
		if (!quids.freeId(id)) {
			throw new TBException(5005, Integer.toString(id));
		}
	}

	public TBURL getUrl() throws SQLException {
		return url;
	}

	public String getDatabaseVersionString() throws SQLException {
		// Allowed when connected or logged in; each call sends a new TBReqVersion.
		if (dbState != 4 && dbState != 2)
			throw new TBException(30020); // not connected
		TBReqVersion req = new TBReqVersion(this);
		return req.getVersionString();
	}

	public String getDatabaseVersion() throws SQLException {
		if (dbState != 4 && dbState != 2)
			throw new TBException(30020); // not connected
		TBReqVersion req = new TBReqVersion(this);
		return req.getVersion();
	}

	public CharEncodingFactory getCharEncodingFactory() {
		return mCharEncodingFactory;
	}
	

	
	// allow to pass log instance from TBXDriver/TBxDataSource
	public TBLog getLogInstance() {
		return mLog;
	}

	protected boolean isExecuting()
	{
		// Also stays true after a send whose receive never ran.
		return mIsExecuting;
	}

	protected TBTypePd getRemoteProcessId()
	{
		return remoteProcessId;
	}
}
