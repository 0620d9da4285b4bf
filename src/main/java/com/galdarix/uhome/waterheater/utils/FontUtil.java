/*
 * Applies a typeface to views. The ViewGroup form recurses through the hierarchy to every leaf
 * view and sets the font on text views. The one-argument forms use the shared black typeface.
 * Typefaces live in public static fields shared across the process, and the getters return
 * whatever those fields hold.
 */
package com.galdarix.uhome.waterheater.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class FontUtil {
	public static Typeface mTypefaceBlack;
	public static Typeface mTypefaceBold;
	public static Typeface mTypefaceLight;
	public static Typeface mTypefaceMedium;

	private static void initlobbyFontsRes(Context ctx) {
	}

	/**
	 * 改变界面字体
	 */
	public static void changeFonts(View v) {
		changeFonts(v, mTypefaceBlack);
	}

	/**
	 * 改变界面字体
	 */
	public static void changeFonts(View v, Typeface mTypeface) {
		// With no typeface, the view is left unchanged.
		if (mTypeface == null) {
			initlobbyFontsRes(v.getContext());
			if (mTypeface == null) {
				return;
			}
		}
		// Only TextView and its subclasses get the typeface; other leaf views are skipped.
		if (v instanceof TextView) {
			((TextView) v).setTypeface(mTypeface);
		} else if (v instanceof Button) {
			((Button) v).setTypeface(mTypeface);
		} else if (v instanceof EditText) {
			((EditText) v).setTypeface(mTypeface);
		}
	}

	/**
	 * 改变界面字体
	 */
	public static void changeFonts(ViewGroup root) {
		changeFonts(root, mTypefaceBlack);
	}

	public static void changeFonts(ViewGroup root, Typeface mTypeface) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			// Nested groups recurse, so the whole subtree below root is covered. Root itself is
			// never passed to the single-view form.
			if (!(v instanceof ViewGroup)) {
				changeFonts(v, mTypeface);
			} else {
				changeFonts((ViewGroup) v, mTypeface);
			}
		}
	}

	/**
	 * Bold
	 */
	public static Typeface getDinBoldTypeface(Context context) {
		if (mTypefaceBold == null) {
			initlobbyFontsRes(context);
		}
		return mTypefaceBold;
	}

	/**
	 * Medium
	 */
	public static Typeface getDinMediumTypeface(Context context) {

		if (mTypefaceMedium == null) {
			initlobbyFontsRes(context);
		}
		return mTypefaceMedium;
	}

}
