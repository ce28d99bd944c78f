/*
 * Builds every gallery view up front. createReflectedImages decodes each resource, stacks it above
 * a flipped copy of its lower half, fades that copy and stores one ImageView per id. getView
 * returns the stored view for a position and ignores convertView, so createReflectedImages must
 * run before the adapter is shown; until then every entry is null.
 */
package com.cyratia.book.TheQingmingFestival;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Serves the gallery's images, each with its mirrored reflection fading out below it.
 */
public class ImageAdapter extends BaseAdapter {
	/**
	 * Pixels of empty space left between the image and its reflection.
	 */
	private static final int REFLECTION_GAP = 4;
	private Context context;
	private Integer[] imageIds;
	private ImageView[] images;

	public ImageAdapter(Context context, Integer[] imageIds) {
		this.context = context;
		this.imageIds = imageIds;
		images = new ImageView[imageIds.length];
	}

	/**
	 * Draws each image over the lower half of its mirror image, faded by a gradient.
	 */
	public void createReflectedImages() {
		for (int i = 0; i < imageIds.length; i++) {
			Bitmap original = BitmapFactory.decodeResource(context.getResources(), imageIds[i]);
			int width = original.getWidth();
			int height = original.getHeight();

			Matrix matrix = new Matrix();
			matrix.preScale(1, -1);
			// Takes rows height/2 to height and flips them vertically, so the image's bottom edge
			// sits at the top of the reflection; a 100×80 image gives a 100×40 reflection.
			Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2, width, height / 2, matrix, false);
			// Canvas height is image plus gap plus half-height: for that 100×80 image, 80 + 4 + 40
			// = 124 rows.
			Bitmap reflected = Bitmap.createBitmap(width, height + REFLECTION_GAP + height / 2,
					Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(reflected);
			canvas.drawBitmap(original, 0, 0, null);
			canvas.drawBitmap(reflection, 0, height + REFLECTION_GAP, null);

			Paint paint = new Paint();
			// With DST_IN the rectangle keeps what is already drawn but scales its alpha by the
			// gradient's, from partly opaque at the image's bottom edge to fully transparent at
			// the canvas bottom; the gap rows were never drawn and stay transparent.
			paint.setShader(new LinearGradient(0, height, 0, reflected.getHeight(),
					0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, height, width, reflected.getHeight(), paint);

			ImageView imageView = new ImageView(context);
			imageView.setImageBitmap(reflected);
			images[i] = imageView;
		}
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return images[position];
	}
}
