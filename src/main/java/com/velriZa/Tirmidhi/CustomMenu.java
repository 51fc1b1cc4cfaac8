/*
 * Builds a bottom popup grid of icon-and-caption items and reports a tapped item to the listener
 * given at construction. Callers set the items and layout options, then call show with a view
 * whose window hosts the popup. Each show rebuilds the whole grid from the current list, and hide
 * dismisses it. The popup field is the shared state: isShowing reads it, setMenuItems refuses
 * changes while it is up, and each item's click handler can hide it before notifying the listener.
 */
package com.velriZa.Tirmidhi;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A menu shown as a popup grid at the bottom of the screen (layout custom_menu), one icon and
 * caption per item (layout custom_menu_item), a set number of items per line in each
 * orientation. A tap on an item hands it to the listener.
 */
public class CustomMenu {

	public interface OnMenuItemSelectedListener {
		public void MenuItemSelectedEvent(CustomMenuItem selection);
	}

	private final Context context;
	private final OnMenuItemSelectedListener listener;
	private final LayoutInflater inflater;
	private ArrayList<CustomMenuItem> menuItems = new ArrayList<CustomMenuItem>();
	private PopupWindow popup;
	/**
	 * When true, a tap dismisses the popup before the listener runs, so the listener sees the menu
	 * already closed.
	 */
	private boolean hideOnSelect = true;
	private int itemsPerLinePortrait = 4;
	private int itemsPerLineLandscape = 8;

	public CustomMenu(Context context, OnMenuItemSelectedListener listener,
			LayoutInflater inflater) {
		this.context = context;
		this.listener = listener;
		this.inflater = inflater;
	}

	public void setHideOnSelect(boolean hideOnSelect) {
		this.hideOnSelect = hideOnSelect;
	}

	public void setItemsPerLineInPortraitOrientation(int count) {
		itemsPerLinePortrait = count;
	}

	public void setItemsPerLineInLandscapeOrientation(int count) {
		itemsPerLineLandscape = count;
	}

	/**
	 * Throws while the menu is showing: the shown grid was built from the old items.
	 */
	public void setMenuItems(ArrayList<CustomMenuItem> items) throws Exception {
		if (isShowing()) {
			throw new Exception("The menu items can not change while the menu is showing");
		}
		menuItems = items;
	}

	public boolean isShowing() {
		return popup != null && popup.isShowing();
	}

	/**
	 * Builds the grid from the items as they are now, so a changed caption shows, and opens it
	 * at the bottom of the anchor's window.
	 */
	public void show(View anchor) {
		boolean landscape = context.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE;
		// The orientation is read at each show, so a rotation between shows changes the grid: with
		// 8 items and the defaults, portrait gives two rows of 4 and landscape one row of 8.
		int perLine = landscape ? itemsPerLineLandscape : itemsPerLinePortrait;
		TableLayout table = (TableLayout) inflater.inflate(R.layout.custom_menu, null);
		TableRow row = null;
		for (int i = 0; i < menuItems.size(); i++) {
			// A new row starts at every multiple of perLine; with perLine 4, items 0 and 4 open
			// rows, so row is never null when the first item is added.
			if (i % perLine == 0) {
				row = new TableRow(context);
				table.addView(row);
			}
			final CustomMenuItem item = menuItems.get(i);
			View itemView = inflater.inflate(R.layout.custom_menu_item, row, false);
			((ImageView) itemView.findViewById(R.id.custom_menu_item_icon))
					.setImageResource(item.getImageResourceId());
			((TextView) itemView.findViewById(R.id.custom_menu_item_caption))
					.setText(item.getCaption());
			itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (hideOnSelect) {
						hide();
					}
					listener.MenuItemSelectedEvent(item);
				}
			});
			row.addView(itemView);
		}
		popup = new PopupWindow(table, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	public void hide() {
		if (isShowing()) {
			popup.dismiss();
		}
	}
}
