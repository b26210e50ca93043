/*
 * Supplies database-specific settings, here a table space name.
 */
package de.selnotec.sql.bundle;

import java.io.Externalizable;

public interface DBSpecifics extends Externalizable {

  public String getTableSpace();

}
