package cat.lib.reflect;

import cat.lib.errors.ErrorEx;
import cat.lib.math.IntegerEx;
import cat.lib.utils.SetUtils;
import cat.lib.utils.StringToNumber;
import cat.lib.utils.StringUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

public class ReflectEx {
	
	private Map classesList=null;

	protected static final int IS_UNKNOW = 0;
	protected static final int IS_ATTRIBUTE = 1;
	protected static final int IS_METHOD = 2;
	protected static final int IS_STRING = 3;
	protected static final int IS_CHARACTER =4;
	protected static final int IS_INTEGER = 5;
	protected static final int IS_DOUBLE =6;
	protected static final int IS_BOOLEAN =7;
	protected static final int IS_ARRAY = 8;
	
	
	final class ExpressionData{
		protected Object dataSource=null;
		protected boolean onCast=false;
		protected boolean onBody=false;
		protected boolean onParams=false;
		protected StringBuilder body=new StringBuilder();
		protected StringBuilder cast=new StringBuilder();
		protected Vector paramsList=new Vector();
		protected int bodyType=IS_UNKNOW;
		
		protected ExpressionData(Object dataSource){
			initData(dataSource);
		}
		
		protected void initData(Object dataSource){
			this.dataSource=dataSource;
			onCast=false;
			onBody=false;
			onParams=false;
			body=new StringBuilder();
			cast=new StringBuilder();
			paramsList=new Vector();
			bodyType=IS_UNKNOW;
		}
		
		protected boolean isUnknow(){
			return (bodyType==IS_UNKNOW);
		}
		
		protected boolean isMethod(){
			return (bodyType==IS_METHOD);
		}
		
		protected boolean isAttribute(){
			return (bodyType==IS_ATTRIBUTE);
		}
		
		protected boolean isArray(){
			return (bodyType==IS_ARRAY);
		}
		
		protected boolean isString(){
			return (bodyType==IS_STRING);
		}
		
		protected boolean isCharacter(){
			return (bodyType==IS_CHARACTER);
		}
		
		protected boolean isInteger(){
			return (bodyType==IS_INTEGER);
		}
		
		protected boolean isDouble(){
			return (bodyType==IS_DOUBLE);
		}
		
		protected boolean isBoolean(){
			return (bodyType==IS_BOOLEAN);
		}
	}

	final class ExpressionVoid{
		protected ExpressionVoid(){}
		@Override
		public String toString(){
			return "void";
		}
	}
	
	private Class[] getObjectClass(Object[] list){
		Class[] res;
		if(list!=null){
			res=new Class[list.length];
			for(int cont1=0;cont1<list.length;cont1++){
				if(list[cont1]!=null)
					res[cont1]=list[cont1].getClass();
				else
					res[cont1]=Object.class;
			}
		}
		else
			res=new Class[0];
		return res;
	}

	private void addMethodsAndFields(Map list,Class clase){
		Class superClase=clase;
		while(superClase!=null){
			Method []methods=superClase.getDeclaredMethods();
			int cont1;
			for(cont1=0;cont1<methods.length;cont1++){
				String signature=getSignature(methods[cont1].getName(),methods[cont1].getParameterTypes());
				if(!list.containsKey(signature))
					list.put(signature,methods[cont1]);
			}
			Field []fields=superClase.getDeclaredFields();
			for(cont1=0;cont1<fields.length;cont1++){
				String signature=getSignature(fields[cont1].getName(),null);
				if(!list.containsKey(signature))
					list.put(signature,fields[cont1]);
			}
			superClase=superClase.getSuperclass();
		}
	}

	private Map addClass(Class clase){
		if(classesList==null)
			classesList=new HashMap();
		Map list;
		list=(Map)classesList.get(clase.getName());
		if (list==null){
			list=new HashMap();
			classesList.put(clase.getName(),list);
			addMethodsAndFields(list,clase);
		}
		return(list);
	}

	private Object execute(DataSourceProvider dataSourceProvider,ExpressionData data,ErrorEx error){
		Object res=null;
		if(data.body.length()>0||data.bodyType==IS_STRING){
			String body=data.body.toString();
			if(data.isAttribute()&&(body.equalsIgnoreCase("true")||body.equalsIgnoreCase("false")))
				data.bodyType=IS_BOOLEAN;
			Object []valueParams=SetUtils.VectorToArray(data.paramsList);
			if(data.isMethod()){
				if(data.dataSource==null&&dataSourceProvider!=null){
					data.dataSource=dataSourceProvider.getDataSource(body);
					if(data.dataSource==null){
						data.dataSource=dataSourceProvider.getDataSource();
						res=executeMethod(data.dataSource,body,valueParams,error,true);
					}else
						res=data.dataSource;
				}
				else
					res=executeMethod(data.dataSource,body,valueParams,error,true);
			}
			else if(data.isAttribute()){
				if(data.dataSource==null&&dataSourceProvider!=null){
					data.dataSource=dataSourceProvider.getDataSource(body);
					if(data.dataSource==null){
						data.dataSource=dataSourceProvider.getDataSource();
						res=getAttribute(data.dataSource,body,error,true);
					}else
						res=data.dataSource;
				}
				else
					res=getAttribute(data.dataSource,body,error,true);
			}
			else if(data.isArray()){
				if(data.dataSource==null&&dataSourceProvider!=null){
					data.dataSource=dataSourceProvider.getDataSource(body);
					if(data.dataSource==null){
						data.dataSource=dataSourceProvider.getDataSource();
						res=getTable(data.dataSource,body,valueParams,error,true);
					}else
						res=data.dataSource;
				}
				else
					res=getTable(data.dataSource,body,valueParams,error,true);
			}
			else if(data.isString()){
				res=body;
			}
			else if(data.isCharacter()){
				res=body.charAt(0);
			}
			else if(data.isInteger()){
				res=StringToNumber.intValue(body,0,error);
			}
			else if(data.isDouble()){
				res=StringToNumber.doubleValue(body,0.0,error);
			}
			else if(data.isBoolean()){
				res=StringToNumber.booleanValue(body,false,error);
			}
			if(data.cast.length()>0&&res!=null){
				String valueStr;
				if(res instanceof String)
					valueStr=(String)res;
				else
					valueStr=res.toString();
				String cast=data.cast.toString().toLowerCase();
				if(cast.equals("byte"))
					res=StringToNumber.byteValue(valueStr,(byte)0);
				else if (cast.equals("short"))
					res=StringToNumber.shortValue(valueStr,(short)0);
				else if(cast.equals("int"))
					res=StringToNumber.intValue(valueStr,0);
				else if(cast.equals("integer"))
					res=StringToNumber.intValue(valueStr,0);
				else if(cast.equals("long"))
					res=StringToNumber.longValue(valueStr,0L);
				else if(cast.equals("float"))
					res=StringToNumber.floatValue(valueStr,0.0F);
				else if(cast.equals("double"))
					res=StringToNumber.doubleValue(valueStr,0.0);
				else if(cast.equals("char")||cast.equals("character"))
					if(valueStr.length()>0)
						res=valueStr.charAt(0);
					else
						res=(char)0;
				else if (cast.equals("boolean"))
					res=StringToNumber.booleanValue(valueStr,false);
				else if(cast.equals("string"))
					res=valueStr;
				else
					error.setError("CAST_ERROR","DESCRIPTION: Tipo de variable no reconocido.","VALUE: "+res.toString(),"CAST_TO: "+data.cast);
			}
		}
		return(res);
	}
	
	private ExpressionData closedExpression(Stack stack,ExpressionData data,DataSourceProvider dataSourceProvider,
					String expression,char caract,ErrorEx error){
		ExpressionData res;
		Object expressionResult=execute(dataSourceProvider,data,error);
		if(!stack.empty()) 
			stack.pop();
		else
			error.setError("EXPRESSION_ERROR","DESCRIPTION: Sentencia incompleta","EXPRESSION: "+expression);
		if(!stack.empty()){
			res=(ExpressionData)stack.peek();
			res.paramsList.add(expressionResult);
			if(!res.onParams)
				error.setError("EXPRESSION_ERROR","DESCRIPTION: No se esperaba el caracter '"+caract+"'","EXPRESSION: "+expression);
		}
		else{
			res=new ExpressionData(expressionResult);
			stack.push(res);
		}
		return(res);
	}

	
	private Object interpretExpression(Object dataSource,DataSourceProvider dataSourceProvider,String expression,IntegerEx index,ErrorEx error){
		ExpressionData data=new ExpressionData(dataSource);
		if(expression !=null){
			Stack stack=new Stack();
			stack.push(data);
			boolean onEscapeChar=false;
			boolean onLiteral=false;
			boolean endOfExpression=false;
			char literalChar='\u0000';
			int openArray=0;
			while(index.getValue()<expression.length()&&error.getError()==null&&!endOfExpression){
				char caract=expression.charAt(index.getValue());
				char nextCaract;
				if((index.getValue()+1)<expression.length())
					nextCaract=expression.charAt(index.getValue()+1);
				else
					nextCaract=(char)0;
				boolean addCaract=false;
				if(!onLiteral){
					if(caract!=' '){
						if(caract=='"'){
							onLiteral=true;
							literalChar=caract;
							data.bodyType=IS_STRING;
						}
						else if(caract=='\''){
							onLiteral=true;
							literalChar=caract;
							data.bodyType=IS_CHARACTER;
						}
						else if(caract=='('){
							if(!(data.onCast||data.onBody||data.dataSource!=null))
								data.onCast=true;
							else if(data.onBody){
								data.onParams=true;
								data.bodyType=IS_METHOD;
								data=new ExpressionData(dataSource);
								stack.push(data);
							}
							else
								error.setError("EXPRESSION_ERROR","DESCRIPTION: No se esperaba el caracter '"+caract+"'","EXPRESSION: "+expression);
						}
						else if(caract==')'){
							if(data.onCast){
								if(data.cast.length()>0)
									data.onCast=false;
								else
									error.setError("EXPRESSION_ERROR","No se ha indicado el tipo al que debe encapsularse el resultado')'","EXPRESSION: "+expression);
							}
							else{
								if(data.body.length()==0)
									error.setError("EXPRESSION_ERROR","DESCRIPTION: No se esperaba el caracter '"+caract+"'","EXPRESSION: "+expression);
								data=closedExpression(stack,data,dataSourceProvider,expression,caract,error);
							}
						}
						else if(caract=='['){
							openArray++;
							if(data.onBody){
								data.onParams=true;
								data.bodyType=IS_ARRAY;
								data=new ExpressionData(dataSource);
								stack.push(data);
							}else
								error.setError("EXPRESSION_ERROR","DESCRIPTION: No se esperaba el caracter '"+caract+"'","EXPRESSION: "+expression);
						}
						else if(caract==']'){
							if(data.body.length()==0)
								error.setError("EXPRESSION_ERROR","DESCRIPTION: No se esperaba el caracter '"+caract+"'","EXPRESSION: "+expression);
							data=closedExpression(stack,data,dataSourceProvider,expression,caract,error);
							openArray--;
						}
						else if(caract==','){
							if(data.onParams){
								data=new ExpressionData(dataSource);
								stack.push(data);
							}else
								error.setError("EXPRESSION_ERROR","DESCRIPTION: No se esperaba el caracter '"+caract+"'","EXPRESSION: "+expression);
						}
						else if(caract=='.'){
							if(data.onBody&&(data.bodyType==IS_INTEGER)){
								data.bodyType=IS_DOUBLE;
								addCaract=true;
							}
							else{
								if(data.body.length()>0){
									Object expressionResult=execute(dataSourceProvider,data,error);
									data.initData(expressionResult);
								}
								if(data.dataSource==null)
									error.setError("EXECUTE_ERROR","DESCRIPTION: Null pointer exception","EXPRESSION: "+expression);
							}
						}
						else if(!data.onCast){
							if(!data.onBody){
								data.onBody=true; 
								if(((caract>='a')&&(caract<='z'))||((caract>='A')&&(caract<='Z'))||(caract=='$')||(caract=='_'))
									data.bodyType=IS_ATTRIBUTE;
								else if(((caract>='0')&&(caract<='9'))||(caract=='+')||(caract=='-'))
									data.bodyType=IS_INTEGER;
								else
									error.setError("EXPRESSION_ERROR","DESCRIPTION: El caracter '"+caract+"' no es válido en estas posición",
									"EXPRESSION: "+expression);
							}
							data.body.append(caract);
						}
						else
							data.cast.append(caract);
					}
					if(nextCaract==']'&&openArray==0)
						endOfExpression=true;
				}
				else{
					if(caract=='\\'&&!onEscapeChar)
						onEscapeChar=true;
					else if(caract==literalChar&&!onEscapeChar)
						onLiteral=false;
					else{
						addCaract=true;
						onEscapeChar=false;
					}
				}
				if(addCaract){
					if(data.onBody||onLiteral)
						data.body.append(caract);
					else if(data.onCast)
						data.cast.append(StringUtils.toLowerCase(caract));
					else
						error.setError("EXPRESSION_ERROR","DESCRIPTION: El caracter '"+caract+"' no es válido en estas posición",
								"EXPRESSION: "+expression);
				}
				if(!data.onCast&&!onLiteral&&(nextCaract==')'||nextCaract==',')){
					if(data.isUnknow()){
						if(!stack.empty())
							stack.pop();
						else
							error.setError("EXPRESSION_ERROR","DESCRIPTION: Sentencia incompleta","EXPRESSION: "+expression);
						if(!stack.empty())
							data=(ExpressionData)stack.peek();
						else
							error.setError("EXPRESSION_ERROR","DESCRIPTION: No se esperaba el caracter '"+nextCaract+"'","EXPRESSION: "+expression);
					}
					if(!data.isMethod())
						data=closedExpression(stack,data,dataSourceProvider,expression,nextCaract,error);
				}
				index.inc();
			}
			if(data.onBody)
				data.dataSource=execute(dataSourceProvider,data,error);
			stack.pop();
			if(onLiteral)
				error.setError("EXPRESSION_ERROR","DESCRIPTION: Literal no terminado","EXPRESSION: "+expression);
			if(!stack.isEmpty())
				error.setError("EXPRESSION_ERROR","DESCRIPTION: Sentencia incompleta","EXPRESSION: "+expression);
		}
		return(data.dataSource);
	}
	
	public String getWrapperName(Class clase){
		if(clase==boolean.class)
			clase=Boolean.class;
		else if(clase==byte.class)
			clase=Byte.class;
		else if(clase==short.class)
			clase=Short.class;
		else if(clase==int.class)
			clase=Integer.class;
		else if(clase==long.class)
			clase=Long.class;
		else if(clase==float.class)
			clase=Float.class;
		else if(clase==double.class)
			clase=Double.class;
		else if(clase==char.class)
			clase=Character.class;
		return(clase.getName());
	}
	
	public String getSignature(String name,Class []params){
		String res=name;
		String paramsStr="";
		if(params!=null){
			for(int cont1=0;cont1<params.length;cont1++){
				Class param=params[cont1];
				String paramName=param.getName();
				if(param.isPrimitive())
					paramName=getWrapperName(param);
				paramsStr=StringUtils.concat(paramsStr,",",paramName);
			}
			res=name+"("+paramsStr+")";
		}
		return res;
	}
	
	public String getSignature(String name, Object [] params){
		String res=name;
		String paramsStr="";
		Class clase;
		if(params!=null){
			for(int cont1=0;cont1<params.length;cont1++){
				if(params[cont1]!=null)
					clase=params[cont1].getClass();
				else
					clase=Object.class;
				paramsStr=StringUtils.concat(paramsStr,",",clase.getName());
			}
			res=name+"("+paramsStr+")";
		}
		return res;
	}
	
	public Field getField(Class clase,String fieldName,boolean caseSensitive){
		Map list=addClass(clase);
		return((Field)SetUtils.getMapValue(getSignature(fieldName,null), list,caseSensitive));
	}

	public Method getMethod(Class clase,String methodName,Class []params,boolean caseSensitive){
		Map list=addClass(clase);
		return((Method)SetUtils.getMapValue(getSignature(methodName,params), list,caseSensitive));
	}

	public Map getMethods(Class clase){
		Map methodsAndFields=addClass(clase);
		Map res=new HashMap();
		Iterator i=methodsAndFields.entrySet().iterator();
		Map.Entry e;
		String key;
		Object value;
		while(i.hasNext()){
			e=(Map.Entry)i.next();
			key=(String)e.getKey();
			value=e.getValue();
			if(value instanceof Method)
				res.put(key,value);
		}
		return(res);
	}

	public Map getFields(Class clase){
		Map methodsAndFields=addClass(clase);
		Map res=new HashMap();
		Iterator i=methodsAndFields.entrySet().iterator();
		Map.Entry e;
		String key;
		Object value;
		while(i.hasNext()){
			e=(Map.Entry)i.next();
			key=(String)e.getKey();
			value=e.getValue();
			if(value instanceof Field)
				res.put(key,value);
		}
		return(res);
	}
	
	public Method getMethod(Class clase,String methodName,Class []params){
		return(getMethod(clase, methodName, params, true));
	}

	public Constructor getConstructor(Class clase,Class []params){
		Constructor res=null;
		Constructor []constructors=clase.getConstructors();
		for(int cont1=0;res==null&&cont1<constructors.length;cont1++){
			Class []constructorParams=constructors[cont1].getParameterTypes();
			if(constructorParams.length==params.length){
				boolean trobat=true;
				for(int cont2=0;trobat&&cont2<constructorParams.length;cont2++)
					if(constructorParams[cont2]!=params[cont2])
						trobat=false;
				if(trobat)
					res=constructors[cont1];
			}
		}
		return(res);
	}

	public Object getCamelCaseAttribute(Object object,String attribute, Object[] params, ErrorEx error){
		String methodName=attribute;
		if(!StringUtils.copy(attribute,0,3).equalsIgnoreCase("get"))
			methodName="get"+StringUtils.firstCharToUpperCase(attribute,StringUtils.SUBST_ONE);
		return executeMethod(object,methodName,params,error,false);
	}

	public void setCamelCaseAttribute(Object object, String attribute, Object[] params, ErrorEx error){
		String methodName=attribute;
		if(!StringUtils.copy(attribute, 0, 3).equalsIgnoreCase("set"))
			methodName="set"+StringUtils.firstCharToUpperCase(attribute,StringUtils.SUBST_ONE);
		executeMethod(object,methodName,params,error,false);
	}

	public Object executeExpression(Object dataSource,String expression,IntegerEx index,ErrorEx error){
		return interpretExpression(dataSource,null,expression,index,error);
	}
	
	public Object executeExpression(Object dataSource,String expression,ErrorEx error){
		return executeExpression(dataSource, expression,new IntegerEx(0),error);
	}


	public Object executeExpression(DataSourceProvider dataSourceProvider,String expression,IntegerEx index,ErrorEx error){
		return interpretExpression(null,dataSourceProvider,expression,index,error);
	}
	
	public Object executeExpression(DataSourceProvider dataSourceProvider, String expression,ErrorEx error){
		return executeExpression(dataSourceProvider,expression,new IntegerEx(0),error);
	}
	
	public Object getAttribute(Object object,String attributeName, ErrorEx error, boolean accessToPrivateFields){
		Object res=null;
		if(object!=null){
			try{
				Field field=getField(object.getClass(),attributeName,false);
				if(field!=null){
					if(accessToPrivateFields)
						field.setAccessible(true);
					res=field.get(object);
				}
				else
					error.setError("INVOKE_ERROR","DESCRIPTION: No se ha encontrado el atributo","ATTRIBUTE_NAME: "+attributeName);
			}
			catch(IllegalArgumentException e){
				error.setError("INVOKE_ERROR","DESCRIPTION: Se ha producido un error al intentar acceder al atributo",
						"ATTIBUTE_NAME: "+attributeName,"EXCEPTION: "+e.getMessage());
			}
			catch(IllegalAccessException e){
				error.setError("INVOKE_ERROR","DESCRIPTION: Se ha producido un error al intentar acceder al atributo",
						"ATTIBUTE_NAME: "+attributeName,"EXCEPTION: "+e.getMessage());
			}
			catch(SecurityException e){
				error.setError("INVOKE_ERROR","DESCRIPTION: Se ha producido un error al intentar acceder al atributo",
						"ATTIBUTE_NAME: "+attributeName,"EXCEPTION: "+e.getMessage());
			}
		}
		else
			error.setError("EXECUTE_ERROR","DESCRIPTION: Null pointer exception","ATTRIBUTE_NAME: "+attributeName);
		return(res);
	}
	
	public Object getAttribute(Object object,String attributeName,ErrorEx error){
		return getAttribute(object, attributeName, error, false);
	}
	
	public Object getTable(Object object,String tableName,Object []values,ErrorEx error, boolean accessToPrivateFields){
		Object res=null;
		if(object!=null){
			int dims=values.length;
			int []indexTable=new int[dims];
			int cont1;
			for(cont1=0;cont1<dims;cont1++)
				if(!(values[cont1] instanceof Integer))
					error.setError("INVALID_ARRAY_INDEX","DESCRIPTION: EL índice del elemento de la tabla debe ser entero","TABLE_NAME: "+tableName);
				else
					indexTable[cont1]=((Integer)values[cont1]).intValue();
			if(error.getError()==null){
				Object table=getAttribute(object,tableName,error,accessToPrivateFields);
				if(table!=null){ 
					for(cont1=0;(cont1<dims-1)&&(error.getError()==null);cont1++){
						try {
							int index=indexTable[cont1];
							table=Array.get(table,index);
						} catch (ArrayIndexOutOfBoundsException e) {
							error.setError("EXECUTE_ERROR","DESCRIPTION: The table don't have this element");
						} catch (IllegalArgumentException e) {
							error.setError("EXECUTE_ERROR","DESCRIPTION: El objeto no es una tabla","EXCEPTION: "+e.getMessage());
						}
					}
					if(error.getError()==null){
						try {
							int index=indexTable[dims-1];
							res=Array.get(table,index);
						} catch (ArrayIndexOutOfBoundsException e) {
							error.setError("EXECUTE_ERROR","DESCRIPTION: The table don't have this element");
						} catch (IllegalArgumentException e) {
							error.setError("EXECUTE_ERROR","DESCRIPTION: El objeto no es una tabla","EXCEPTION: "+e.getMessage());
						}
					}
				} else 
					error.setError("INVALID_ATTRIBUTE","DESCRIPTION: No se ha encontrado la tabla",
							"TABLE_NAME: "+getSignature(tableName,null));
			}
		}
		else{
			error.setError("EXECUTE_ERROR","DESCRIPTION: Null pointer exception","TABLE_NAME: "+tableName);
		}
		return(res);
	}
	
	public Object executeMethod(Object object,Method method,Object []params,ErrorEx error, boolean accessToPrivateFields){
		Object res=null;
		if(object!=null){
			if(method!=null){
				try{
					if(accessToPrivateFields)
						method.setAccessible(true);
					res=method.invoke(object, params);
					Class clase=method.getReturnType();
					if(clase==void.class){
						res=new ExpressionVoid();
					}
				}
				catch(IllegalAccessException e){
					error.setError("INVALID_ATTRIBUTE","DESCRIPTION: Se ha producido un error al ejecutar el método '"+method.getName()+
							"' de la clase'"+object.getClass().getSimpleName()+"'","MESSAGE: "+e.getMessage());
				} catch (IllegalArgumentException e) {
					error.setError("INVALID_ATTRIBUTE","DESCRIPTION: Se ha producido un error al ejecutar el método '"+method.getName()+
							"' de la clase'"+object.getClass().getSimpleName()+"'","MESSAGE: "+e.getMessage());
				} catch (InvocationTargetException e) {
					error.setError("INVALID_ATTRIBUTE","DESCRIPTION: Se ha producido un error al ejecutar el método '"+method.getName()+
							"' de la clase'"+object.getClass().getSimpleName()+"'","MESSAGE: "+e.getMessage());
				}
			}
		} else {
			error.setError("EXECUTE_ERROR","DESCRIPTION: Null pointer exception","METHOD_NAME: "+method.getName());
		}
		return res;
	}
	
	public Object executeMethod(Object object,Method method,Object []params,ErrorEx error){
		return executeMethod(object, method, params, error, false);
	}
	
	public Object executeMethod(Object object,String methodName,Object []values,ErrorEx error, boolean accessToPrivateFields){
		Object res=null;
		Class []params;
		Method method;
		if(object!=null){
			params=getObjectClass(values);
			method=getMethod(object.getClass(),methodName,params);
			if(method!=null){
				res=executeMethod(object,method,values,error,accessToPrivateFields);
			}
			else 
				error.setError("INVALID_ATTRIBUTE","DESCRIPTION: No se ha encontrado el método","METHOD_NAME: "+getSignature(methodName,values));
		}else{
			error.setError("EXECUTE_ERROR","DESCRIPTION: Null pointer exception","METHOD_NAME: "+getSignature(methodName,values));
		}
		return(res);
		
	}
	
	public Object executeMethod(Object object, String methodName, Object[] values, ErrorEx error){
		return executeMethod(object, methodName, values, error, false);
	}
	
}
