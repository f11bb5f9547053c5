/*
 * Orders objects by the value that one public no-argument method returns, found by reflection on
 * each object's runtime class. setFieldName builds that method name from a prefix and the field
 * name, getFieldObject calls it, and compare picks a numeric comparison for Byte, Short, Integer,
 * Long, Float or Double results. Any other result is compared by its toString text through
 * StringUtils.compare. Objects of different classes, or whose method yields null or cannot be
 * called, compare as 0.
 */
package cat.lib.sort;

import cat.lib.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;

public class FieldComparator implements Comparator
{
 /**
  * Kept beside methodName so getFieldName returns the name as passed in, not the built method
  * name.
  */
 private String fieldName = null;
 private String methodName = null;
 
 public FieldComparator(String fieldName,String prefix)
 {
  setFieldName(fieldName,prefix);
 }

 public String getFieldName()
 {
  return fieldName;
 }

 /**
  * Fills methodName, which getFieldObject looks up: the prefix followed by the field name as
  * returned by StringUtils.firstCharToUpperCase.
  */
 public void setFieldName(String fieldName,String prefix)
 {
  this.fieldName = fieldName;
  methodName = prefix+StringUtils.firstCharToUpperCase(fieldName,StringUtils.SUBST_ONE);
 }
 
 /**
  * Each overload returns only -1, 0 or 1, e.g. 3 and 7 give -1; for float and double a NaN fails
  * both tests and yields 0.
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
 
 // Invokes the getter by reflection; returns null if it can't be called
 private Object getFieldObject(Object object)
 {
  Object res = null;
  Class classe = object.getClass();
  try
  {
   // getMethod finds only public methods with no parameters, inherited ones included; a null
   // methodName throws NullPointerException, which is caught below.
   Method method = classe.getMethod(methodName);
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
  // A null argument throws NullPointerException here.
  Class classeObject1 = o1.getClass();
  Class classeObject2 = o2.getClass();
  if(classeObject1 == classeObject2)
  {
   Object valueObject1 = getFieldObject(o1);
   Object valueObject2 = getFieldObject(o2);
   if(valueObject1!=null && valueObject2!=null)
   {
    // The first value's type picks the branch, and the second value is cast to that same wrapper
    // type.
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
  }
  return res;
 }
 
 /**
  * Equality is identity, so two comparators on the same field are still unequal.
  */
 public boolean equals(Object o)
 {
  return this == o;
 }
}
