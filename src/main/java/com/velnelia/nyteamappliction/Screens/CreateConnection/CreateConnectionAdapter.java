package com.velnelia.nyteamappliction.Screens.CreateConnection;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnelia.nyteamappliction.Entities.ChatSubject;
import com.velnelia.nyteamappliction.General.CommonFunc;
import com.velnelia.nyteamappliction.MainActivity;
import com.velnelia.nyteamappliction.R;
import com.velnelia.nyteamappliction.Screens.CreateConnection.Chats.ChatFragment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Lists chat subjects, showing each one's first chat entry as a preview.
 */
public class CreateConnectionAdapter extends RecyclerView.Adapter<CreateConnectionAdapter.Holder> {
    Context context;
    List<ChatSubject> chatSubjectList;
    String myFormat = "dd/MM/yyyy - HH:mm";
    /**
     * Locale.US keeps the digits ASCII whatever the device locale, e.g. "05/03/2021 - 14:07".
     */
    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

    public CreateConnectionAdapter(Context context, List<ChatSubject> chatSubjectList) {
        this.context = context;
        this.chatSubjectList = chatSubjectList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.create_connection_item, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ChatSubject chatSubject = chatSubjectList.get(position);
        holder.subject.setText(chatSubject.nvSubject);
        // Each subject needs at least one chat entry, otherwise get(0) throws. Previews over 42
        // characters are cut to 42 plus "...", so 50 characters show as 45.
        if (chatSubject.Chat.get(0).nvContent != null && chatSubject.Chat.get(0).nvContent.length() > 42)
            holder.content.setText(String.format("%s...", chatSubject.Chat.get(0).nvContent.substring(0, 42)));
        else
            holder.content.setText(chatSubject.Chat.get(0).nvContent);
        holder.date.setText(CommonFunc.convertJsonDateToString(chatSubject.Chat.get(0).dtCreateDate, sdf));
        // The unread badge appears only for a positive count. Zero or a negative count hides it.
        if (chatSubject.CountNews > 0) {
            holder.numNew.setVisibility(View.VISIBLE);
            holder.numNew.setText("" + chatSubject.CountNews);
        } else
            holder.numNew.setVisibility(View.GONE);

        // The context must be a MainActivity, or the cast fails when an item is tapped.
        holder.wrapAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).initFragmentMain(ChatFragment.newInstance(chatSubject.iChatSubjectId, chatSubject.nvSubject, chatSubject.nvStudentName, chatSubject.iIsDelete), 0, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return chatSubjectList.size();
    }

    public class Holder extends RecyclerView.ViewHolder {

        /**
         * delete and numNewWrap are never assigned here and stay null.
         */
        TextView subject, content, date, delete, numNew;
        LinearLayout wrapAll, viewDelete;
        RelativeLayout numNewWrap;

        public Holder(View itemView) {
            super(itemView);
            subject = (TextView) itemView.findViewById(R.id.ci_subject);
            content = (TextView) itemView.findViewById(R.id.ci_content);
            date = (TextView) itemView.findViewById(R.id.ci_date);
            numNew = (TextView) itemView.findViewById(R.id.ic_numNew);
            wrapAll = (LinearLayout) itemView.findViewById(R.id.ci_wrapAll);
            viewDelete = (LinearLayout) itemView.findViewById(R.id.ci_viewDelete);
        }

    }
}
