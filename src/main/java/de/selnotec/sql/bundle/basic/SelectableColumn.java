package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.ConfigurationException;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * A column that can appear in a generated select; a pk of -1 means the column is not part of the
 * primary key.
 */
class SelectableColumn implements Externalizable {
  // The name of the column.
  private String name;
  // If this column is a default column for a select.
  private boolean defaultcolumn;
  // The number of the column which represents the primary key to identify a row.
  private int pk;
  // Determines if the column will be listetd in the result set
  private boolean visible;
  // Determines if the column is a key for identifying a row but is not listed in the result set
  private boolean additionalKeyColumn;

  // empty constructor for deserialization
  public SelectableColumn() {
    name = null;
    defaultcolumn = false;
    pk = -1;
    visible = false;
  }

  /**
   * Fields are written in the same order readExternal reads them, since the stream carries no
   * field names; changing one side alone breaks deserialization.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    out.writeObject(name);
    out.writeBoolean(defaultcolumn);
    out.writeInt(pk);
    out.writeBoolean(visible);
    out.writeBoolean(additionalKeyColumn);
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    name = (String)in.readObject();
    defaultcolumn = in.readBoolean();
    pk = in.readInt();
    visible = in.readBoolean();
    additionalKeyColumn = in.readBoolean();
  }

  public SelectableColumn(String name, boolean defaultcolumn, int pk, boolean visible,
        boolean addkey) throws ConfigurationException {
    // An empty name is rejected the same way as a null one.
    if (name == null || name.length() <= 0)
      throw new ConfigurationException("Missing name for selectable column.");
    this.name = name;
    this.defaultcolumn = defaultcolumn;
    this.pk = pk;
    this.visible = visible;
    this.additionalKeyColumn = addkey;
  }

  public String getName() {
    return name;
  }

  public boolean isDefaultColumn() {
    return defaultcolumn;
  }

  /**
   * Any value other than -1 counts as a key index, including other negative numbers.
   */
  public boolean isKeyColumn() {
    if (pk != -1)
      return true;
    else
      return false;
  }

  public boolean isAdditionalKeyColumn() {
    return additionalKeyColumn;
  }

  public void setAdditionalKeyColumn(boolean flag) {
    this.additionalKeyColumn = flag;
  }

  public boolean isVisible() {
    return visible;
  }

  public int getPrimaryKeyIndex() {
    return pk;
  }
}
