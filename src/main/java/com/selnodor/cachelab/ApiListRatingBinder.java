/*
 * Binds the rating cell of each online cache row itself and returns false for every other view, so
 * SimpleAdapter binds those cells the default way. A missing rating shows in gray, and a present
 * one is coloured by percentage.
 */
package com.selnodor.cachelab;

import android.view.View;
import android.widget.SimpleAdapter;
import android.widget.TextView;

class ApiListRatingBinder implements SimpleAdapter.ViewBinder {

	final CreateCacheActivity.APIListFragment fragment;

	ApiListRatingBinder(CreateCacheActivity.APIListFragment f) {
		fragment = f;
	}

	@Override
	public boolean setViewValue(View view, Object data,
			String textRepresentation) {

		int id = view.getId();
		switch (id) {
		case R.id.textView_create_cache_list_item_rating:
			TextView text = (TextView) view;
			if (data == null) {
				text.setTextColor(fragment.getResources().getColor(
						R.color.headline_gray));
				text.setText("N/A");
			} else {
				// The data must be a Double. Thresholds are strict: 91 is green, 90 is yellow, and
				// 70 is red. The value prints with no decimals, so 85.6 shows as "86 %".
				double val = (Double) data;
				if (val > 90)
					text.setTextColor(fragment.getResources().getColor(
							R.color.rating_green));
				else if (val > 70)
					text.setTextColor(fragment.getResources().getColor(
							R.color.rating_yellow));
				else
					text.setTextColor(fragment.getResources().getColor(
							R.color.rating_red));
				text.setText(String.format("%1.0f", val) + " %");
			}
			return true;
		}
		return false;
	}
}
