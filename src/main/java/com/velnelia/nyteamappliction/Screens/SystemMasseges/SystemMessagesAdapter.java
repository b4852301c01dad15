/*
 * Adapter for a RecyclerView of system messages. Each row shows the subject, the content, the
 * creation date in "HH:mm  -  dd.MM.yyyy", and a type label visible only for messages sent by a
 * manager. Tapping a row asks MainActivity to open SystemMessageDetailsFragment for that message's
 * id. The click casts the stored context to MainActivity, so the adapter must be built with that
 * activity.
 */
package com.velnelia.nyteamappliction.Screens.SystemMasseges;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnelia.nyteamappliction.Entities.SystemMessages;
import com.velnelia.nyteamappliction.General.CommonFunc;
import com.velnelia.nyteamappliction.MainActivity;
import com.velnelia.nyteamappliction.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class SystemMessagesAdapter extends RecyclerView.Adapter<SystemMessagesAdapter.Holder> {

    List<SystemMessages> systemMessages;
    Context context;
    String myFormat = "HH:mm  -  dd.MM.yyyy";
    /**
     * One formatter is shared by every row instead of being built on each bind.
     */
    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

    public SystemMessagesAdapter(Context context, List<SystemMessages> systemMessages) {
        this.context = context;
        this.systemMessages = systemMessages;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.system_masseges_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so the click listener can capture the message itself, which keeps the opened id
        // tied to this bound item rather than to a position that may change.
        final SystemMessages Message = systemMessages.get(position);
        holder.subject.setText(Message.nvSubject);
        holder.content.setText(Message.nvContent);
        holder.date.setText(CommonFunc.convertJsonDateToString(Message.dtCreateDate, sdf));
        // Visibility is set in both branches because holders are recycled. Otherwise a reused row
        // would keep the previous message's label.
        if (Message.IsSendByManager) {
            holder.type.setVisibility(View.VISIBLE);
        } else {
            holder.type.setVisibility(View.GONE);
        }
        holder.wrapAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).initFragmentMain(SystemMessageDetailsFragment.newInstance(Message.iSystemMessagesId), 0, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built directly from a reply whose
        // Result is null.
        if (systemMessages != null) {
            return systemMessages.size();
        } else {
            return 0;
        }
    }

    /**
     * Caches the row's child views once per inflated row, so binding does not search the layout
     * again.
     */
    public class Holder extends RecyclerView.ViewHolder {

        TextView subject, content, date, type, numNew;
        RelativeLayout numNewWrap;
        LinearLayout wrapAll;

        public Holder(View itemView) {
            super(itemView);
            subject = (TextView) itemView.findViewById(R.id.sm_subject);
            content = (TextView) itemView.findViewById(R.id.sm_content);
            date = (TextView) itemView.findViewById(R.id.sm_date);
            type = (TextView) itemView.findViewById(R.id.sm_type);
            wrapAll = (LinearLayout) itemView.findViewById(R.id.sm_wrapAll);

        }

    }

}
