/*
 * Shows an array of strings as a single-choice list in a RecyclerView, where each row's root view
 * is itself a TextView. Tapping a row notifies the listener with its position, records it as
 * selected, and rebinds every row so that the selected and enabled states redraw. Rows from
 * minSelectable up to the second-to-last are disabled. The last row is enabled only after
 * setLastItemEnabled gets an index other than -1. setMinSelectable and setLastItemEnabled do not
 * notify the adapter, so they take effect on the next bind.
 */
package com.sytera.transport.ui.line;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytera.transport.R;

public class RemindOptionAdapter extends RecyclerView.Adapter {
    private String[] options;
    private OnOptionSelectedListener listener;
    private boolean lastItemEnabled = false;//最后一个菜单是否可点击
    private int selectedIndex = 0;//选中的菜单索引
    /**
     * Defaults to 0, so until setMinSelectable is called every row except the last is disabled.
     * With 5 options and minSelectable 2, rows 2 and 3 are disabled, rows 0 and 1 are enabled, and
     * row 4 follows lastItemEnabled.
     */
    private int minSelectable;//从该位置起到倒数第二项不可选

    public RemindOptionAdapter(String[] options) {
        this.options = options;
    }

    /**
     * Only -1 matters. Any other value enables the last row, and the index itself is not stored.
     */
    public void setLastItemEnabled(int index) {
        if (index == -1) {//-1 时最后一项不可选
            lastItemEnabled = false;
        } else {
            lastItemEnabled = true;
        }
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public OptionViewHolder newOptionHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_remind_option, parent, false);
        return new OptionViewHolder(view);
    }

    /**
     * Both the label state and the click read getAdapterPosition rather than the position
     * argument. During a pending update that can be RecyclerView.NO_POSITION (-1).
     */
    public void bindOption(final OptionViewHolder holder, int position) {
        holder.bindLabel(options[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onOptionSelected(holder.getAdapterPosition());
                }
                selectedIndex = holder.getAdapterPosition();
                // Rebinding every row is what clears the highlight on the previously selected row.
                notifyItemRangeChanged(0, options.length);
            }
        });
    }

    @Override
    public int getItemCount() {
        return options.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newOptionHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOption((OptionViewHolder) holder, position);
    }


    class OptionViewHolder extends RecyclerView.ViewHolder {

        TextView label;

        OptionViewHolder(View view) {
            super(view);
            // The inflated layout's root must be a TextView, or this cast throws
            // ClassCastException when the holder is created.
            this.label = (TextView) view;
        }

        void bindLabel(String opt) {
            label.setText(opt);
            if (getAdapterPosition() == selectedIndex) {
                label.setSelected(true);
            } else {
                label.setSelected(false);
            }
            if (getAdapterPosition() >= minSelectable && getAdapterPosition() < options.length - 1) {
                label.setEnabled(false);
            } else {
                label.setEnabled(true);
            }
            // This check runs after the range check above, so it decides the last row's state
            // whatever minSelectable is.
            if (getAdapterPosition() == options.length - 1) {//最后一个item的可选状态比较特殊
                if (lastItemEnabled) {
                    label.setEnabled(true);
                } else {
                    label.setEnabled(false);
                }
            }
        }
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(int index);
    }

    public void setMinSelectable(int minSelectable) {
        this.minSelectable = minSelectable;
    }
}
