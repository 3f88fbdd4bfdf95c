/*
 * Binds family members to RecyclerView rows inflated from item_my_sip_member. Each bind fills the
 * member's name and formatted SIP total, then builds one plain TextView for each scheme in the
 * member's SIP list inside the row's LinearLayout.
 */
package com.ixtetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtetec.R;
import com.ixtetec.model.FamilyMamberModel;
import com.ixtetec.model.response.SchemeDataModel;
import com.ixtetec.util.Utils;

import java.util.ArrayList;

/* One row a member: name and SIP total, then one line for each of the member's SIPs. */
public class MySipMemberListAdapter extends RecyclerView.Adapter<MySipMemberListAdapter.MemberViewHolder> {

    private final Context context;
    /**
     * Held by reference, so after changing the list the owner must notify the adapter for the rows
     * to update.
     */
    private final ArrayList<FamilyMamberModel> familyMamberList;

    public MySipMemberListAdapter(Context context, ArrayList<FamilyMamberModel> familyMamberList) {
        this.context = context;
        this.familyMamberList = familyMamberList;
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(context).inflate(R.layout.item_my_sip_member, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        FamilyMamberModel member = familyMamberList.get(position);
        // Fetched once per bind and placed before both the member total and each scheme amount.
        String rupee = context.getString(R.string.rupee);
        holder.memberNameText.setText(member.getMemberName());
        holder.memberSipAmountText.setText(rupee + Utils.convertValueToDecimal(member.getSingleMemberTotalSipAmount()));
        // Without this, a recycled row would show the previous member's SIP lines followed by the
        // new ones.
        holder.memberSipListLinear.removeAllViews();
        // An empty scheme list leaves the row with only the name and total.
        for (SchemeDataModel scheme : member.getMySipSchemeList()) {
            TextView sipLine = new TextView(context);
            // Gives name | amount | frequency | deduction date | start - end | status. Any null
            // field prints as the text "null".
            sipLine.setText(scheme.getSchemeName() + " | " + rupee + Utils.convertValueToDecimal(scheme.getSipamount())
                    + " | " + scheme.getClientFreq() + " | " + scheme.getSipdeductionDate()
                    + " | " + scheme.getStartDate() + " - " + scheme.getEndDate() + " | " + scheme.getScheme_status());
            holder.memberSipListLinear.addView(sipLine);
        }
    }

    @Override
    public int getItemCount() {
        return familyMamberList.size();
    }

    static class MemberViewHolder extends RecyclerView.ViewHolder {
        final TextView memberNameText, memberSipAmountText;
        final LinearLayout memberSipListLinear;

        MemberViewHolder(View itemView) {
            super(itemView);
            memberNameText = itemView.findViewById(R.id.memberNameText);
            memberSipAmountText = itemView.findViewById(R.id.memberSipAmountText);
            memberSipListLinear = itemView.findViewById(R.id.memberSipListLinear);
        }
    }
}
