/*
 * Resolves Android resource ids by name and type within the app's own package. It also loads PNG
 * images from a fixed folder on external storage as Bitmaps, BitmapDrawables or
 * NinePatchDrawables. Every typed id getter goes through getResourcesIdByName, which returns 0 for
 * a name it cannot find. The file loaders return null when storage is not mounted, the file is
 * absent or decoding fails, and each Drawable builder passes that null straight back.
 */
package cc.klw.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * @describe 读取Android Resources 资源文件工具类
 */
public final class ResourcesUtil {

	public static final String ANIM = "anim";
	public static final String DRAWABLE = "drawable";
	public static final String LAYOUT = "layout";
	public static final String ID = "id";
	public static final String COLOR = "color";
	public static final String DIMEN = "dimen";
	public static final String MIPMAP = "mipmap";
	public static final String STRING = "string";
	public static final String STYLE = "style";

	/**
	 * 根据资源类型和资源文件名，读取资源文件Id
	 */
	private static int getResourcesIdByName(Context context, String resType, String resourcesName) {
		Resources resources = context.getResources();
		// getIdentifier returns 0 when no resource of this type and name exists. The 0 is logged
		// and returned rather than thrown, so callers must check it.
		int id = resources.getIdentifier(resourcesName, resType, context.getPackageName());
		if (id == 0) {
			KlwLogUtil.e(resourcesName + "资源文件读取不到！");
		}
		return id;
	}

	public static int getAnimId(Context context, String animName) {
		return getResourcesIdByName(context, ANIM, animName);
	}

	public static int getDrawableId(Context context, String drawablesName) {
		return getResourcesIdByName(context, DRAWABLE, drawablesName);
	}

	public static int getLayoutId(Context context, String layoutName) {
		return getResourcesIdByName(context, LAYOUT, layoutName);
	}

	public static int getViewID(Context context, String viewId) {
		return getResourcesIdByName(context, ID, viewId);
	}

	public static int getColorId(Context context, String colorName) {
		return getResourcesIdByName(context, COLOR, colorName);
	}

	public static ColorStateList getColorState(Activity context, String colorName) {
		Resources resource = context.getBaseContext().getResources();
		// A missing color name yields id 0 here, and getColorStateList then throws
		// Resources.NotFoundException.
		ColorStateList csl = resource.getColorStateList(getColorId(context, colorName));
		return csl;
	}

	public static int getDimenId(Context context, String dimenName) {
		return getResourcesIdByName(context, DIMEN, dimenName);
	}

	public static int getMipmapId(Context context, String stringName) {
		return getResourcesIdByName(context, MIPMAP, stringName);
	}

	public static int getStringId(Context context, String stringName) {
		return getResourcesIdByName(context, STRING, stringName);
	}

	public static String getStringFormResouse(Context context, String stringName) {
		// A missing string name yields id 0, and getString(0) throws Resources.NotFoundException
		// instead of returning null.
		return context.getResources().getString(getStringId(context, stringName));
	}

	public static int getStyleId(Context context, String stringName) {
		return getResourcesIdByName(context, STYLE, stringName);
	}

	public static Drawable getDrawable(Context context, String name) {
		Drawable drawable = null;
		// Reads the "klwsdk_"-prefixed file at the 160 dpi baseline, so the image is scaled to the
		// screen density as in getBitmap below.
		Bitmap bitmap = getBitmap(context, name, DisplayMetrics.DENSITY_DEFAULT);
		if (bitmap != null) {
			drawable = new BitmapDrawable(bitmap);
		}
		return drawable;
	}

	public static NinePatchDrawable getNinePatchDrawable(Context context, String name) {
		NinePatchDrawable drawable = null;
		// Uses the unprefixed path and no density scaling, unlike the three-argument overload
		// below.
		Bitmap bitmap = getBitmap(name);
		if (bitmap != null) {
			// getNinePatchChunk gives null when the decoded PNG holds no compiled nine-patch data,
			// and the drawable is built with whatever it returns.
			byte[] chunk = bitmap.getNinePatchChunk();
			drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
		}
		return drawable;
	}

	public static NinePatchDrawable getNinePatchDrawable(Context context, String name, int inDensity) {
		final int density = filterDensity(inDensity);

		NinePatchDrawable drawable = null;
		Bitmap bitmap = getBitmap(context, name, density);
		if (bitmap != null) {
			byte[] chunk = bitmap.getNinePatchChunk();
			drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
		}
		return drawable;
	}

	/**
	 * Maps any density outside the six listed constants to DENSITY_DEFAULT (160). Example: 240
	 * (DENSITY_HIGH) is kept, while 640 (DENSITY_XXXHIGH) or 400 becomes 160.
	 */
	private static int filterDensity(int inDensity) {
		final int density;
		switch (inDensity) {
			case DisplayMetrics.DENSITY_HIGH:
			case DisplayMetrics.DENSITY_XXHIGH:
			case DisplayMetrics.DENSITY_LOW:
			case DisplayMetrics.DENSITY_MEDIUM:
			case DisplayMetrics.DENSITY_TV:
			case DisplayMetrics.DENSITY_XHIGH:
				density = inDensity;
				break;
			default:
				density = DisplayMetrics.DENSITY_DEFAULT;
				break;
		}
		return density;
	}

	public static Bitmap getBitmap(Context context, String name, int inDensity) {
		Bitmap bitmap = null;

		String sdState = Environment.getExternalStorageState();
		if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
			// 文件存放路径。
			StringBuilder filePath = new StringBuilder();
			// Path is <external storage>/klwgame/resource/klwsdk_<name>.png; for example, name
			// "bg" gives .../klwgame/resource/klwsdk_bg.png.
			filePath.append(Environment.getExternalStorageDirectory().getAbsolutePath())
					.append(File.separator).append("klwgame").append(File.separator).append("resource").append(File.separator).append("klwsdk_")
					.append(name).append(".png");
			File storageFile = new File(filePath.toString());
			if (storageFile.exists()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// With inDensity and inTargetDensity both set, decodeFile scales by their ratio. A
				// 100-pixel-wide file read at 160 on a 480 dpi screen decodes 300 pixels wide.
				opts.inDensity = inDensity;
				opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
				bitmap = BitmapFactory.decodeFile(filePath.toString(), opts);
			}
		}

		return bitmap;
	}

	/**
	 * 从外部存储读取图片
	 */
	public static Drawable getDrawable(String name) {
		Drawable drawable = null;
		Bitmap bitmap = getBitmap(name);
		if (bitmap != null) {
			drawable = new BitmapDrawable(bitmap);
		}
		return drawable;
	}

	public static Bitmap getBitmap(String name) {
		Bitmap bitmap = null;
		String sdState = Environment.getExternalStorageState();
		if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
			// 文件存放路径
			StringBuilder filePath = new StringBuilder();
			// Same folder as the density-aware loader but without the "klwsdk_" prefix, decoded at
			// the file's own pixel size.
			filePath.append(Environment.getExternalStorageDirectory().getAbsolutePath()).append(File.separator).append("klwgame").append(File.separator).append("resource").append(File.separator)
					.append(name).append(".png");
			File storageFile = new File(filePath.toString());
			if (storageFile.exists()) {
				bitmap = BitmapFactory.decodeFile(filePath.toString());
			}
		}

		return bitmap;
	}
}
