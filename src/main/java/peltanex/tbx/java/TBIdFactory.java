/*
 * Sends id requests to one of two static pools: database ids, capped at 20 slots, and transaction
 * ids, which have no cap. An unknown kind throws on get but does nothing on free, and freeing an
 * id outside its pool throws that kind's code.
 */
package peltanex.tbx.java;

import java.sql.SQLException;

import peltanex.tbx.TBException;

public class TBIdFactory {
	//id types:
	public static final int DBID = 0;
	public static final int TAID = 1;
	private static TBIdVector taids  = new TBIdVector(-1, 11033);
	private static TBIdVector dbids  = new TBIdVector(20, 11031);

	public static int get(int idType) throws SQLException {
		switch (idType) {
			case DBID:
				return dbids.getId();
			case TAID:
				return taids.getId();
			default:
				throw TBException.getTBException(30011, "TBIdFactory: Unknown idType");
		}
	}

	public static void free(int id, int idType) throws SQLException {
		switch (idType) {
			case DBID:
				if (!dbids.freeId(id)) throw new TBException(11011, Integer.toString(id));
				break;
			case TAID:
				if (!taids.freeId(id)) throw new TBException(5007, Integer.toString(id));
				break;
		}
	}
}
