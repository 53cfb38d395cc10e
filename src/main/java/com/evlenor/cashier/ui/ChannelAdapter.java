/*
 * List adapter for payment channels that keeps a single selection. Each FundChannel's lastSelected
 * flag holds the selection state. selectedIndex caches the position of the selected row, learned
 * when that row is bound or clicked. A click on an enabled row moves the flag, refreshes the
 * affected rows and passes the item to the listener.
 */
package com.evlenor.cashier.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlenor.cashier.R;
import com.evlenor.cashier.base.adapter.BaseListAdapter;
import com.evlenor.cashier.data.entity.FundChannel;

public class ChannelAdapter extends BaseListAdapter<FundChannel> {

    /**
     * A value of -1 means no selected row has been bound or clicked yet.
     */
    int selectedIndex = -1;

    @Override
    protected BaseViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_pay_channel, parent, false);
        return new ChannelViewHolder(itemView);
    }

    private class ChannelViewHolder extends BaseViewHolder {
        View itemView;

        ImageView iconView,selectButton;

        TextView titleView,subtitleView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            iconView = itemView.findViewById(R.id.icon_pay_channel);
            selectButton = itemView.findViewById(R.id.btn_select);
            titleView  = itemView.findViewById(R.id.tv_pay_channel_title);
            subtitleView = itemView.findViewById(R.id.tv_pay_channel_subtitle);
        }

        @Override
        protected void bind(final int position) {
            final FundChannel item = items.get(position);
            // Default to FASTPAY when no pay type is set
            if (null == item.payType || item.payType.equals("")) {
                // Written back into the shared item, so the default stays after this row is
                // displayed.
                item.payType = "FASTPAY";
            }
            iconView.setImageResource(item.getListShowIcon());

            selectButton.setSelected(item.lastSelected);
            selectButton.setEnabled(item.enabled);

            if(item.lastSelected){
                selectedIndex = position;
            }

            titleView.setText(item.getShowTitle());

            // Rows with a subtitle hide the select indicator and rows without one show it, which
            // undoes the change on recycled views.
            if(!TextUtils.isEmpty(item.subtitle)){
                subtitleView.setVisibility(View.VISIBLE);
                subtitleView.setText(item.subtitle);

                if(selectButton.getVisibility() == View.VISIBLE){
                    selectButton.setVisibility(View.GONE);
                }

            } else{
                subtitleView.setVisibility(View.GONE);

                if(selectButton.getVisibility() == View.GONE){
                    selectButton.setVisibility(View.VISIBLE);
                }
            }

            titleView.setEnabled(item.enabled);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled rows ignore taps and never reach the listener.
                    if(!item.enabled) {
                        return;
                    }

                    // For example, with selectedIndex 2 and row 4 tapped, row 2 loses the flag and
                    // is redrawn, row 4 gains it and is redrawn, and selectedIndex becomes 4.
                    if(selectedIndex == -1){
                        // Nothing selected here, though an unbound row may still carry the flag
                        for (FundChannel other : items) {
                            other.lastSelected = false;
                        }
                        item.lastSelected = true;
                        notifyItemChanged(position);
                    } else if(selectedIndex != position) {
                        // Current selection differs from last selected one
                        items.get(selectedIndex).lastSelected = false;
                        notifyItemChanged(selectedIndex);

                        item.lastSelected = true;
                        notifyItemChanged(position);
                    }
                    // else, do nothing, since it's selected

                    selectedIndex = position;

                    // Called on every enabled tap, including a tap on the row that is already
                    // selected.
                    if(listener != null){
                        listener.onItem(item);
                    }
                }
            });
        }
    }
}
