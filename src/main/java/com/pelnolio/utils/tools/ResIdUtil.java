/*
 * Looks up resource ids by name in the context's own package, with one method per resource type
 * (layout, string, drawable, style, id, color, array), each calling Resources.getIdentifier with
 * that type.
 */
package com.pelnolio.utils.tools;

import android.content.Context;

public class ResIdUtil {


        /**
         * The name is the bare entry name, for example "main" for R.layout.main. getIdentifier
         * returns 0 when no resource of that name and type exists, so callers must treat 0 as not
         * found.
         */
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
}
