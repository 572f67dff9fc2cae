/*
 * Resolves resource ids by name at run time against the calling context's package, so code can
 * reach layouts, views, styles and other resources without compile-time R references. Most methods
 * are a single call to Resources.getIdentifier with a fixed resource type, and that call returns 0
 * when no resource of the given name and type exists. The styleable array lookup works
 * differently: it finds the R class by reflection and reads an int[] field, returning null if any
 * step fails.
 */
package com.xf.antiaddiction.utlis;

import android.content.Context;

import java.lang.reflect.Field;

public class XFGetIDUtlis {

    public static int getLayoutId(Context mContext, String layout) {
        // Returns 0 if no layout by that name exists in the context's package.
        return mContext.getResources().getIdentifier(layout, "layout", mContext.getPackageName());
    }

    public static int getStringId(Context mContext, String string) {
        return mContext.getResources().getIdentifier(string, "string", mContext.getPackageName());
    }

    public static int getDrawableId(Context mContext, String drawable) {
        return mContext.getResources().getIdentifier(drawable, "drawable", mContext.getPackageName());
    }

    public static int getStyleId(Context mContext, String style) {
        return mContext.getResources().getIdentifier(style, "style", mContext.getPackageName());
    }

    public static int getId(Context mContext, String id) {
        return mContext.getResources().getIdentifier(id, "id", mContext.getPackageName());
    }

    public static int getColorId(Context mContext, String color) {
        return mContext.getResources().getIdentifier(color, "color", mContext.getPackageName());
    }

    public static int getArrayId(Context mContext, String array) {
        return mContext.getResources().getIdentifier(array, "array", mContext.getPackageName());
    }

    public static int getRawId(Context mContext, String raw) {
        return mContext.getResources().getIdentifier(raw, "raw", mContext.getPackageName());
    }

    public static int getStyleable(Context mContext, String name){
        return mContext.getResources().getIdentifier(name, "styleable", mContext.getPackageName());
    }

    public static int[] getStyleableArray(Context mContext, String name){
        // Styleable entries are int arrays, so they are read from R by reflection rather than
        // through getIdentifier.
        return getResourceIDsByName(name, "styleable", mContext.getPackageName());
    }

    // 通过反射读取 <packageName>.R 中指定内部类的 int[] 字段，失败时返回 null
    private static int[] getResourceIDsByName(String variableName, String className, String packageName){
        int[] id = null;
        try {
            // Loads the R class of the given package, for example com.example.app.R. A
            // ClassNotFoundException lands in the catch and leaves the result null.
            Class clz = Class.forName(packageName + ".R");
            Class[] sArray = clz.getClasses();
            Class cla = null;
            for (int i = 0; i < sArray.length; i++) {
                // Nested class names have the form outer$inner, so splitting on the literal dollar
                // sign turns R$styleable into [..R, styleable]. The second part is then compared
                // to the wanted kind.
                String[] sStr = sArray[i].getName().split("\\$");
                if (sStr.length >= 2) {
                    if (sStr[1].equals(className)) {
                        cla = sArray[i];
                        break;
                    }
                }
            }
            if (cla != null) {
                Field field = cla.getField(variableName);
                // The field is static, so the object passed to get is ignored. If the field is not
                // an int[], the ClassCastException also falls into the catch and null is returned.
                id = (int[]) field.get(variableName);
            }
        } catch (Exception e) {
        }
        return id;
    }

}
