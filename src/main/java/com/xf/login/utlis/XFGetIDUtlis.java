/*
 * Resolves resource IDs by name at runtime against the calling context's own package, so code can
 * find layouts, strings, drawables and other resources without compiling against that package's R
 * class. Each getter passes a fixed resource type to Resources.getIdentifier, which returns 0 when
 * no resource matches. Styleable int arrays are read by reflection on the nested R class instead.
 */
package com.xf.login.utlis;

import android.content.Context;

import java.lang.reflect.Field;

public class XFGetIDUtlis {

	public static int getLayoutId(Context context, String layout_name) {
		return context.getResources().getIdentifier(layout_name, "layout", context.getPackageName());
	}
	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
	public static int getStyleId(Context context, String name) {
		return context.getResources().getIdentifier(name, "style", context.getPackageName());
	}
	public static int getId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
	public static int getColorId(Context context, String name) {
		return context.getResources().getIdentifier(name, "color", context.getPackageName());
	}
	public static int getArrayId(Context context, String name) {
		return context.getResources().getIdentifier(name, "array", context.getPackageName());
	}
	public static int getRawId(Context context, String name) {
		return context.getResources().getIdentifier(name, "raw", context.getPackageName());
	}
	/**
	 * Yields a single int ID; the int[] form of a styleable entry comes from getStyleableArray.
	 */
	public static int getStyleable(Context context, String name) {
		return context.getResources().getIdentifier(name, "styleable", context.getPackageName());
	}

	/**
	 * Returns null when the R class, the nested class or the field cannot be found, because the
	 * helper swallows every exception.
	 */
	public static int[] getStyleableArray(Context context, String name){
		return getResourceIDsByName(name, "styleable", context.getPackageName());
	}

	// Looks up an int[] field of the nested R class (e.g. R$styleable) by reflection
	private static int[] getResourceIDsByName(String name, String className, String packageName){
        int[] ids = null;    
        try {            
            // The R class is loaded as packageName + ".R", so the context's package name must
            // match the package in which R was generated.
            Class rClass = Class.forName(packageName+".R");    
            Class[] classes = rClass.getClasses();             
            Class desireClass = null;                    
            for(int i=0; i<classes.length; ++i){    
                // Nested class names look like "com.x.R$styleable", which splits on '$' into
                // ["com.x.R", "styleable"]; index 1 is the simple name compared with className.
                String[] nameParts = classes[i].getName().split("\\$");
                if(nameParts.length >= 2 && nameParts[1].equals(className)){    
                    desireClass = classes[i];                    
                    break;    
                }    
            }                
            if(desireClass != null) {    
                Field field = desireClass.getField(name);    
                // The R fields are static, so Field.get ignores its argument and passing name has
                // no effect.
                ids = (int[]) field.get(name);    
            }        
        } catch (Exception e) {           
        }        
        return ids;    
    }
}
