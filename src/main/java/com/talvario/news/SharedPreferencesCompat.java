/*
 * Saves a SharedPreferences editor's changes with apply() when the Editor type has that method,
 * and with commit() otherwise. The reflective lookup runs once, at class initialization, and its
 * result is cached in a static field.
 */
package com.talvario.news;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*Usa apply() si esta disponible en la version de Android y si no commit()*/
public class SharedPreferencesCompat {
    private static final Method sApplyMethod = findApplyMethod();

    private static Method findApplyMethod() {
        try {
            Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
            return cls.getMethod("apply");
        } catch (NoSuchMethodException ignored) {
        }
        // Null tells apply() to use commit().
        return null;
    }

    public static void apply(SharedPreferences.Editor editor) {
        if (sApplyMethod != null) {
            try {
                sApplyMethod.invoke(editor);
                // Returning here skips commit so the edit is not written twice.
                return;
            } catch (InvocationTargetException ignored) {
            } catch (IllegalAccessException ignored) {
            }
        }
        // Also reached when invoking apply() throws.
        editor.commit();
    }
}
