/*
 * Orders objects by a list of public no-argument methods, used in array order as successive sort
 * keys. getFieldObject calls the method at one index by reflection. compare walks the array,
 * comparing the two results numerically for the six boxed number types or by toString text
 * otherwise, and stops at the first index that gives a nonzero result. The array holds full method
 * names, with no prefix applied. A null array, objects of different classes, or keys that all come
 * out null or equal give 0.
 */
package cat.lib.sort;

import cat.lib.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;

public class MultiFieldComparator implements Comparator
{
 /**
  * Stored as given, not copied, so changing the array afterwards changes later comparisons.
  */
 private String[] methods = null;

 public MultiFieldComparator(String[] methods)
 {
  setMethods(methods);
 }

 public String[] getMethods()
 {
  return methods;
 }

 public void setMethods(String[] methods)
 {
  this.methods = methods;
 }
 
 /**
  * Each overload reduces to -1, 0 or 1; a NaN float or double compares as 0 against anything.
  */
 private int compareValues(byte valor1,byte valor2)
 {
  return valor1>valor2?1:(valor1<valor2?-1:0);
 }
 
 private int compareValues(short valor1,short valor2)
 {
  return valor1>valor2?1:(valor1<valor2?-1:0);
 }
 
 private int compareValues(int valor1,int valor2)
 {
  return valor1>valor2?1:(valor1<valor2?-1:0);
 }
 
 private int compareValues(long valor1,long valor2)
 {
  return valor1>valor2?1:(valor1<valor2?-1:0);
 }
 
 private int compareValues(float valor1,float valor2)
 {
  return valor1>valor2?1:(valor1<valor2?-1:0);
 }
 
 private int compareValues(double valor1,double valor2)
 {
  return valor1>valor2?1:(valor1<valor2?-1:0);
 }
 
 private int compareValues(String valor1,String valor2)
 {
  return StringUtils.compare(valor1,valor2,false);
 }
 
 // Invokes the getter at the given index by reflection; returns null if it can't be called
 private Object getFieldObject(Object object,int index)
 {
  Object res = null;
  Class classe = object.getClass();
  try
  {
   // A null entry in methods makes getMethod throw NullPointerException, caught below, so that key
   // reads as null.
   Method method = classe.getMethod(methods[index]);
   res = method.invoke(object);
  }
  catch(IllegalAccessException | InvocationTargetException |
        NoSuchMethodException | NullPointerException | SecurityException exception)
  {
  }
  return res;
 }
 
 public int compare(Object o1,Object o2)
 {
  int res = 0;
  // Null arguments throw NullPointerException here, before methods is checked.
  Class classeObject1 = o1.getClass();
  Class classeObject2 = o2.getClass();
  boolean complited = false;
  int index = 0;
  if(methods!=null)
  {
   while(index<methods.length && !complited)
   {
    // When the classes differ nothing is compared, but the loop still runs to the end and the
    // result stays 0.
    if(classeObject1 == classeObject2)
    {
     Object valueObject1 = getFieldObject(o1,index);
     Object valueObject2 = getFieldObject(o2,index);
     // If either value is null, res keeps the 0 left by the previous key, so the next method
     // decides.
     if(valueObject1!=null && valueObject2!=null)
     {
      if(valueObject1 instanceof Byte)
       res = compareValues(((Byte)valueObject1).byteValue(),((Byte)valueObject2).byteValue());
      else
      if(valueObject1 instanceof Short)
       res = compareValues(((Short)valueObject1).shortValue(),((Short)valueObject2).shortValue());
      else
      if(valueObject1 instanceof Integer)
       res = compareValues(((Integer)valueObject1).intValue(),((Integer)valueObject2).intValue());
      else
      if(valueObject1 instanceof Long)
       res = compareValues(((Long)valueObject1).longValue(),((Long)valueObject2).longValue());
      else
      if(valueObject1 instanceof Float)
       res = compareValues(((Float)valueObject1).floatValue(),((Float)valueObject2).floatValue());
      else
      if(valueObject1 instanceof Double)
       res = compareValues(((Double)valueObject1).doubleValue(),((Double)valueObject2).doubleValue());
      else
       res = compareValues(valueObject1.toString(),valueObject2.toString());
     }
     // Example with methods {"getAge","getName"}: equal ages give 0 and the loop moves on to
     // getName; ages 30 and 25 give 1 and the loop stops.
     if(res!=0)
      complited = true;
     else
      complited = false;
    }
    index++;
   }
  }
  return res;
 }
 
 public boolean equals(Object o)
 {
  return this == o;
 }
}
