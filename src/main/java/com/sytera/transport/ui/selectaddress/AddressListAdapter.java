/*
 * Shows a list of PoiInfo rows in a RecyclerView. A row's confirm button is visible only at
 * `selectedPosition`. Tapping a row makes it the selected one, redraws the list and reports
 * `onSelect`; pressing the visible confirm button reports `onConfirm`. When `showMyLocation` is
 * set, row 0 is labelled as my location.
 */
package com.sytera.transport.ui.selectaddress;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.search.core.PoiInfo;
import com.sytera.transport.R;
import com.sytera.transport.util.EmptyUtils;
import com.sytera.transport.util.StringFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<AddressListAdapter.AddressViewHolder> {
    private List<PoiInfo> addresses = new ArrayList<>();
    private OnAddressClickListener listener;
    /**
     * This is not reset by `setData`. After new data arrives, the row at the previous index shows
     * the confirm button, which is row 0 at the start.
     */
    private int selectedPosition = 0;
    private boolean showMyLocation;

    @Override
    public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAddressViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, int position) {
        bindAddressViewHolder(holder, position);
    }

    public void setListener(OnAddressClickListener listener) {
        this.listener = listener;
    }

    public AddressViewHolder createAddressViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_list_address, parent, false);
        return new AddressViewHolder(view);
    }

    /**
     * A null or empty list is ignored, keeping the previous rows and flag. A non-empty list is
     * stored as given and the whole list is redrawn.
     */
    public void setData(List<PoiInfo> poiInfoList, boolean showMyLocation) {
        if (!EmptyUtils.isEmpty(poiInfoList)) {
            addresses = poiInfoList;
            this.showMyLocation = showMyLocation;
            notifyDataSetChanged();
        }
    }

    public void bindAddressViewHolder(AddressViewHolder holder, int position) {
        // The PoiInfo for this position is captured at bind time. Both click listeners report that
        // item until the row is bound again.
        final PoiInfo poiInfo = addresses.get(position);
        holder.bind(poiInfo, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current adapter position is used rather than the bound `position`.
                // A full redraw then hides the confirm button on the previously selected row.
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onSelect(poiInfo);
                }
            }
        });
        holder.itemView.findViewById(R.id.address_list_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(poiInfo);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.address_list_tv_name)
        TextView mAddressListTvName;
        @BindView(R.id.address_list_tv_address)
        TextView mAddressListTvAddress;
        @BindView(R.id.address_list_btn_confirm)
        Button mBtnConfirm;

        AddressViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(PoiInfo poiInfo, int position) {
            String name = poiInfo.name;
            // For example, with `showMyLocation` true, row 0's name is formatted through the
            // `my_location` string with the POI name; other rows show the plain name.
            if (showMyLocation && position == 0)
                name = StringFormatUtils.getString(R.string.my_location, poiInfo.name);
            mAddressListTvName.setText(name);
            mAddressListTvAddress.setText(poiInfo.address);
            if (position == selectedPosition) {
                mBtnConfirm.setVisibility(View.VISIBLE);
            } else {
                mBtnConfirm.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The screen supplies the listener. `onSelect` fires on a row tap and `onConfirm` fires on
     * that row's confirm button.
     */
    public interface OnAddressClickListener {
        void onConfirm(PoiInfo poiInfo);

        void onSelect(PoiInfo poiInfo);
    }
}
