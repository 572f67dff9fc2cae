/*
 * Creates objects by class name at run time.
 */
package com.pelnolio.utils.tools;

/**
 * 反射工具：按类名创建模块实例
 */
public class ReflectTool {

    /**
     * 以 (String) 构造方法创建 className 的实例，失败返回 null
     */
    public static Object regInstance(String className, String arg) {
        try {
            // This needs a public constructor taking exactly one String; any other shape throws
            // and ends in the null return.
            return Class.forName(className).getConstructor(String.class).newInstance(arg);
        } catch (Exception e) {
            Print.log("regInstance " + className + " failed: " + e);
            return null;
        }
    }
}
