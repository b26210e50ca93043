/*
 * Carries one page of query results with its container description, paging figures and total,
 * subtotal and report flags. The fields are set only by the full constructor or by readExternal;
 * there are no setters, and cloneQueryValue builds a new instance instead of changing this one.
 * writeExternal writes the two objects, then four ints, then five booleans, and readExternal must
 * read them in exactly that order and type, since the stream carries no field names.
 */
package de.selnotec.sql.bundle.basic;

import de.selnotec.sql.bundle.SQLQueryValue;
import de.selnotec.sql.container.ContainerDescription;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.List;

public class DefaultSQLQueryValue implements SQLQueryValue {

    private List value = null;
    private ContainerDescription description = null;
    /**
     * The four paging ints start at -1, which the no-argument constructor leaves in place until
     * readExternal replaces them.
     */
    private int totalSize= -1;
    private int startIndex = -1;
    private int endIndex = -1;
    private int pageSize = -1;
    /**
     * Defaults to true, and limited to false, so an unfilled instance reports a final, unlimited
     * page.
     */
    private boolean lastPage = true;
    private boolean limited = false;

    /**
     * These three stay at Java's default of false until set by the constructor or readExternal.
     */
    private boolean total;
    private boolean subtotal;
    private boolean report;

    /** Default readable constructor. */
    public DefaultSQLQueryValue() {
        super();
    }

    public DefaultSQLQueryValue(List value,
                                ContainerDescription description,
                                int totalSize,
                                int startIndex,
                                int endIndex,
                                int pageSize,
                                boolean lastPage,
                                boolean limited,
                                boolean total,
                                boolean subtotal,
                                boolean report) {

        // Stores every argument as given, with no range checks; the list and description are kept
        // by reference.
        this.value = value;
        this.description = description;
        this.totalSize = totalSize;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.pageSize = pageSize;
        this.lastPage = lastPage;
        this.limited = limited;
        this.total = total;
        this.subtotal = subtotal;
        this.report = report;
    }

    public List getValue(){
        return this.value;
    }

    public ContainerDescription getContainerDescription(){
        return this.description;
    }

    public int getTotalSize() {
        return this.totalSize;
    }

    public int getStartIndex() {
        return this.startIndex;
    }

    public int getEndIndex() {
        return this.endIndex;
    }

    public int getPageSize() {
        return this.pageSize;
    }

    public boolean isLastPage() {
        return this.lastPage;
    }

    public boolean isTotal() {
        return total;
    }

    public boolean isSubtotal() {
        return subtotal;
    }

    public boolean isLimited() {
        return limited;
    }

    public boolean isReport() {
        return report;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(value);
        out.writeObject(description);
        out.writeInt(totalSize);
        out.writeInt(startIndex);
        out.writeInt(endIndex);
        out.writeInt(pageSize);
        out.writeBoolean(lastPage);
        out.writeBoolean(limited);
        out.writeBoolean(total);
        out.writeBoolean(subtotal);
        out.writeBoolean(report);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        value = (List)in.readObject();
        description = (ContainerDescription)in.readObject();
        totalSize = in.readInt();
        startIndex = in.readInt();
        endIndex = in.readInt();
        pageSize = in.readInt();
        lastPage = in.readBoolean();
        limited = in.readBoolean();
        total = in.readBoolean();
        subtotal = in.readBoolean();
        report = in.readBoolean();
    }

    /**
     * Wraps newContainers as one complete page: with 25 containers, totalSize, endIndex and
     * pageSize are all 25, startIndex is 0, lastPage is true and limited is false. The description
     * and report flag come from this object, while withTotal and withSubtotal set the two flags,
     * though the parameters list subtotal before total. newContainers must be non-null because
     * size() is called on it.
     */
    public SQLQueryValue cloneQueryValue(List newContainers, boolean withSubtotal, boolean withTotal){
        return new DefaultSQLQueryValue(  newContainers,
                                          this.getContainerDescription(),
                                          newContainers.size(),
                                          0,
                                          newContainers.size(),
                                          newContainers.size(),
                                          true,
                                          false,
                                          withTotal,
                                          withSubtotal,
                                          this.isReport());
    }
}
