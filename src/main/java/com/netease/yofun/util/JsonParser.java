/*
 * Fills a new instance of a class from JSON text by reflection. Only fields that carry both Expose
 * and SerializedName take part, looked up by their serialized name across the class and its
 * superclasses. Strings, primitives and boxed java.lang numbers and booleans are set directly.
 * Other object fields and list elements recurse through fromJson, and list fields become
 * ArrayLists. Any failure that isn't caught inside the loop is logged and makes the whole result
 * null.
 */
package com.netease.yofun.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.yofun.external.Lgs;
import com.netease.yofun.network.annotation.Expose;
import com.netease.yofun.network.annotation.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json转Java对象
 */

public class JsonParser {

    @Nullable
    public static <T> T fromJson(final String json, final Class<?> cls) {
        if (TextUtils.isEmpty(json) || cls == null) {
            return null;
        }

        try {
            // 获取类的所有字段
            final Field[] allFields = cls.getDeclaredFields();
            final HashMap<String, Field> fieldAttrHashMap = new HashMap<>();

            // 遍历注解字段，保存到 HashMap
            for (final Field field : allFields) {
                if (field.isAnnotationPresent(Expose.class) && field.isAnnotationPresent
                        (SerializedName.class)) {
                    final String annoAttr = field.getAnnotation(SerializedName.class).value();
                    // A duplicate serialized name keeps the last field put. Superclass fields are
                    // added after the class's own fields, so they win on a clash.
                    fieldAttrHashMap.put(annoAttr, field);
                }
            }

            // 遍历父类字段
            collectAnnotatedFields(cls, fieldAttrHashMap);

            // new 出 cls 类
            Object result = cls.newInstance();
            JSONObject jsonObject = new JSONObject(json);

            // 遍历所有 key
            for (final Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {

                final String key = iterator.next().toString();
                if (TextUtils.isEmpty(key) || !fieldAttrHashMap.containsKey(key)) {
                    continue;
                }

                final Field field = fieldAttrHashMap.get(key);
                final Class<?> returnType = field.getType();
                field.setAccessible(true);

                // 非 List 类型
                if (!returnType.isAssignableFrom(ArrayList.class)) {
                    try {
                        if (jsonObject.isNull(key)) {
                            // A JSON null leaves the field at its default.
                            continue;
                        }
                        if (returnType.isPrimitive() || returnType.getName().equals(String
                                .class.getName())) {
                            // The JSON value is stored as is, so its type must fit the field. A
                            // JSON number 3 fills an int field, but the string "3" makes field.set
                            // throw, and that failure ends the whole parse with null.
                            field.set(result, jsonObject.get(key));
                        } else if (returnType == Boolean.class || Number.class.isAssignableFrom
                                (returnType) && returnType.getName().startsWith("java.lang.")) {
                            // Boxed numbers and booleans are read from the value's text.
                            field.set(result, returnType.getMethod("valueOf", String.class)
                                    .invoke(null, jsonObject.getString(key)));
                        } else {
                            // 递归调用，遍历子对象
                            field.set(result, fromJson(jsonObject.getString(key),
                                    returnType));
                        }
                    } catch (final JSONException ignored) {
                        // Reached when reading the value throws a JSONException; the field is set
                        // to null.
                        field.set(result, null);
                    }
                } else {
                    // 特殊类型，List<>类型等
                    final Type genericType = field.getGenericType();
                    // Any type an ArrayList can be assigned to takes this branch, such as List or
                    // Collection. Without a type argument, as with a raw List, the key is skipped.
                    if (null == genericType || !(genericType instanceof
                            ParameterizedType)) {
                        continue;
                    }

                    // 泛型的类型参数
                    final ParameterizedType pt = (ParameterizedType) genericType;
                    // The first type argument has to be a plain class; List<Item> gives Item.
                    final Class<?> genericClazz = (Class<?>) pt
                            .getActualTypeArguments()[0];

                    // The field's type is ArrayList or a type it implements, so an ArrayList fits.
                    final Method add = ArrayList.class.getDeclaredMethod("add", Object.class);
                    final Object listInstance = new ArrayList<>();
                    // Empty strings and elements that fail to parse are left out of the list; a
                    // null or a value that is no array gives an empty list.
                    final JSONArray jsonArray = jsonObject.optJSONArray(key);
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        // A type argument is never primitive, so in practice this is the String
                        // case. Every other element type goes through fromJson, so its elements
                        // must be JSON objects, and a List<Integer> comes back empty.
                        if (genericClazz.isPrimitive() || genericClazz.getName().equals
                                (String.class.getName())) {
                            final String value = jsonArray.optString(i);
                            if (!TextUtils.isEmpty(value)) {
                                add.invoke(listInstance, value);
                            }
                        } else {
                            final Object obj = fromJson(jsonArray.optString(i), genericClazz);
                            if (obj != null) {
                                add.invoke(listInstance, obj);
                            }
                        }
                    }
                    // The field gets a new list even when nothing was added.
                    field.set(result, listInstance);
                }
            }

            return (T) result;
        } catch (final Exception e) {
            Lgs.e(e);
        }

        return null;
    }

    /**
     * Walks from the superclass up to, but not including, Object, adding each annotated field
     * under its serialized name.
     */
    private static void collectAnnotatedFields(final Class<?> clazz, final HashMap<String, Field>
            fieldAttrHashMap) {
        Class<?> supCls = clazz.getSuperclass();
        while (supCls != Object.class) {
            final Field[] allFields = supCls.getDeclaredFields();
            for (final Field field : allFields) {
                if (field.isAnnotationPresent(Expose.class) && field.isAnnotationPresent
                        (SerializedName.class)) {
                    final String annoAttr = field.getAnnotation(SerializedName.class).value();
                    fieldAttrHashMap.put(annoAttr, field);
                }
            }
            supCls = supCls.getSuperclass();
        }
    }
}
