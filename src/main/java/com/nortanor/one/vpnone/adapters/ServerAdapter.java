/*
 * Shows servers in a RecyclerView, one row per ServerModel with its country name and a flag image
 * that Glide loads from the model's URL. Rows are inflated from the server_list layout, and
 * ViewHolder looks up their views once. Each bind fills those views and sets a click handler that
 * passes the row's model to the OnAdapterListener given at construction.
 */
package com.nortanor.one.vpnone.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.nortanor.one.vpnone.R;
import com.nortanor.one.vpnone.models.ServerModel;

import java.util.List;

public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ViewHolder> {

    private final Context context;
    private List<ServerModel> results;
    private OnAdapterListener listener;

    public ServerAdapter(Context context, List<ServerModel> results, OnAdapterListener listener) {
        this.context = context;
        this.results = results;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.server_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final so the handler set on this bind reports the model at this position;
        // rebinding the holder sets a new handler.
        final ServerModel result = results.get(position);

        holder.tvCountry.setText(result.getCountry());
        Glide.with(context).load(results.get(position).getFlagUrl()).into(holder.ivFlag);

        // process on item click
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(result);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the held list.
        return results.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivFlag;
        TextView tvCountry;

        public ViewHolder(View itemView) {
            super(itemView);
            ivFlag = itemView.findViewById(R.id.iv_server_list);
            tvCountry = itemView.findViewById(R.id.tv_server_list);
        }
    }

    public interface OnAdapterListener {
        void onClick(ServerModel result);
    }
}
