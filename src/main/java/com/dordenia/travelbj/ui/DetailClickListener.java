/*
 * Rebuilds the ticket list when the "see all" control is clicked, showing the whole ticket set and
 * hiding that control.
 */
package com.dordenia.travelbj.ui;

import android.view.View;
import android.view.View.OnClickListener;

class DetailClickListener implements OnClickListener {
	final DetailActivity activity;

	DetailClickListener(DetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Old rows are cleared first, so showTickets does not append a second copy of the tickets
		// already shown.
		activity.ticketListLayout.removeAllViews();
		activity.showTickets(activity.tickets);
		activity.seeAllLayout.setVisibility(View.GONE);
	}
}
