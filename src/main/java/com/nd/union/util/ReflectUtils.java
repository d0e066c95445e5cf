/*
 * Creates objects and calls methods by reflection, caching Class and Method lookups in one static
 * map. Keys are either a class name or a signature built from the class name, method name and
 * parameter type names. Entries are weak references, so a collected entry is looked up again and
 * replaced. Each constructor or method found is made accessible, so private members can be
 * reached. Each failure is printed and turned into a null return, which callers cannot tell apart
 * from a method returning null or void.
 */
package com.nd.union.util;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ReflectUtils {

    /**
     * Holds Class values and Method values under different keys, and readers check the type with
     * instanceof before casting. Signature keys contain a parenthesis, so they cannot equal a
     * class-name key.
     */
    private static Map<String, WeakReference<Object>> weakReferences = new HashMap<String, WeakReference<Object>>();
    
    public static Object constructReflectObject(String className, Class<?>[] parameterTypes, Object... objects) {
    	
    	WeakReference<Object> reference = weakReferences.get(className);
    	try {
	    	Object cacheClass = null;
	    	if(reference != null) {
	    		cacheClass = reference.get();
	    	}
	    	// Refreshes the entry when it was never cached or its referent has been collected.
	    	if(cacheClass == null || !(cacheClass instanceof Class<?>)) {
	    		cacheClass = Class.forName(className);
	    		weakReferences.put(className, new WeakReference<Object>(cacheClass));
	    	}
	    	Class<?> clazz = (Class<?>) cacheClass;
	    	
	    	// Only constructors declared by this class itself are found. parameterTypes must match
	    	// exactly, and objects must fit them; otherwise newInstance throws and null is
	    	// returned.
	    	Constructor<?> declaredConstructor = clazz.getDeclaredConstructor(parameterTypes);
	    	declaredConstructor.setAccessible(true);
	    	return declaredConstructor.newInstance(objects);
	    	
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    	
    }

    public static Object callReflectMethod(Object object, String methodName, Class<?>[] parameterTypes, Object... args) {
        // A null target returns null without touching the cache.
        if (object == null) {
            return null;
        }
        Method method = null;
        Object result = null;

        // Keys use the runtime class, so the same method name on a subclass gets its own entry.
        String className = object.getClass().getName();
        String methodSginature = getMethodSignature(className, methodName, parameterTypes);
        WeakReference<Object> methodReference = weakReferences.get(methodSginature);
        try {
            if (methodReference != null) {
                Object cacheMethod = methodReference.get();
                if (cacheMethod instanceof Method) {
                    method = (Method) cacheMethod;
                    result = method.invoke(object, args);
                     return result;
                }
            }

            // 减少反射查询数量
            Class<?> clazz = null;
            WeakReference<Object> reference = weakReferences.get(className);
            Object cacheClass = reference != null ? reference.get() : null;
            if (cacheClass instanceof Class<?>) {
                clazz = (Class<?>) cacheClass;
            } else {
                clazz = object.getClass();
                weakReferences.put(className, new WeakReference<Object>(clazz));
            }

            // Only methods declared on the runtime class are found, not inherited ones, so a
            // superclass method called through a subclass instance fails and returns null. A null
            // parameterTypes is treated as no parameters.
            method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            weakReferences.put(methodSginature, new WeakReference<Object>(method));
            result = method.invoke(object, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Object callStaticReflectMethod(String className, String methodName, Class<?>[] parameterTypes, Object... args) {
        Method method = null;
        Object result = null;

        String methodSginature = getMethodSignature(className, methodName, parameterTypes);
        WeakReference<Object> methodReference = weakReferences.get(methodSginature);
        try {
            if (methodReference != null) {
                Object cacheMethod = methodReference.get();
                if (cacheMethod instanceof Method) {
                    method = (Method) cacheMethod;
                    // The receiver is null, so a non-static method throws NullPointerException,
                    // which is caught and yields null.
                    result = method.invoke(null, args);
                    return result;
                }
            }
            Class<?> clazz = null;
            WeakReference<Object> reference = weakReferences.get(className);
            Object cacheClass = reference != null ? reference.get() : null;
            if (cacheClass instanceof Class<?>) {
                clazz = (Class<?>) cacheClass;
            } else {
                clazz = Class.forName(className);
                weakReferences.put(className, new WeakReference<Object>(clazz));
            }
            method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            weakReferences.put(methodSginature, new WeakReference<Object>(method));
            result = method.invoke(null, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Example: class a.B, method run and types {String.class, int.class} give
     * "a.B.run(java.lang.String,int)". Null or empty types give "a.B.run()", and null entries are
     * skipped.
     */
    private static String getMethodSignature(String className, String methodName, Class<?>[] parameterTypes) {
        StringBuilder sb = new StringBuilder();
        sb.append(className);
        sb.append(".");
        sb.append(methodName);
        sb.append("(");
        boolean isExistParameter = false;
        if (parameterTypes != null) {
            for (Class<?> clazz : parameterTypes) {
                if (clazz != null) {
                    isExistParameter = true;
                    sb.append(clazz.getName());
                    sb.append(",");
                }
            }
        }
        if (isExistParameter) {
            // Drops the comma after the last type name.
            sb.setLength(sb.length() - 1);
        }
        sb.append(")");
        return sb.toString();

    }
}
