/*
 * Sorts lists by the values of named methods through MultiFieldComparator, and shuffles them.
 * Collections.sort is stable, so elements that the comparator rates 0 keep their order.
 */
package cat.lib.sort;

import cat.lib.utils.StringUtils;

import java.util.Collections;
import java.util.List;

public class SortUtils
{
 public static void sort(List list,String method)
 {
  Collections.sort(list,new MultiFieldComparator(new String[]{method}));
 }
 
 public static void sort(List list,String[] methods)
 {
  Collections.sort(list,new MultiFieldComparator(methods));
 }
 
 public static void sort(List list,String method,String prefix)
 {
  Collections.sort(list,new MultiFieldComparator(new String[]{prefix+StringUtils.firstCharToUpperCase(method)}));
 }

 public static void shuffle(List list)
 {
  Collections.shuffle(list);
 }
}
