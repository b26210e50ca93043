/*
 * Sorts a list of containers by the value in one column, ascending or descending. Strings are
 * compared with a locale Collator and other Comparable values by their natural ordering.
 */
package de.selnotec.sql.container;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class Containers {
  
  private static final class ContainerComparator implements Comparator{
    
    private int columnIndex;
    private boolean ascending;
    private Collator collator;
    
    public ContainerComparator(int ind, boolean asc, Locale l){
      columnIndex=ind;
      ascending=asc;
      collator=Collator.getInstance(l); 
    }
    
    /**
     * Null containers sort before non-null ones when ascending; descending negates every result,
     * so nulls then come last. Class or size mismatches only print a trace, and the comparison
     * goes on.
     */
    public int compare(Object o1, Object o2){
    
      int ret;
      
      if(o1==null && o2==null)ret=0;
      else if(o1==null)ret=-1;
      else if(o2==null)ret=1;
      else{
        Container d1=(Container)o1;
        Container d2=(Container)o2;
        if(!d1.getClass().equals(d2.getClass()))
          (new RuntimeException(
            "The containers to compare have different class type!"))
                .printStackTrace();
        if(d1.size()!=d2.size())
          (new RuntimeException(
            "The containers to compare have different size!"))
                .printStackTrace();
        ret=compareObjects(d1.getValue(columnIndex),d2.getValue(columnIndex));
      }
      if(!ascending)ret*=-1;
      return ret;
    
    }
    
    private int compareObjects(Object obj1, Object obj2){
    
      if(obj1==null && obj2==null)return 0;
      if(obj1==null)return -1;
      if(obj2==null)return 1;
    
      // Only obj1's type picks the rule; values that are neither strings nor Comparable count as
      // equal.
      if(obj1 instanceof String)
        return collator.compare(obj1,obj2);
      if(obj1 instanceof Comparable)
        return ((Comparable)obj1).compareTo(obj2);
      return 0;
    }
  
  }

  public static void sort(List list, int column, boolean ascending,
    Locale locale){
    // Collections.sort is stable, so containers with equal column values keep their relative
    // order.
    Collections.sort(list,new ContainerComparator(column,ascending,locale));
  }

}
