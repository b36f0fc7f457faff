/*
 * Loads typefaces from the app's assets and caches them by name in a static map, so repeat
 * requests reuse one Typeface; setCustomFont applies one to a TextView.
 */
package com.syvadex.arsconsumerui.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class FontUtilsHelper {
    private static Map<String, Typeface> mTypefaceMap = new HashMap<>();

    public static Typeface getFonts(Context context, String fontName) {
        Typeface typeface = mTypefaceMap.get(fontName);
        if (typeface == null) {
            try {
                // For example "Bold" loads fonts/Bold.ttf; on failure null is returned and nothing
                // is cached, so later calls try again.
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf");
            } catch (Exception e) {
                return null;
            }
            mTypefaceMap.put(fontName, typeface);
        }
        return typeface;
    }


    public static void setCustomFont(TextView tv, String fontName, Context context) {
        if (fontName != null) {
            Typeface typeface = getFonts(context, fontName);
            // A null name or a failed load leaves the TextView's typeface as it was.
            if (typeface != null) {
                tv.setTypeface(typeface);
            }
        }
    }
}
