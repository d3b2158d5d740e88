package com.calmeno.common.commonutils;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericUtil {

    /**
     * Creates an instance of the type argument at index that host's class gives its generic base
     * class, through its no-argument constructor. Null when there is none or it can't be created.
     */
    public static Object getInstance(Object host, int index) {
        Class<?> cls = host.getClass();
        while (cls != null && cls != Object.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (index < args.length && args[index] instanceof Class) {
                    try {
                        Constructor<?> constructor = ((Class<?>) args[index]).getDeclaredConstructor();
                        constructor.setAccessible(true);
                        return constructor.newInstance();
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
            cls = cls.getSuperclass();
        }
        return null;
    }
}
