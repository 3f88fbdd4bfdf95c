/*
 * Shows SIPClientFilterModel entries as rows from item_sip_client_filter, each with the client's
 * name and a tick image. Selection lives in the models, not the adapter. Each bind reads
 * isSelected: when true it shows the tick with black text, and when false it hides the tick and
 * uses the bottom-sheet text colour. Changing the selection means updating the models and
 * notifying the adapter.
 */
package com.ixtetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.R;
import com.ixtetec.customview.CustomTextView;
import com.ixtetec.model.SIPClientFilterModel;

import java.util.ArrayList;

/* One row a client name; the selected one has its tick and black text, as the All Client row. */
public class SIPClientFilterAdapter extends RecyclerView.Adapter<SIPClientFilterAdapter.ClientViewHolder> {

    private final Context context;
    private final ArrayList<SIPClientFilterModel> clientList;

    public SIPClientFilterAdapter(Context context, ArrayList<SIPClientFilterModel> clientList) {
        this.context = context;
        this.clientList = clientList;
    }

    @NonNull
    @Override
    public ClientViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ClientViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sip_client_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ClientViewHolder holder, int position) {
        SIPClientFilterModel client = clientList.get(position);
        holder.clientFilterText.setText(client.getFilterClientName());
        // Both branches set a colour, so a recycled row never keeps the previous client's colour.
        holder.clientFilterText.setTextColor(ContextCompat.getColor(context,
                client.isSelected() ? R.color.Black : R.color.bottom_sheet_text_color));
        // Uses GONE rather than INVISIBLE, so an unselected row gives up the tick's space.
        holder.clientFilterTicImage.setVisibility(client.isSelected() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return clientList.size();
    }

    static class ClientViewHolder extends RecyclerView.ViewHolder {
        final CustomTextView clientFilterText;
        final ImageView clientFilterTicImage;

        ClientViewHolder(View itemView) {
            super(itemView);
            clientFilterText = itemView.findViewById(R.id.clientFilterText);
            clientFilterTicImage = itemView.findViewById(R.id.clientFilterTicImage);
        }
    }
}
