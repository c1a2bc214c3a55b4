package com.mileno.SenseScreen_forfree.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Shows each drawable of the array in ThemeSetting's gallery.
 */
public class ImageAdapter extends BaseAdapter {
	Context mContext;
	int[] imageArray;

	public ImageAdapter(Context context, int[] imageArray) {
		mContext = context;
		this.imageArray = imageArray;
	}

	@Override
	public int getCount() {
		return imageArray.length;
	}

	@Override
	public Object getItem(int position) {
		return imageArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(imageArray[position]);
		imageView.setLayoutParams(new Gallery.LayoutParams(140, 140));
		return imageView;
	}
}
