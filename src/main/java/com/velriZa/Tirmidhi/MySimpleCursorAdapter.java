/*
 * Binds the mapped columns through SimpleCursorAdapter, then sets the row's icon from the flag
 * column: the value 1 shows the star drawable, and any other value shows nonstar.
 */
package com.velriZa.Tirmidhi;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

/**
 * SimpleCursorAdapter that also shows the row's flag in R.id.icon: star when the hadith is
 * starred, nonstar otherwise. The cursor must hold the flag column.
 */
public class MySimpleCursorAdapter extends SimpleCursorAdapter {

	public MySimpleCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		int flag = cursor.getInt(cursor.getColumnIndex(Constants.FLAG));
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		// Every bind sets the icon again, so a recycled row view never keeps the previous row's
		// star.
		icon.setImageResource(flag == 1 ? R.drawable.star : R.drawable.nonstar);
	}
}
