/*
 * Serializes an object's own declared fields into a JSON object string by reflection, skipping
 * serialVersionUID. ArrayList-typed fields become JSON arrays; KInfo elements are expanded one
 * level into nested objects of their declared fields, and other elements are put as-is. Any
 * exception is logged and the result is null.
 */
package com.sdk.base.framework.utils.json;

import com.sdk.base.framework.bean.KInfo;
import com.sdk.base.framework.config.SdkConfig;
import com.sdk.base.framework.utils.log.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ObjectJsonConverter {
    private static final String tag = "com.sdk.base.framework.utils.json.ObjectJsonConverter";
    private static final boolean debug = SdkConfig.DEBUG;

    /**
     * Only fields declared on the runtime class are read, not inherited ones. A null ob throws
     * inside the try, so the method returns null.
     */
    public static String toJson(Object ob) {
        try {
            Class<?> clazz = Class.forName(ob.getClass().getName());
            Field[] fields = clazz.getDeclaredFields();
            JSONObject json = new JSONObject();
            for (int j = 0; j < fields.length; j++) {
                Field field = fields[j];
                field.setAccessible(true);
                String name = field.getName();
                if (!"serialVersionUID".equals(name)) {
                    Object value = field.get(ob);
                    // The match is on the declared type being exactly ArrayList, so fields
                    // declared as List or another collection go to the else branch and are put
                    // directly.
                    if (field.getType().equals(ArrayList.class)) {
                        ArrayList<?> args = (ArrayList) value;
                        JSONArray jsArray = new JSONArray();
                        // A null list still produces an empty JSON array under the field name.
                        if (args != null) {
                            for (int i = 0; i < args.size(); i++) {
                                Object object = args.get(i);
                                // A null element throws here and aborts the whole conversion, so
                                // the method returns null.
                                Class<?> fClazz = object.getClass();
                                // KInfo entries are expanded field by field into a nested object
                                if (fClazz.equals(KInfo.class)) {
                                    Field[] fFields = fClazz.getDeclaredFields();
                                    JSONObject fJson = new JSONObject();
                                    for (int k = 0; k < fFields.length; k++) {
                                        Field fField = fFields[k];
                                        fField.setAccessible(true);
                                        // Unlike the outer loop, no serialVersionUID filter
                                        // applies here, so every declared KInfo field is written,
                                        // and its values are put without further expansion.
                                        fJson.put(fField.getName(), fField.get(object));
                                    }
                                    jsArray.put(fJson);
                                } else {
                                    jsArray.put(object);
                                }
                            }
                        }
                        json.put(name, jsArray);
                    } else {
                        // JSONObject.put with a null value removes the key, so null fields are
                        // left out of the output.
                        json.put(name, value);
                    }
                }
            }
            return json.toString();
        } catch (Exception e) {
            LogUtil.error(tag, e.getMessage(), debug);
        }
        return null;
    }
}
