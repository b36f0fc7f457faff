/*
 * Shrinks, loads and rotates Android bitmaps using static methods that share no state. Both decode
 * paths first read only the image bounds, derive a sample size from them, then decode the reduced
 * bitmap. compressToSizeInKb then lowers JPEG quality until the bytes fit. getOrientationFromPath
 * reads the EXIF orientation tag, whose rotation values are the ones rotateImage accepts.
 */
package com.syvadex.utility.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ImageUtils 
{	
	/**
	 * Returns the input array itself when it is within maxKbSize * 1024 bytes. Otherwise it
	 * decodes a downsampled copy near 800x600 and re-encodes it as JPEG at qualities 90, 80, ...
	 * 10 until it fits, or gives the quality 10 copy if none does. Returns null if the bytes
	 * cannot be decoded.
	 */
	public static byte[] compressToSizeInKb(byte[] image, int maxKbSize) throws IOException {
		
		int quality = 90;
		int maxImageSize = (1024 * maxKbSize);
		byte[] sizedImage = null;
		Bitmap bitmap = null;
		
		if (image == null)
		{
			throw new IllegalArgumentException("ImageUtils.compressToSizeInKb - image cannot be null");
		}
	 
		ByteArrayOutputStream bao = new ByteArrayOutputStream(maxImageSize);

		if (image.length > maxImageSize) {
			bitmap = decodeSampledBitmapFromResource(image, image.length, 800, 600);			
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bao);
				while (bao.size() > maxImageSize) {
					quality -= 10;
					if (quality < 10) {
						break;
					}
					// reset drops the previous attempt, so the size check measures only the
					// current encoding.
					bao.reset();
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bao);
				}
				sizedImage = bao.toByteArray();
				// The bitmap is recycled once its bytes are copied out, since the bitmap itself is
				// never returned.
				bitmap.recycle();
			}	
			bao.flush();
		} else {
			// Small inputs come back as the same array, still in their original format.
			sizedImage = image;
		}
		return sizedImage;
	}
	

	/**
	 * Starts from the shorter side divided by its target side, then raises the factor until the
	 * sampled pixel count is at most twice the target area. Returns 1 if the image already fits
	 * the box. Example: 4000x3000 with 250x190 gives round(3000/190)=16, and 12,000,000/256=46,875
	 * is below 250*190*2=95,000, so 16 is kept.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int requiredWidth, int requiredHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > requiredHeight || width > requiredWidth) {

			if (width > height) {
				inSampleSize = Math.round((float) height / requiredHeight);
			} else {
				inSampleSize = Math.round((float) width / requiredWidth);
			}

			final float currentPixels = height * width;

			final float maxPixelCount = requiredWidth * requiredHeight * 2;

			while (currentPixels / (inSampleSize * inSampleSize) > maxPixelCount) {
				inSampleSize++;
			}
		}

		return inSampleSize;
	}

	/**
	 * Takes the smaller of the two rounded ratios, so the side closer to its target is shrunk
	 * less. Example: 4000x2000 with 800x600 gives ratios 3 and 5, so 3 is used.
	 */
	private static int calculateInSampleSizeFromRatio(
			BitmapFactory.Options opt, int reqWidth, int reqHeight) {

		final int height = opt.outHeight;
		final int width = opt.outWidth;
		int inSampleSize = 1;
		int widthRatio, heightRatio;

		if (height > reqHeight || width > reqWidth) {

			heightRatio = Math.round((float) height / (float) reqHeight);
			widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	private static Bitmap decodeSampledBitmapFromResource(byte[] image,
			int size, int reqWidth, int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass only fills outWidth and outHeight without allocating pixels, and it must be
		// switched off before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(image, 0, size, options);

		options.inSampleSize = calculateInSampleSizeFromRatio(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(image, 0, size, options);
	}
	
	public static int getOrientationFromPath(String path) throws IOException 
	{		
		if (TextUtils.isEmpty(path))
		{
			throw new IllegalArgumentException("ImageUtils.getOrientationFromPath - path cannot be null or empty");
		}
		
		ExifInterface exif = new ExifInterface(path);
		// Defaults to 1, normal orientation, when the tag is absent.
		return exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
	}
	
	public static Bitmap getPhotoFromPath(String path) 
	{
		if (TextUtils.isEmpty(path))
		{
			throw new IllegalArgumentException("ImageUtils.getPhotoFromPath - path cannot be null or empty");
		}

		int requiredWidth = 250;
		int requiredHeight = 190;

		BitmapFactory.Options bfOptions = new BitmapFactory.Options();
		bfOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bfOptions);

		// Calculate inSampleSize
		bfOptions.inSampleSize = calculateInSampleSize(bfOptions, requiredWidth, requiredHeight);

		// Decode bitmap with inSampleSize set
		bfOptions.inJustDecodeBounds = false;
		Bitmap photo = BitmapFactory.decodeFile(path, bfOptions);
	
		return photo;
	}
	
	public static Bitmap rotateImage(Bitmap image, int orientation) 
	{		
		Bitmap rotatedBitmap = null;
		
		if (image == null)
		{
			throw new IllegalArgumentException("ImageUtils.rotateImage - Bitmap cannot be null");
		}
		
		// Normal or mirrored orientations throw, so callers must check the value before calling.
		if (orientation != ExifInterface.ORIENTATION_ROTATE_90 &&
			orientation != ExifInterface.ORIENTATION_ROTATE_180 &&
			orientation != ExifInterface.ORIENTATION_ROTATE_270)
		{
			throw new IllegalArgumentException("ImageUtils.rotateImage - Invalid orientation");
		}
		
		Matrix matrix = new Matrix();

		if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
		{
			matrix.postRotate(90);
		}
		else if (orientation ==  ExifInterface.ORIENTATION_ROTATE_180)
		{
			matrix.postRotate(180);
		}
		else if (orientation ==  ExifInterface.ORIENTATION_ROTATE_270)
		{
			matrix.postRotate(270);
		}

		// Builds a new filtered bitmap; the input bitmap is not recycled here.
		rotatedBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
		
		return rotatedBitmap;
	}
}
