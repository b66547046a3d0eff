/*
 * Looks up resource ids by reflection on the app's generated R class, named as the context's
 * package name plus ".R". The public static strings give the nested class names that callers pass
 * in.
 */
package com.calvirio.sdk.utils;

import android.content.Context;

public class ResourceManager {
	private static String TAG = ResourceManager.class.getName();
	public static String id = "id";
	public static String style = "style";
	public static String string = "string";
	public static String layout = "layout";
	public static String anim = "anim";
	public static String dimen = "dimen";
	public static String drawable = "drawable";
	public static String array = "array";
	public static String raw = "raw";
	public static String color = "color";

	/**
	 * Finds the nested class whose name after "$" equals className, so "layout" matches R$layout,
	 * then reads its static int field name. Returns 0 when R, the nested class or the field cannot
	 * be found or read; those failures are only logged.
	 */
	public static final int getIdByName(Context context, String className,
			String name) {
		String packageName = context.getPackageName();
		Class<?> r = null;
		// This local id hides the static field id of the same name.
		int id = 0;
		try {
			r = Class.forName(packageName + ".R");

			Class<?>[] classes = r.getClasses();
			Class<?> desireClass = null;

			for (int i = 0; i < classes.length; ++i) {
				// Nested class names look like com.example.R$string, so element 1 of the split is
				// the part after "$".
				if (classes[i].getName().split("\\$")[1].equals(className)) {
					desireClass = classes[i];

					break;
				}
			}

			if (desireClass != null)
				id = desireClass.getField(name).getInt(desireClass);
		} catch (ClassNotFoundException e) {
			Logger.e(TAG, "e:" + e.getMessage());
		} catch (IllegalArgumentException e) {
			Logger.e(TAG, "e:" + e.getMessage());
		} catch (SecurityException e) {
			Logger.e(TAG, "e:" + e.getMessage());
		} catch (IllegalAccessException e) {
			Logger.e(TAG, "e:" + e.getMessage());
		} catch (NoSuchFieldException e) {
			Logger.e(TAG, "e:" + e.getMessage());
		}

		return id;
	}

    /**
     * Get the value of a styleable int[] from the application's R class.
     *
     * @param context
     * @param className
     *            The name of the inner R class to search.
     * @param name
     *            The name of the styleable's int[] to retrieve.
     * @return The array of ids that match the set.
     */
    public static int[] getIdsByName(Context context, String className,
                                     String name) {
        String packageName = context.getPackageName();
        Class<?> r = null;
        int[] ids = null;
        try {
            r = Class.forName(packageName + ".R");
            Class<?>[] classes = r.getClasses();
            Class<?> desireClass = null;
            for (int i = 0; i < classes.length; ++i) {
                if (classes[i].getName().split("\\$")[1]
                        .equals(className)) {
                    desireClass = classes[i];
                    break;
                }
            }
            // Returns null for an absent nested class, a null field or a non-array field;
            // otherwise the array is cast to int[], the type styleable entries have.
            if (desireClass == null
                    || desireClass.getField(name).get(desireClass) == null
                    || !desireClass.getField(name).get(desireClass).getClass()
                    .isArray())
                return null;

            ids = (int[]) desireClass.getField(name).get(desireClass);

        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "e:" + e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "e:" + e.getMessage());
        } catch (SecurityException e) {
            Logger.e(TAG, "e:" + e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.e(TAG, "e:" + e.getMessage());
        } catch (NoSuchFieldException e) {
            Logger.e(TAG, "e:" + e.getMessage());
        }

        return ids;
    }
}
