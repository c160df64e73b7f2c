/*
 * A ticket row inflated from ticket_item into itself. bind copies the TicketInfo strings into the
 * row's text views and keeps orderUrl. A tap on ticket_order opens that url through WebActivity.
 * bind must run before the tap, or orderUrl is still null.
 */
package com.dordenia.travelbj.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordenia.travelbj.R;
import com.dordenia.travelbj.model.TicketInfo;
import com.dordenia.travelbj.ui.WebActivity;

/**
 * One ticket row of the detail screen: policy name, notice, order price and list price, and an
 * order control that opens the ticket's order page.
 */
public class TicketView extends LinearLayout implements View.OnClickListener {
    private String orderUrl;

    public TicketView(Context context) {
        super(context);
        inflate(context, R.layout.ticket_item, this);
        findViewById(R.id.ticket_order).setOnClickListener(this);
    }

    public void bind(TicketInfo ticket) {
        // Overwritten on each bind, so a reused row orders its latest ticket.
        orderUrl = ticket.orderUrl;
        ((TextView) findViewById(R.id.ticket_name)).setText(ticket.policyName);
        ((TextView) findViewById(R.id.ticket_notice)).setText(ticket.notice);
        ((TextView) findViewById(R.id.ticket_tc_price)).setText(ticket.tcPrice);
        TextView price = (TextView) findViewById(R.id.ticket_price);
        price.setText(ticket.price);
        // The strike-through shows price as crossed out next to tcPrice. setFlags replaces all
        // paint flags, which is why anti-aliasing is set again.
        price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onClick(View v) {
        WebActivity.startWithTicketOrder(getContext(), orderUrl);
    }
}
